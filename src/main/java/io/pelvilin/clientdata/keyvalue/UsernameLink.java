/*
 * Record without components, so all its instances are equal.
 */
package io.pelvilin.clientdata.keyvalue;

public record UsernameLink() {
}
