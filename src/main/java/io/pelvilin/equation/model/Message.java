/*
 * Outgoing message body; only its text is sent.
 */
package io.pelvilin.equation.model;

public record Message(String text) {
}
