/*
 * A user as key plus display name, the name searched by free text.
 */
package io.pelvilin.equation.model;

import io.pelvilin.clientdata.recipient.RecipientKey;

public record UserRecord(RecipientKey key, String name) {
}
