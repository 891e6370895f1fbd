/*
 * Record with no components; every instance carries no data.
 */
package io.pelvilin.clientdata.sticker;

public record StickerPackRecord() {
}
