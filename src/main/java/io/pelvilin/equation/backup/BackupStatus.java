/*
 * Interface with no methods; implementing it requires nothing.
 */
package io.pelvilin.equation.backup;

public interface BackupStatus {
}
