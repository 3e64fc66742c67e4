/*
 * Builds a DexBlockDefinition for one registered block by deriving facet categories from its path
 * fragments and tags, then layering a base definition and a manual override on top. The classify
 * method drives the whole path: autoCategoriesFor proposes nodes per facet, mergeFacetCategories
 * applies the base and then the override, and enrichWorldContextCategories picks one dimension and
 * adds biome-level world nodes. Category nodes from the automatic rules and from both merges are
 * filtered through the taxonomy. Scalar fields such as version, update group and the two flags
 * take the override first, then the base, then a default. The two collaborators are set once in
 * the constructor, and every call builds its own maps.
 */
package io.github.ixrerix.blocodex.catalog;

import io.github.ixrerix.blocodex.taxonomy.BlocodexTaxonomy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no state that changes between calls, so one instance can classify any number of blocks in
 * any order.
 */
public final class BlockClassificationService {
    /**
     * Facet keys of the category map; every rule below files its nodes under one of these four.
     */
    private static final String WORLD_CONTEXT = "WORLD_CONTEXT";
    private static final String MATERIAL_AND_PROCESS = "MATERIAL_AND_PROCESS";
    private static final String FUNCTION_AND_INTERACTION = "FUNCTION_AND_INTERACTION";
    private static final String ART_STYLE_AND_SET_DRESSING = "ART_STYLE_AND_SET_DRESSING";
    /**
     * NETHER and END act both as bare world-context node ids and as the roots that isNetherBlock
     * and isEndBlock match by exact id or by a "nether." or "end." prefix.
     */
    private static final String OVERWORLD = "overworld";
    private static final String NETHER = "nether";
    private static final String END = "end";

    /**
     * Decides which node ids survive in normalizeCategories and mergeFacetCategories; unknown ids
     * are dropped there.
     */
    private final BlocodexTaxonomy taxonomy;
    /**
     * Consulted only to derive an update group from the resolved version string.
     */
    private final UpdateGroupRegistry updateGroupRegistry;

    public BlockClassificationService(BlocodexTaxonomy taxonomy, UpdateGroupRegistry updateGroupRegistry) {
        this.taxonomy = taxonomy;
        this.updateGroupRegistry = updateGroupRegistry;
    }

    /**
     * Either baseDefinition or override may be null and is then skipped. The base is merged in
     * replace mode, so each facet it names with at least one valid node replaces the automatic
     * nodes for that facet, while facets it leaves out keep them. The override then uses its own
     * replaceCategories flag. The variants list is passed through untouched, and the wiki fields
     * come only from the base.
     */
    public DexBlockDefinition classify(
            RegisteredBlockSnapshot block,
            DexBlockDefinition baseDefinition,
            ManualBlockOverride override,
            List<String> variants
    ) {
        // The copy is needed because autoCategoriesFor returns an immutable Map.copyOf result, and
        // the merge and enrichment steps below put into this map.
        Map<String, List<String>> mergedCategories = new LinkedHashMap<>(autoCategoriesFor(block));
        if (baseDefinition != null) {
            // Example: automatic WORLD_CONTEXT [overworld.surface] merged with a base
            // WORLD_CONTEXT [nether] yields [nether], because the base replaces the facet rather
            // than adding to it.
            mergeFacetCategories(mergedCategories, baseDefinition.categories(), true);
        }
        if (override != null) {
            mergeFacetCategories(mergedCategories, override.categories(), override.replaceCategories());
        }
        // Runs after both merges, so world nodes supplied by the base or the override steer the
        // choice between End, Nether and Overworld.
        enrichWorldContextCategories(block, mergedCategories);

        // Blank strings count as missing, so an override holding "  " falls through to the base
        // value and then to "unknown".
        String introducedInVersion = firstNonBlank(
                override == null ? null : override.introducedInVersion(),
                baseDefinition == null ? null : baseDefinition.introducedInVersion(),
                "unknown"
        );
        // The registry lookup is an argument and so runs on every call, even when the override or
        // the base supplies a group. It is keyed by the already resolved version, which may be the
        // literal "unknown".
        String introducedInUpdateGroup = firstNonBlank(
                override == null ? null : override.introducedInUpdateGroup(),
                baseDefinition == null ? null : baseDefinition.introducedInUpdateGroup(),
                updateGroupRegistry.groupIdForVersion(introducedInVersion).orElse("unknown")
        );
        // A null Boolean means "not set" at each level; with neither level set the block stays
        // enabled in the palette.
        boolean paletteEnabled = firstNonNull(
                override == null ? null : override.paletteEnabled(),
                baseDefinition == null ? null : baseDefinition.paletteEnabled(),
                true
        );
        boolean dexEntry = firstNonNull(
                override == null ? null : override.dexEntry(),
                baseDefinition == null ? null : baseDefinition.dexEntry(),
                true
        );

        // The third constructor argument is always the literal true for blocks that pass through
        // this method.
        return new DexBlockDefinition(
                block.blockId(),
                dexEntry,
                true,
                paletteEnabled,
                variants,
                introducedInVersion,
                introducedInUpdateGroup,
                mergedCategories,
                baseDefinition == null ? null : baseDefinition.wikiUrl(),
                baseDefinition == null ? null : baseDefinition.wikiSummary()
        );
    }

