/*
 * A channel paired with its last read timestamp, zero when unset.
 */
package io.pelvilin.clientdata.channel;

public record ChannelRecord(ChannelKey key, long readTimestamp) {
}
