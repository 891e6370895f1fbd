/*
 * One stored message: key, recipient, text (null for expire-timer messages), expiry in seconds (0
 * for none), and attachments.
 */
package io.pelvilin.equation.model;

import io.pelvilin.clientdata.attachment.AttachmentRecord;
import io.pelvilin.clientdata.message.MessageKey;
import io.pelvilin.clientdata.recipient.RecipientKey;

import java.util.List;

public record MessageRecord(MessageKey key, RecipientKey to, String text, long expires, List<AttachmentRecord> attachments) {
}