    /**
     * Replaces the WORLD_CONTEXT facet with a detailed list: biome nodes for the chosen dimension
     * come first, and the nodes that were already present follow. Example: a path "soul_lantern"
     * becomes a Nether block through the "soul_" fragment, yet matches no Nether biome rule, so
     * only the existing nodes such as "nether" remain.
     */
    private void enrichWorldContextCategories(RegisteredBlockSnapshot block, Map<String, List<String>> mergedCategories) {
        // getOrDefault covers a map with no WORLD_CONTEXT entry, for instance when the taxonomy
        // filtered out every automatic world node.
        LinkedHashSet<String> legacyWorldNodes = new LinkedHashSet<>(mergedCategories.getOrDefault(WORLD_CONTEXT, List.of()));
        LinkedHashSet<String> enrichedWorldNodes = new LinkedHashSet<>();
        // End classification takes precedence over Nether; everything else is treated as Overworld.
        boolean endBlock = isEndBlock(block, legacyWorldNodes);
        // The !endBlock guard skips the Nether test entirely once the block counts as End. For
        // example, obsidian carries "end" from the automatic rules, so it is classified as End
        // even though the Nether and Overworld rules are never consulted.
        boolean netherBlock = !endBlock && isNetherBlock(block, legacyWorldNodes);

        if (endBlock) {
            addEndBiomeNodes(block, enrichedWorldNodes);
        } else if (netherBlock) {
            addNetherBiomeNodes(block, enrichedWorldNodes);
        } else {
            addOverworldBiomeNodes(block, legacyWorldNodes, enrichedWorldNodes);
            // The legacy pass runs after the biome pass and adds only top-level overworld nodes.
            // It can add a node the biome pass missed; for example, "iron_ore" gets
            // "overworld.underground" here through its "ore" fragment.
            addLegacyOverworldNodes(block, legacyWorldNodes, enrichedWorldNodes);
        }

        // The set drops any legacy node the biome helpers already added. This keeps the first
        // position each node reached, so no original node is lost.
        enrichedWorldNodes.addAll(legacyWorldNodes);
        // The facet is left untouched when the result is empty. This can happen on the Nether path
        // when neither biome rules nor existing nodes yield anything.
        if (!enrichedWorldNodes.isEmpty()) {
            mergedCategories.put(WORLD_CONTEXT, List.copyOf(enrichedWorldNodes));
        }
    }

    /**
     * The three flags are independent, so one block can receive ocean, underground and surface
     * nodes together. Example: "prismarine_bricks" arrives with the automatic
     * "overworld.underground" node, so both oceanic (via "prismarine") and underground are true.
     * It gets the temperate ocean nodes, no underground biome nodes, and no surface nodes.
     */
    private void addOverworldBiomeNodes(
            RegisteredBlockSnapshot block,
            Set<String> legacyWorldNodes,
            LinkedHashSet<String> enrichedWorldNodes
    ) {
        String path = block.path();
        boolean oceanic = legacyWorldNodes.contains("overworld.ocean")
                || block.hasTag("minecraft:coral_blocks")
                || block.hasTag("minecraft:coral_plants")
                || block.hasTag("minecraft:corals")
                || containsAny(path, "prismarine", "sea_lantern", "sea_pickle", "seagrass", "kelp", "coral", "sponge", "turtle_egg");
        boolean underground = legacyWorldNodes.contains("overworld.underground")
                || containsAny(path, "deepslate", "tuff", "calcite", "dripstone", "amethyst", "sculk", "cave_vines", "glow_lichen", "spore_blossom");
        boolean surface = legacyWorldNodes.contains("overworld.surface")
                || block.hasTag("minecraft:dirt")
                || block.hasTag("minecraft:logs")
                || block.hasTag("minecraft:planks")
                || block.hasTag("minecraft:leaves")
                || block.hasTag("minecraft:saplings")
                || containsAny(path, "grass_block", "dirt", "coarse_dirt", "mud", "clay", "podzol", "mycelium", "sand", "sandstone", "snow", "ice", "gravel", "oak", "spruce", "birch", "acacia", "dark_oak", "mangrove", "cherry", "pale_oak", "jungle", "bamboo", "cactus", "terracotta");

        if (oceanic) {
            enrichedWorldNodes.add("overworld.ocean");
            addOverworldOceanNodes(block, enrichedWorldNodes);
        }
        if (underground) {
            enrichedWorldNodes.add("overworld.underground");
            addOverworldUndergroundNodes(block, enrichedWorldNodes);
        }
        // Surface is also the fallback when neither of the other two flags holds. Example:
        // "stone_bricks" matches no fragment in the three lists, yet still gets
        // "overworld.surface" and then the stony shore nodes.
        if (surface || (!oceanic && !underground)) {
            enrichedWorldNodes.add("overworld.surface");
            addOverworldSurfaceNodes(block, enrichedWorldNodes);
        }
    }

