/*
 * Identifies a message by its author and millisecond send timestamp.
 */
package io.pelvilin.clientdata.message;

import io.pelvilin.clientdata.recipient.RecipientKey;

public record MessageKey(RecipientKey author, long timestamp) {
}
