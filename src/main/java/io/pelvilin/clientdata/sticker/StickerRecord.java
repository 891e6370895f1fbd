/*
 * Empty record whose instances hold no fields and compare equal.
 */
package io.pelvilin.clientdata.sticker;

public record StickerRecord() {
}