    /**
     * Each test stands alone and matches plain substrings, so one path often lands in several
     * families. For example, "dark_oak" also contains "oak" and gets both forest and dark_forest,
     * and "pale_oak" likewise gets forest and pale_garden. Family parent ids repeat across tests,
     * and the set keeps each one only once.
     */
    private void addOverworldSurfaceNodes(RegisteredBlockSnapshot block, LinkedHashSet<String> enrichedWorldNodes) {
        String path = block.path();
        if (containsAny(path, "grass_block", "dirt", "coarse_dirt", "short_grass", "tall_grass", "dandelion", "poppy", "cornflower", "oxeye_daisy", "hay_block")) {
            addAll(enrichedWorldNodes, "overworld.surface.plains_family", "overworld.surface.plains_family.plains");
        }
        if (containsAny(path, "sunflower")) {
            addAll(enrichedWorldNodes, "overworld.surface.plains_family", "overworld.surface.plains_family.sunflower_plains");
        }
        // "packed_ice" and "blue_ice" also contain "ice", so they get snowy_plains here as well as
        // ice_spikes from the next test.
        if (containsAny(path, "snow", "ice", "packed_ice", "blue_ice", "powder_snow")) {
            addAll(enrichedWorldNodes, "overworld.surface.snowy_family", "overworld.surface.snowy_family.snowy_plains");
        }
        if (containsAny(path, "packed_ice", "blue_ice")) {
            addAll(enrichedWorldNodes, "overworld.surface.snowy_family", "overworld.surface.snowy_family.ice_spikes");
        }
        if (containsAny(path, "red_sand", "red_sandstone", "terracotta")) {
            addAll(
                    enrichedWorldNodes,
                    "overworld.surface.badlands_family",
                    "overworld.surface.badlands_family.badlands",
                    "overworld.surface.badlands_family.eroded_badlands",
                    "overworld.surface.badlands_family.wooded_badlands"
            );
        }
        // Without the red exclusion, "red_sandstone" would also reach the desert, because it
        // contains "sand"; with it, the path gets only the badlands nodes.
        if (!containsAny(path, "red_sand", "red_sandstone", "terracotta") && containsAny(path, "sand", "sandstone", "cactus", "dead_bush")) {
            addAll(enrichedWorldNodes, "overworld.surface.desert_family", "overworld.surface.desert_family.desert");
        }
        if (containsAny(path, "mud", "clay", "lily_pad", "blue_orchid", "vine")) {
            addAll(enrichedWorldNodes, "overworld.surface.swamp_family", "overworld.surface.swamp_family.swamp");
        }
        if (containsAny(path, "mangrove", "muddy_mangrove_root")) {
            addAll(enrichedWorldNodes, "overworld.surface.swamp_family", "overworld.surface.swamp_family.mangrove_swamp");
        }
        if (containsAny(path, "oak", "birch", "dark_oak", "pale_oak", "wildflowers", "mushroom", "fallen_leaves")) {
            addAll(enrichedWorldNodes, "overworld.surface.forest_family", "overworld.surface.forest_family.forest");
        }
        if (containsAny(path, "flower", "petals")) {
            addAll(enrichedWorldNodes, "overworld.surface.forest_family", "overworld.surface.forest_family.flower_forest");
        }
        if (containsAny(path, "birch")) {
            addAll(
                    enrichedWorldNodes,
                    "overworld.surface.forest_family",
                    "overworld.surface.forest_family.birch_forest",
                    "overworld.surface.forest_family.old_growth_birch_forest"
            );
        }
        if (containsAny(path, "dark_oak")) {
            addAll(enrichedWorldNodes, "overworld.surface.forest_family", "overworld.surface.forest_family.dark_forest");
        }
        if (containsAny(path, "pale_oak", "pale_moss", "eyeblossom", "creaking_heart")) {
            addAll(enrichedWorldNodes, "overworld.surface.forest_family", "overworld.surface.forest_family.pale_garden");
        }
        if (containsAny(path, "spruce", "podzol", "sweet_berry", "fern")) {
            addAll(enrichedWorldNodes, "overworld.surface.taiga_family", "overworld.surface.taiga_family.taiga");
        }
        if (containsAny(path, "snow", "spruce")) {
            addAll(enrichedWorldNodes, "overworld.surface.taiga_family", "overworld.surface.taiga_family.snowy_taiga");
        }
        if (containsAny(path, "podzol", "spruce")) {
            addAll(
                    enrichedWorldNodes,
                    "overworld.surface.taiga_family",
                    "overworld.surface.taiga_family.old_growth_pine_taiga",
                    "overworld.surface.taiga_family.old_growth_spruce_taiga"
            );
        }
        if (containsAny(path, "acacia")) {
            addAll(
                    enrichedWorldNodes,
                    "overworld.surface.savanna_family",
                    "overworld.surface.savanna_family.savanna",
                    "overworld.surface.savanna_family.savanna_plateau",
                    "overworld.surface.savanna_family.windswept_savanna"
            );
        }
        if (containsAny(path, "jungle", "cocoa", "melon")) {
            addAll(
                    enrichedWorldNodes,
                    "overworld.surface.jungle_family",
                    "overworld.surface.jungle_family.jungle",
                    "overworld.surface.jungle_family.sparse_jungle"
            );
        }
        if (containsAny(path, "bamboo")) {
            addAll(enrichedWorldNodes, "overworld.surface.jungle_family", "overworld.surface.jungle_family.bamboo_jungle");
        }
        if (containsAny(path, "cherry")) {
            addAll(enrichedWorldNodes, "overworld.surface.mountain_family", "overworld.surface.mountain_family.cherry_grove");
        }
        if (containsAny(path, "snow", "ice", "packed_ice", "blue_ice", "powder_snow", "calcite", "emerald_ore", "gravel")) {
            addAll(enrichedWorldNodes, "overworld.surface.mountain_family");
        }
        // Every fragment in this test also appears in the previous mountain test, so the
        // mountain_family parent is already present when these children are added.
        if (containsAny(path, "gravel", "emerald_ore", "calcite")) {
            addAll(
                    enrichedWorldNodes,
                    "overworld.surface.mountain_family.windswept_hills",
                    "overworld.surface.mountain_family.windswept_gravelly_hills",
                    "overworld.surface.mountain_family.windswept_forest",
                    "overworld.surface.mountain_family.stony_peaks"
            );
        }
        if (containsAny(path, "flower", "petals", "short_grass", "tall_grass")) {
            addAll(enrichedWorldNodes, "overworld.surface.mountain_family.meadow");
        }
        if (containsAny(path, "spruce", "snow", "powder_snow")) {
            addAll(
                    enrichedWorldNodes,
                    "overworld.surface.mountain_family.grove",
                    "overworld.surface.mountain_family.snowy_slopes",
                    "overworld.surface.mountain_family.frozen_peaks",
                    "overworld.surface.mountain_family.jagged_peaks"
            );
        }
        // Substring matching makes "sandstone" qualify for the river nodes here, as well as for
        // the desert and both beach entries below.
        if (containsAny(path, "clay", "sugar_cane", "gravel", "sand", "seagrass")) {
            addAll(enrichedWorldNodes, "overworld.surface.river_family", "overworld.surface.river_family.river");
        }
        if (containsAny(path, "ice", "packed_ice", "blue_ice", "snow")) {
            addAll(enrichedWorldNodes, "overworld.surface.river_family", "overworld.surface.river_family.frozen_river");
        }
        if (containsAny(path, "sand", "sandstone", "turtle_egg")) {
            addAll(enrichedWorldNodes, "overworld.surface.shore_family", "overworld.surface.shore_family.beach");
        }
        if (containsAny(path, "snow", "sand")) {
            addAll(enrichedWorldNodes, "overworld.surface.shore_family", "overworld.surface.shore_family.snowy_beach");
        }
        // The sand exclusion keeps "sandstone" out of stony_shore even though it contains "stone";
        // "stone_bricks" passes and lands here.
        if (!containsAny(path, "sand") && containsAny(path, "stone", "gravel")) {
            addAll(enrichedWorldNodes, "overworld.surface.shore_family", "overworld.surface.shore_family.stony_shore");
        }
        if (containsAny(path, "mycelium", "mushroom", "mushroom_block")) {
            addAll(enrichedWorldNodes, "overworld.surface.mushroom_family", "overworld.surface.mushroom_family.mushroom_fields");
        }
    }

