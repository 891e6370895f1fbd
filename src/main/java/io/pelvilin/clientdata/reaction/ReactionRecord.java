/*
 * Component-free record; all instances compare equal since none carry state.
 */
package io.pelvilin.clientdata.reaction;

public record ReactionRecord() {
}
