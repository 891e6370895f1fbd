/*
 * Empty record; it declares no components and holds no state.
 */
package io.pelvilin.equation.model;

public record Call() {
}