    /**
     * Reached only when addOverworldBiomeNodes found the block oceanic, so fragments like "sand"
     * or "gravel" take effect here only for such blocks. Example: "kelp" matches the lukewarm,
     * temperate and cold tests and gets six biome nodes under three families, but not warm_ocean.
     */
    private void addOverworldOceanNodes(RegisteredBlockSnapshot block, LinkedHashSet<String> enrichedWorldNodes) {
        String path = block.path();
        if (block.hasTag("minecraft:coral_blocks")
                || block.hasTag("minecraft:coral_plants")
                || block.hasTag("minecraft:corals")
                || containsAny(path, "coral", "sea_pickle")) {
            addAll(enrichedWorldNodes, "overworld.ocean.warm_family", "overworld.ocean.warm_family.warm_ocean");
        }
        if (containsAny(path, "kelp", "seagrass", "sand")) {
            addAll(
                    enrichedWorldNodes,
                    "overworld.ocean.warm_family",
                    "overworld.ocean.warm_family.lukewarm_ocean",
                    "overworld.ocean.warm_family.deep_lukewarm_ocean"
            );
        }
        if (containsAny(path, "prismarine", "sea_lantern", "sponge", "kelp", "seagrass", "sand", "gravel")) {
            addAll(
                    enrichedWorldNodes,
                    "overworld.ocean.temperate_family",
                    "overworld.ocean.temperate_family.ocean",
                    "overworld.ocean.temperate_family.deep_ocean"
            );
        }
        if (containsAny(path, "ice", "packed_ice", "blue_ice", "snow")) {
            addAll(
                    enrichedWorldNodes,
                    "overworld.ocean.cold_family",
                    "overworld.ocean.cold_family.frozen_ocean",
                    "overworld.ocean.cold_family.deep_frozen_ocean"
            );
        }
        if (containsAny(path, "kelp", "seagrass", "snow", "ice")) {
            addAll(
                    enrichedWorldNodes,
                    "overworld.ocean.cold_family",
                    "overworld.ocean.cold_family.cold_ocean",
                    "overworld.ocean.cold_family.deep_cold_ocean"
            );
        }
    }

