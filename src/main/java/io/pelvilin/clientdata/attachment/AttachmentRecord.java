/*
 * Attachment as stored with a message: content type and raw bytes.
 */
package io.pelvilin.clientdata.attachment;

public record AttachmentRecord(String contentType, byte[] data) {
}
