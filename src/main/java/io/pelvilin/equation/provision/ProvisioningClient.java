/*
 * Interface declaring no methods; implementing it requires nothing.
 */
package io.pelvilin.equation.provision;

public interface ProvisioningClient {
}