    /**
     * Reached only when the underground flag was set. Fragments like "moss" or "azalea" are not in
     * that flag's list, so they yield "lush_caves" only if the block was underground for another
     * reason, such as an existing "overworld.underground" node.
     */
    private void addOverworldUndergroundNodes(RegisteredBlockSnapshot block, LinkedHashSet<String> enrichedWorldNodes) {
        String path = block.path();
        if (containsAny(path, "dripstone")) {
            enrichedWorldNodes.add("overworld.underground.dripstone_caves");
        }
        if (containsAny(path, "moss", "azalea", "spore_blossom", "dripleaf", "cave_vines", "hanging_roots", "rooted_dirt")) {
            enrichedWorldNodes.add("overworld.underground.lush_caves");
        }
        if (containsAny(path, "sculk")) {
            enrichedWorldNodes.add("overworld.underground.deep_dark");
        }
    }

    /**
     * matchedSpecificBiome lets the closing rule add "nether.wastes" as a catch-all only when no
     * named biome matched. Example: "crimson_nylium" gets "nether.crimson_forest" alone, even
     * though its nylium tag would satisfy the catch-all.
     */
    private void addNetherBiomeNodes(RegisteredBlockSnapshot block, LinkedHashSet<String> enrichedWorldNodes) {
        String path = block.path();
        boolean matchedSpecificBiome = false;
        if (containsAny(path, "netherrack", "nether_quartz_ore", "nether_gold_ore", "ancient_debris", "glowstone")) {
            enrichedWorldNodes.add("nether.wastes");
            matchedSpecificBiome = true;
        }
        if (containsAny(path, "crimson", "weeping_vines", "shroomlight")) {
            enrichedWorldNodes.add("nether.crimson_forest");
            matchedSpecificBiome = true;
        }
        if (containsAny(path, "warped", "twisting_vines", "nether_sprouts")) {
            enrichedWorldNodes.add("nether.warped_forest");
            matchedSpecificBiome = true;
        }
        if (containsAny(path, "soul_sand", "soul_soil", "bone_block")) {
            enrichedWorldNodes.add("nether.soul_sand_valley");
            matchedSpecificBiome = true;
        }
        if (containsAny(path, "basalt", "blackstone", "magma")) {
            enrichedWorldNodes.add("nether.basalt_deltas");
            matchedSpecificBiome = true;
        }
        if (containsAny(path, "nether_brick", "nether_wart", "soul_fire")) {
            enrichedWorldNodes.add("nether.wastes");
        }
        if (!matchedSpecificBiome && (block.hasTag("minecraft:base_stone_nether")
                || block.hasTag("minecraft:nylium")
                || containsAny(path, "nether", "netherrack", "glowstone"))) {
            enrichedWorldNodes.add("nether.wastes");
        }
    }

    /**
     * A "chorus" path gets the highlands and midlands nodes but not "end.the_end". Any path that
     * matches none of the three tests still gets "end.the_end", so this method always adds at
     * least one node.
     */
    private void addEndBiomeNodes(RegisteredBlockSnapshot block, LinkedHashSet<String> enrichedWorldNodes) {
        String path = block.path();
        boolean matchedSpecificBiome = false;
        if (containsAny(path, "chorus")) {
            addAll(enrichedWorldNodes, "end.end_highlands", "end.end_midlands");
            matchedSpecificBiome = true;
        }
        if (containsAny(path, "end_stone")) {
            addAll(enrichedWorldNodes, "end.the_end", "end.small_end_islands", "end.end_barrens");
            matchedSpecificBiome = true;
        }
        if (containsAny(path, "obsidian", "dragon_egg", "purpur", "end_rod")) {
            enrichedWorldNodes.add("end.the_end");
            matchedSpecificBiome = true;
        }
        if (!matchedSpecificBiome) {
            enrichedWorldNodes.add("end.the_end");
        }
    }

