/*
 * Lists the navigation sections, each with an optional label key; OVERVIEW has none and is the
 * only section that isGridSection rejects.
 */
package io.github.ixrerix.blocodex.catalog;

public enum SourceSection {
    OVERVIEW(null),
    BLOCKS("screen.blocodex.nav.blocks"),
    ITEMS("screen.blocodex.nav.items"),
    BIOMES("screen.blocodex.nav.biomes"),
    REDSTONE("screen.blocodex.nav.redstone");

    private final String labelKey;

    SourceSection(String labelKey) {
        this.labelKey = labelKey;
    }

    public String labelKey() {
        return labelKey;
    }

    public boolean isGridSection() {
        return this != OVERVIEW;
    }
}
