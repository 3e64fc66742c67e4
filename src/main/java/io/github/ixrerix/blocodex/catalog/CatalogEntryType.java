/*
 * Distinguishes the two kinds of catalog entry: blocks and items.
 */
package io.github.ixrerix.blocodex.catalog;

public enum CatalogEntryType {
    BLOCK,
    ITEM
}