    /**
     * Adds only the three top-level overworld nodes, using a wider fragment list than
     * addOverworldBiomeNodes, for example "ore". Example: "iron_ore" is not underground in the
     * biome pass and ends up on the surface there; this pass then adds "overworld.underground"
     * too. If nothing matches, the closing fallback still adds "overworld.surface".
     */
    private void addLegacyOverworldNodes(
            RegisteredBlockSnapshot block,
            Set<String> legacyWorldNodes,
            LinkedHashSet<String> enrichedWorldNodes
    ) {
        String path = block.path();
        boolean addedSpecificOverworldSubsection = false;
        if (containsAny(path, "ore") && !containsAny(path, "nether_gold_ore", "nether_quartz_ore")) {
            enrichedWorldNodes.add("overworld.underground");
            addedSpecificOverworldSubsection = true;
        }
        if (legacyWorldNodes.contains("overworld.ocean")
                || block.hasTag("minecraft:coral_blocks")
                || block.hasTag("minecraft:coral_plants")
                || block.hasTag("minecraft:corals")
                || containsAny(path, "prismarine", "sea_lantern", "sea_pickle", "seagrass", "kelp", "coral", "sponge", "turtle_egg")) {
            enrichedWorldNodes.add("overworld.ocean");
            addedSpecificOverworldSubsection = true;
        }
        if (containsAny(path, "jungle", "bamboo", "cocoa", "melon")) {
            enrichedWorldNodes.add("overworld.surface");
            addedSpecificOverworldSubsection = true;
        }
        if (block.hasTag("minecraft:logs")
                || block.hasTag("minecraft:planks")
                || block.hasTag("minecraft:leaves")
                || block.hasTag("minecraft:saplings")
                || containsAny(path, "oak", "spruce", "birch", "acacia", "dark_oak", "mangrove", "cherry", "pale_oak")) {
            enrichedWorldNodes.add("overworld.surface");
            addedSpecificOverworldSubsection = true;
        }
        if (containsAny(path, "red_sand", "red_sandstone", "cactus", "dead_bush", "terracotta")) {
            enrichedWorldNodes.add("overworld.surface");
            addedSpecificOverworldSubsection = true;
        }
        if (containsAny(path, "sand", "sandstone", "gravel", "turtle_egg")) {
            enrichedWorldNodes.add("overworld.surface");
            addedSpecificOverworldSubsection = true;
        }
        if (legacyWorldNodes.contains("overworld.underground")
                || containsAny(path, "deepslate", "tuff", "calcite", "dripstone", "amethyst", "sculk", "cave_vines", "glow_lichen", "spore_blossom")) {
            enrichedWorldNodes.add("overworld.underground");
            addedSpecificOverworldSubsection = true;
        }
        if (containsAny(path, "snow", "ice", "packed_ice", "blue_ice", "powder_snow")) {
            enrichedWorldNodes.add("overworld.surface");
            addedSpecificOverworldSubsection = true;
        }
        if (block.hasTag("minecraft:dirt") || containsAny(path, "dirt", "mud", "clay", "grass_block", "podzol", "mycelium", "rooted_dirt", "coarse_dirt")) {
            enrichedWorldNodes.add("overworld.surface");
            addedSpecificOverworldSubsection = true;
        }
        if (!addedSpecificOverworldSubsection) {
            enrichedWorldNodes.add("overworld.surface");
        }
    }

