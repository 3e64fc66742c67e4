/*
 * Immutable record of the manual settings for one block, where the nullable Boolean and String
 * fields stay null when unset.
 */
package io.github.ixrerix.blocodex.catalog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public record ManualBlockOverride(
        String canonicalId,
        Boolean dexEntry,
        Boolean paletteEnabled,
        String introducedInVersion,
        String introducedInUpdateGroup,
        Map<String, List<String>> categories,
        boolean replaceCategories
) {
    /**
     * Deep-copies categories into an immutable map of immutable lists; a null map becomes empty,
     * while a null facet key or node list throws from the copy calls.
     */
    public ManualBlockOverride {
        Map<String, List<String>> copiedCategories = new LinkedHashMap<>();
        if (categories != null) {
            for (Map.Entry<String, List<String>> entry : categories.entrySet()) {
                copiedCategories.put(entry.getKey(), List.copyOf(entry.getValue()));
            }
        }
        categories = Map.copyOf(copiedCategories);
    }

    /**
     * All fields unset, no categories, and replaceCategories true.
     */
    public static ManualBlockOverride empty() {
        return new ManualBlockOverride(null, null, null, null, null, Map.of(), true);
    }
}
