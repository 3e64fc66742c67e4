/*
 * How a registered block relates to the dex: its own entry, a variant of another block, or left
 * out.
 */
package io.github.ixrerix.blocodex.catalog;

public enum DexBlockRelationType {
    CANONICAL,
    VARIANT,
    EXCLUDED
}
