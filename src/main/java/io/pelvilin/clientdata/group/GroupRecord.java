/*
 * Empty record: it has no components and holds no data.
 */
package io.pelvilin.clientdata.group;

public record GroupRecord() {
}