    /**
     * Every rule is independent, so a block collects nodes from all rules that match, across four
     * facets. A LinkedHashSet per facet removes repeats. The two fallbacks at the end make sure
     * WORLD_CONTEXT and MATERIAL_AND_PROCESS are filled before filtering. Because the taxonomy
     * filter runs afterwards, a facet can still vanish if the taxonomy lacks its nodes.
     */
    private Map<String, List<String>> autoCategoriesFor(RegisteredBlockSnapshot block) {
        Map<String, Set<String>> categories = new LinkedHashMap<>();

        if (block.hasTag("minecraft:coral_blocks") || block.hasTag("minecraft:coral_plants") || block.hasTag("minecraft:corals")) {
            addCategory(categories, WORLD_CONTEXT, "overworld.ocean");
            addCategory(categories, MATERIAL_AND_PROCESS, "natural.plants");
        }
        // Uses the same fragments as isNetherBlock, so a path that gets the "nether" node here is
        // also treated as a Nether block during enrichment.
        if (block.hasTag("minecraft:base_stone_nether")
                || block.hasTag("minecraft:nylium")
                || containsAny(
                        block.path(),
                        "nether",
                        "netherrack",
                        "nylium",
                        "soul_",
                        "blackstone",
                        "basalt",
                        "magma",
                        "glowstone",
                        "crimson",
                        "warped"
                )) {
            addCategory(categories, WORLD_CONTEXT, NETHER);
            addCategory(categories, MATERIAL_AND_PROCESS, "natural.stone");
        }
        if (block.hasTag("minecraft:logs")
                || block.hasTag("minecraft:planks")
                || block.hasTag("minecraft:leaves")
                || block.hasTag("minecraft:saplings")
                || block.hasTag("minecraft:bamboo_blocks")
                || containsAny(
                        block.path(),
                        "_log",
                        "_wood",
                        "_stem",
                        "_hyphae",
                        "planks",
                        "leaves",
                        "sapling",
                        "propagule",
                        "bamboo",
                        "mosaic"
                )) {
            addCategory(categories, MATERIAL_AND_PROCESS, "natural.wood");
            addCategory(categories, WORLD_CONTEXT, "overworld.surface");
        }
        if (block.hasTag("minecraft:flowers")
                || block.hasTag("minecraft:crops")
                || containsAny(block.path(), "flower", "moss", "vine", "grass", "fern", "bush", "petals", "dripleaf", "cactus", "sugar_cane", "kelp", "seagrass")) {
            addCategory(categories, MATERIAL_AND_PROCESS, "natural.plants");
            addCategory(categories, FUNCTION_AND_INTERACTION, "agriculture_growth");
        }
        if (containsAny(block.path(), "fungus", "fungi", "mushroom", "wart", "mycelium", "shroomlight")) {
            addCategory(categories, MATERIAL_AND_PROCESS, "natural.fungi");
        }
        if (block.hasTag("minecraft:dirt") || block.hasTag("minecraft:sand")) {
            addCategory(categories, WORLD_CONTEXT, "overworld.surface");
            addCategory(categories, MATERIAL_AND_PROCESS, "natural.earth");
        }
        if (block.hasTag("minecraft:ice") || block.hasTag("minecraft:snow") || containsAny(block.path(), "ice", "snow", "powder_snow")) {
            addCategory(categories, WORLD_CONTEXT, "overworld.surface");
            addCategory(categories, MATERIAL_AND_PROCESS, "natural.ice_snow");
        }

        if (block.hasTag("minecraft:stone_bricks")) {
            addCategory(categories, MATERIAL_AND_PROCESS, "processed.bricks_tiles");
            addCategory(categories, ART_STYLE_AND_SET_DRESSING, "patterned");
        }
        if (block.hasTag("minecraft:smelts_to_glass") || containsAny(block.path(), "glass", "pane")) {
            addCategory(categories, MATERIAL_AND_PROCESS, "processed.glass");
            addCategory(categories, ART_STYLE_AND_SET_DRESSING, "decorative_sets");
        }
        if (block.hasTag("minecraft:wool")
                || block.hasTag("minecraft:terracotta")
                || containsAny(block.path(), "concrete", "terracotta", "wool", "glazed_", "candle", "carpet", "_bed", "_banner")) {
            addCategory(categories, MATERIAL_AND_PROCESS, "processed.colored");
            addCategory(categories, ART_STYLE_AND_SET_DRESSING, "dyed_sets");
        }
        if (block.hasTag("minecraft:rails")) {
            addCategory(categories, FUNCTION_AND_INTERACTION, "movement_physics");
        }
        if (block.hasTag("minecraft:lanterns") || block.hasTag("minecraft:candles")) {
            addCategory(categories, FUNCTION_AND_INTERACTION, "light_visibility");
        }
        if (block.hasTag("minecraft:shulker_boxes") || block.path().contains("chest") || block.path().contains("barrel")) {
            addCategory(categories, FUNCTION_AND_INTERACTION, "storage");
        }
        if (containsAny(block.path(), "crafting_table", "furnace", "smoker", "blast_furnace", "loom", "stonecutter", "cartography_table", "smithing_table")) {
            addCategory(categories, FUNCTION_AND_INTERACTION, "crafting");
        }
        if (containsAny(block.path(), "redstone", "comparator", "repeater", "observer", "crafter", "daylight_detector", "target", "lectern", "tripwire", "lever")) {
            addCategory(categories, FUNCTION_AND_INTERACTION, "redstone");
        }
        if (block.path().contains("magma") || block.hasTag("minecraft:fire")) {
            addCategory(categories, FUNCTION_AND_INTERACTION, "hazards");
        }

        if (block.hasTag("minecraft:signs")
                || block.hasTag("minecraft:all_hanging_signs")
                || containsAny(block.path(), "_sign", "_hanging_sign")) {
            addCategory(categories, ART_STYLE_AND_SET_DRESSING, "signage_display");
        }
        if (containsAny(block.path(), "crafting_table", "furnace", "smoker", "blast_furnace", "cartography_table", "loom", "smithing_table", "grindstone", "composter", "barrel", "bell", "lantern", "campfire", "cauldron", "_bed")) {
            addCategory(categories, ART_STYLE_AND_SET_DRESSING, "village");
        }
        // Plain substrings, so "nether_bricks" and "mud_bricks" also count as bricks and tiles
        // here.
        if (block.path().contains("brick") || block.path().contains("tile")) {
            addCategory(categories, MATERIAL_AND_PROCESS, "processed.bricks_tiles");
            addCategory(categories, ART_STYLE_AND_SET_DRESSING, "patterned");
        }
        if (block.path().contains("cut") || block.path().contains("chiseled")) {
            addCategory(categories, MATERIAL_AND_PROCESS, "processed.cut_chiseled");
            addCategory(categories, ART_STYLE_AND_SET_DRESSING, "sculptural");
        }
        // "sandstone" and "prismarine" fall under this rule too, which gives them
        // "overworld.underground". During enrichment that node sets the underground flag for them.
        if (block.hasTag("minecraft:base_stone_overworld")
                || containsAny(block.path(), "stone", "deepslate", "tuff", "calcite", "obsidian", "andesite", "diorite",
                "granite", "dripstone", "sandstone", "prismarine")) {
            addCategory(categories, WORLD_CONTEXT, "overworld.underground");
            addCategory(categories, MATERIAL_AND_PROCESS, "natural.stone");
        }
        // "obsidian" appears in this rule and in the stone rule above, so it gets both "end" and
        // "overworld.underground". The "end" node later makes isEndBlock true for it.
        if (containsAny(block.path(), "end_", "purpur", "chorus", "obsidian", "dragon_egg")) {
            addCategory(categories, WORLD_CONTEXT, END);
        }

        if (categories.getOrDefault(WORLD_CONTEXT, Set.of()).isEmpty()) {
            addCategory(categories, WORLD_CONTEXT, "overworld.surface");
        }
        // Only reached when no earlier rule set a material node. Paths containing "ore" become
        // "natural.stone"; all others become "processed.cut_chiseled".
        if (categories.getOrDefault(MATERIAL_AND_PROCESS, Set.of()).isEmpty()) {
            if (block.path().contains("ore")) {
                addCategory(categories, MATERIAL_AND_PROCESS, "natural.stone");
            } else {
                addCategory(categories, MATERIAL_AND_PROCESS, "processed.cut_chiseled");
            }
        }

        return normalizeCategories(categories);
    }

