/*
 * Carries the new text that replaces a channel's stored draft.
 */
package io.pelvilin.clientdata.draft;

public record UpdateDraftRequest(String text) {
}
