/*
 * An immutable block entry in the catalog. The constructor copies the variant and category lists,
 * derives or trims the wiki URL, and flattens the summary. flattenedCategoryIds joins category
 * values in the facet order the caller supplies.
 */
package io.github.ixrerix.blocodex.catalog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public record DexBlockDefinition(
        String id,
        boolean dexEntry,
        boolean canonical,
        boolean paletteEnabled,
        List<String> variants,
        String introducedInVersion,
        String introducedInUpdateGroup,
        Map<String, List<String>> categories,
        String wikiUrl,
        String wikiSummary
) {
    public DexBlockDefinition {
        variants = variants == null ? List.of() : List.copyOf(variants);
        wikiUrl = CatalogWikiUrls.normalizeBlockUrl(id, wikiUrl);
        wikiSummary = CatalogWikiUrls.normalizeSummary(wikiSummary);

        Map<String, List<String>> normalizedCategories = new LinkedHashMap<>();
        if (categories != null) {
            for (Map.Entry<String, List<String>> entry : categories.entrySet()) {
                // List.copyOf rejects a null list or null elements, and Map.copyOf rejects a null
                // key, so such input fails here.
                normalizedCategories.put(entry.getKey(), List.copyOf(entry.getValue()));
            }
        }
        categories = Map.copyOf(normalizedCategories);
    }

    /**
     * Facets missing from the map add nothing: with categories {color:[red], material:[wood]} and
     * the order [material, color, shape], the result is [wood, red].
     */
    public List<String> flattenedCategoryIds(List<String> facetOrder) {
        List<String> result = new ArrayList<>();
        for (String facetId : facetOrder) {
            result.addAll(categories.getOrDefault(facetId, List.of()));
        }
        return List.copyOf(result);
    }
}
