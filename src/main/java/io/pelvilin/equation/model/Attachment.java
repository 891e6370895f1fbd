/*
 * Outgoing attachment given to sendMessage: content type plus bytes.
 */
package io.pelvilin.equation.model;

public record Attachment(String contentType, byte[] data) {
}
