/*
 * Tests catalog building from the game registries and how a tweaker draft merges into base
 * overrides. The first test boots the registries and the mod if needed, rebuilds the catalog, then
 * checks entry kinds, variant-to-canonical mapping, excluded blocks, source sections, biome
 * membership and collections. The second checks that a draft entry with no categories leaves the
 * base override's categories in place.
 */
package io.github.ixrerix.blocodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.ixrerix.blocodex.catalog.BlocEntry;
import io.github.ixrerix.blocodex.catalog.BlockodexOverrides;
import io.github.ixrerix.blocodex.catalog.ManualBlockOverride;
import io.github.ixrerix.blocodex.catalog.SourceSection;
import io.github.ixrerix.blocodex.catalog.tweaker.CatalogTweakerDraft;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_2966;

import org.junit.jupiter.api.Test;

class BlocodexCatalogTest {
    @Test
    void refreshCatalogBuildsEntriesVariantsSourcesAndCollections() {
        class_2966.method_12851();
        // Runs onInitialize only while the taxonomy has no facets, so a mod already initialized
        // earlier in the same test run is not initialized twice.
        if (Blocodex.getTaxonomy().facets().isEmpty()) {
            new Blocodex().onInitialize();
        }
        // Rebuilds after initialization, so the catalog is built from the registries bootstrapped
        // above.
        Blocodex.refreshCatalog();
        var catalog = Blocodex.getCatalog();

        assertTrue(catalog.findById("minecraft:stone").map(BlocEntry::isBlockEntry).orElse(false));
        assertTrue(catalog.findById("minecraft:diamond_sword").map(BlocEntry::isItemEntry).orElse(false));
        assertTrue(catalog.variantsForCanonical("minecraft:oak_planks").contains("minecraft:oak_stairs"));
        // A variant block resolves to its canonical entry: oak stairs count for oak planks.
        assertEquals(Optional.of("minecraft:oak_planks"), catalog.canonicalEntryIdForBlock("minecraft:oak_stairs"));
        assertTrue(catalog.findById("minecraft:water").isEmpty());
        // assertEquals on a list, so the sections must also come in this order.
        assertEquals(List.of(SourceSection.BLOCKS, SourceSection.ITEMS, SourceSection.BIOMES, SourceSection.REDSTONE),
                catalog.findSource("minecraft").orElseThrow().sections());
        assertTrue(catalog.entriesForSourceAndSection("minecraft", SourceSection.BIOMES).stream()
                .anyMatch(entry -> entry.blockId().equals("minecraft:netherrack")));
        assertTrue(catalog.blockCollection().containsBlock("redstone", "minecraft:lever"));
    }

    @Test
    void draftWithoutCategoriesKeepsTheBaseOverridesAdditiveCategories() {
        // The base override gives stone the category material=stone as an additive set, not a
        // replacement.
        var base = new BlockodexOverrides(Set.of("minecraft"), Set.of(), Map.of("minecraft:stone",
                new ManualBlockOverride(null, null, null, null, null, Map.of("material", List.of("stone")), false)));
        // The draft entry has an empty category map and sets the value read back as paletteEnabled
        // to false.
        var draft = CatalogTweakerDraft.empty().withBlockOverride("minecraft:stone",
                new CatalogTweakerDraft.BlockDraftEntry(null, null, false, null, null, Map.of()));

        ManualBlockOverride merged = draft.mergeInto(base).overrideFor("minecraft:stone").orElseThrow();

        // The draft's value wins over the base's null.
        assertEquals(Boolean.FALSE, merged.paletteEnabled());
        // An empty draft category map leaves the base categories untouched and keeps them
        // additive.
        assertEquals(Map.of("material", List.of("stone")), merged.categories());
        assertFalse(merged.replaceCategories());
    }
}
