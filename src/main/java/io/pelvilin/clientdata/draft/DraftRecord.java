/*
 * Unsent draft text held for one channel, at most one per channel.
 */
package io.pelvilin.clientdata.draft;

import io.pelvilin.clientdata.channel.ChannelKey;

public record DraftRecord(ChannelKey channelKey, String text) {
}
