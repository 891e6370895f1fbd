/*
 * Identifies a channel by one recipient key, the conversation's other party.
 */
package io.pelvilin.clientdata.channel;

import io.pelvilin.clientdata.recipient.RecipientKey;

public record ChannelKey(RecipientKey recipientKey) {
}
