/*
 * An immutable item entry in the catalog. The constructor copies the variants, fills a missing
 * category from the id, and normalizes the wiki fields the same way as for blocks. defaultFor
 * builds the entry used when only an id is known.
 */
package io.github.ixrerix.blocodex.catalog;

import java.util.List;

public record DexItemDefinition(
        String id,
        boolean dexEntry,
        boolean canonical,
        boolean paletteEnabled,
        List<String> variants,
        String introducedInVersion,
        String introducedInUpdateGroup,
        String category,
        String wikiUrl,
        String wikiSummary
) {
    public DexItemDefinition {
        variants = variants == null ? List.of() : List.copyOf(variants);
        // A null or whitespace-only category is replaced by ItemCategoryResolver's answer for the
        // id.
        category = category == null || category.isBlank() ? ItemCategoryResolver.resolve(id) : category;
        wikiUrl = CatalogWikiUrls.normalizeEntryUrl(id, wikiUrl);
        wikiSummary = CatalogWikiUrls.normalizeSummary(wikiSummary);
    }

    public static DexItemDefinition defaultFor(String itemId) {
        return new DexItemDefinition(
                itemId,
                true,
                true,
                false,
                List.of(),
                "unknown",
                "unknown",
                ItemCategoryResolver.resolve(itemId),
                null,
                null
        );
    }
}
