/*
 * Account read from the account file: id, owner, device, primary flag.
 */
package io.pelvilin.equation.model;

import java.util.UUID;

public record Account(UUID uuid, String accountOwner, String deviceName, boolean isPrimary) {
}