    /**
     * True when any existing world node is "nether" or lies under "nether.", or when the block has
     * a Nether tag or a matching path fragment.
     */
    private boolean isNetherBlock(RegisteredBlockSnapshot block, Set<String> legacyWorldNodes) {
        return legacyWorldNodes.stream().anyMatch(nodeId -> nodeId.equals(NETHER) || nodeId.startsWith("nether."))
                || block.hasTag("minecraft:base_stone_nether")
                || block.hasTag("minecraft:nylium")
                || containsAny(block.path(), "nether", "netherrack", "nylium", "soul_", "blackstone", "basalt", "magma", "glowstone", "crimson", "warped");
    }

    /**
     * Unlike isNetherBlock, there is no tag test here, and "obsidian" is not in the fragment list.
     * Obsidian counts as End only through an existing "end" node.
     */
    private boolean isEndBlock(RegisteredBlockSnapshot block, Set<String> legacyWorldNodes) {
        return legacyWorldNodes.stream().anyMatch(nodeId -> nodeId.equals(END) || nodeId.startsWith("end."))
                || containsAny(block.path(), "end_", "purpur", "chorus", "dragon_egg");
    }

    /**
     * Within each facet, node order is the first-seen order, and a facet left with no known node
     * is removed. The outer map comes from Map.copyOf, which is immutable and does not keep the
     * insertion order of facets.
     */
    private Map<String, List<String>> normalizeCategories(Map<String, ? extends Iterable<String>> rawCategories) {
        Map<String, List<String>> normalized = new LinkedHashMap<>();
        for (Map.Entry<String, ? extends Iterable<String>> entry : rawCategories.entrySet()) {
            LinkedHashSet<String> validNodes = new LinkedHashSet<>();
            for (String nodeId : entry.getValue()) {
                if (taxonomy.contains(nodeId)) {
                    validNodes.add(nodeId);
                }
            }
            if (!validNodes.isEmpty()) {
                normalized.put(entry.getKey(), List.copyOf(validNodes));
            }
        }
        return Map.copyOf(normalized);
    }

    /**
     * Each source facet is first filtered to known nodes. A facet with none left is skipped, so
     * even in replace mode it never clears the target. Union mode keeps the existing nodes first
     * and appends new ones; replace mode, or a facet new to the target, stores only the source
     * nodes. Example: target [overworld.surface] plus source [overworld.ocean, an unknown id] in
     * union mode gives [overworld.surface, overworld.ocean].
     */
    private void mergeFacetCategories(
            Map<String, List<String>> target,
            Map<String, List<String>> source,
            boolean replaceFacetValues
    ) {
        for (Map.Entry<String, List<String>> entry : source.entrySet()) {
            List<String> validNodes = new ArrayList<>();
            for (String nodeId : entry.getValue()) {
                if (taxonomy.contains(nodeId)) {
                    validNodes.add(nodeId);
                }
            }
            if (validNodes.isEmpty()) {
                continue;
            }
            if (!replaceFacetValues && target.containsKey(entry.getKey())) {
                LinkedHashSet<String> merged = new LinkedHashSet<>(target.get(entry.getKey()));
                merged.addAll(validNodes);
                target.put(entry.getKey(), List.copyOf(merged));
            } else {
                target.put(entry.getKey(), List.copyOf(validNodes));
            }
        }
    }

    private void addCategory(Map<String, Set<String>> categories, String facetId, String nodeId) {
        // Creates the facet's ordered set the first time a node is filed under it.
        categories.computeIfAbsent(facetId, ignored -> new LinkedHashSet<>()).add(nodeId);
    }

    private void addAll(LinkedHashSet<String> target, String... nodeIds) {
        for (String nodeId : nodeIds) {
            target.add(nodeId);
        }
    }

    /**
     * isBlank treats whitespace-only strings as missing; the fallback is returned as given,
     * without any check.
     */
    private static String firstNonBlank(String first, String second, String fallback) {
        if (first != null && !first.isBlank()) {
            return first;
        }
        if (second != null && !second.isBlank()) {
            return second;
        }
        return fallback;
    }

    /**
     * Boxed values let null mean "not set"; the result is unboxed only after a non-null value or
     * the fallback is chosen.
     */
    private static boolean firstNonNull(Boolean first, Boolean second, boolean fallback) {
        if (first != null) {
            return first;
        }
        if (second != null) {
            return second;
        }
        return fallback;
    }

    /**
     * Case-sensitive substring test that stops at the first match. For example,
     * containsAny("red_sandstone", "sand") is true, which is why several callers exclude red
     * variants first. An empty fragment list yields false.
     */
    private static boolean containsAny(String value, String... fragments) {
        for (String fragment : fragments) {
            if (value.contains(fragment)) {
                return true;
            }
        }
        return false;
    }

}
