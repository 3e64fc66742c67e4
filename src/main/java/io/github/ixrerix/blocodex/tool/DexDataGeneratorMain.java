package io.github.ixrerix.blocodex.tool;

import io.github.ixrerix.blocodex.catalog.BlockClassificationService;
import io.github.ixrerix.blocodex.catalog.BlockRegistrySnapshotFactory;
import io.github.ixrerix.blocodex.catalog.BlockUniverse;
import io.github.ixrerix.blocodex.catalog.BlockUniverseService;
import io.github.ixrerix.blocodex.catalog.BlockodexBlocksLoader;
import io.github.ixrerix.blocodex.catalog.BlockodexItemsLoader;
import io.github.ixrerix.blocodex.catalog.BlockodexOverridesLoader;
import io.github.ixrerix.blocodex.catalog.CanonicalBlockResolver;
import io.github.ixrerix.blocodex.catalog.CatalogDataExporter;
import io.github.ixrerix.blocodex.catalog.DexBlockDefinition;
import io.github.ixrerix.blocodex.catalog.DexEligibilityService;
import io.github.ixrerix.blocodex.catalog.DexItemDefinition;
import io.github.ixrerix.blocodex.catalog.ItemCategoryResolver;
import io.github.ixrerix.blocodex.catalog.UpdateGroupRegistryLoader;
import io.github.ixrerix.blocodex.catalog.VariantResolver;
import io.github.ixrerix.blocodex.taxonomy.BlocodexTaxonomy;
import io.github.ixrerix.blocodex.taxonomy.BlocodexTaxonomyBuilder;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_155;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_2966;
import net.minecraft.class_7923;

public final class DexDataGeneratorMain {
    private DexDataGeneratorMain() {
    }

    public static void main(String[] args) throws Exception {
        // These three calls come before every registry read in this method, so keep them first and
        // in this order. RawRegistryExporterMain starts the same way.
        class_155.method_36208();
        class_2966.method_12851();
        class_2966.method_17598();

        // Only the blocks path is configurable. The items file always goes into the same directory
        // as blockodex_items.json.
        Path blocksOutputPath = args.length > 0
                ? Path.of(args[0])
                : Path.of("src/main/resources/data/blocodex/catalog/blockodex_blocks.json");
        Path itemsOutputPath = blocksOutputPath.resolveSibling("blockodex_items.json");

        BlocodexTaxonomy taxonomy = BlocodexTaxonomyBuilder.bootstrap();
        Map<String, DexBlockDefinition> baseDefinitions = BlockodexBlocksLoader.load();
        Map<String, DexItemDefinition> bundledItemDefinitions = BlockodexItemsLoader.loadBundledDefinitions();

        BlockUniverse blockUniverse = new BlockUniverseService(
                new DexEligibilityService(new CanonicalBlockResolver()),
                new VariantResolver(),
                new BlockClassificationService(taxonomy, UpdateGroupRegistryLoader.load()),
                BlockodexOverridesLoader.load(),
                baseDefinitions
        ).build(BlockRegistrySnapshotFactory.snapshot());

        // Blocks are written before items are collected. If the item step throws, a new blocks
        // file sits beside the previous items file.
        CatalogDataExporter.writeBlockDefinitions(blocksOutputPath, blockUniverse);
        System.out.println("Wrote " + blockUniverse.canonicalDefinitions().size() + " canonical block entries to " + blocksOutputPath);

        // ── Items ──────────────────────────────────────────────────────────────
        // Items that have no corresponding block are written as standalone entries.
        // Items whose id matches a block id are skipped (they are already covered
        // by the block entry above).
        List<String> itemIds = collectItemOnlyIds(blockUniverse.canonicalBlockIds());
        // getOrDefault evaluates its default first, so defaultFor runs for every id, even when a
        // bundled definition exists. Bundled definitions whose id is not in itemIds are not
        // written.
        List<DexItemDefinition> itemDefinitions = itemIds.stream()
                .map(id -> bundledItemDefinitions.getOrDefault(id, DexItemDefinition.defaultFor(id)))
                .toList();

        CatalogDataExporter.writeItemDefinitions(itemsOutputPath, itemDefinitions);
        System.out.println("Wrote " + itemIds.size() + " item-only entries to " + itemsOutputPath);
    }

    /**
     * Returns a sorted list of item ids that could become dex entries.
     *
     * <p>Conditions for inclusion:
     * <ul>
     *   <li>Not {@code minecraft:air}
     *   <li>Id not present in the block registry — those IDs are already emitted
     *       in the block catalog and would be duplicates
     *   <li>Not excluded by {@link ItemCategoryResolver#isExcludedFromDex}
     * </ul>
     *
     * <p>The resulting list is sorted alphabetically to guarantee deterministic
     * JSON output across JVM runs.
     */
    private static List<String> collectItemOnlyIds(Set<String> canonicalBlockIds) {
        List<String> result = new ArrayList<>();

        // Registry iteration order does not matter here because the result is sorted below.
        for (class_1792 item : class_7923.field_41178) {
            if (item == class_1802.field_8162) { // skip minecraft:air
                continue;
            }
            class_2960 id = class_7923.field_41178.method_10221(item);
            // An item with no id is skipped rather than written.
            if (id == null) continue;
            // Exclude ids that are also blocks: they are already represented as block dex entries.
            if (class_7923.field_41175.method_10250(id)) continue;
            String itemId = id.toString();
            if (ItemCategoryResolver.isExcludedFromDex(itemId)) continue;
            result.add(itemId);
        }

        Collections.sort(result);
        // The returned list is an unmodifiable copy.
        return List.copyOf(result);
    }
}
