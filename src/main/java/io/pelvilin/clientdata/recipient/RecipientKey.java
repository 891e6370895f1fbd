/*
 * Keys a user by UUID; equal UUIDs give equal keys for map lookups.
 */
package io.pelvilin.clientdata.recipient;

import java.util.UUID;

public record RecipientKey(UUID uuid) {
}
