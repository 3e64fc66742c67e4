/*
 * Decides whether each registered block gets its own dex entry, is folded into another block as a
 * variant, or is excluded. evaluate runs its checks in a fixed order and returns the first one
 * that applies. Finding the canonical id is left to CanonicalBlockResolver. Blocks the resolver
 * does not map elsewhere, but that still look like structural variants by tag, family key or id
 * suffix, are excluded rather than listed as canonical.
 */
package io.github.ixrerix.blocodex.catalog;

import java.util.Set;

public final class DexEligibilityService {
    private static final Set<String> STRUCTURAL_VARIANT_TAGS = Set.of(
            "minecraft:all_hanging_signs",
            "minecraft:banners",
            "minecraft:beds",
            "minecraft:buttons",
            "minecraft:candle_cakes",
            "minecraft:doors",
            "minecraft:fence_gates",
            "minecraft:fences",
            "minecraft:flower_pots",
            "minecraft:pressure_plates",
            "minecraft:signs",
            "minecraft:slabs",
            "minecraft:stairs",
            "minecraft:trapdoors",
            "minecraft:wall_signs",
            "minecraft:walls",
            "minecraft:wool_carpets"
    );

    private static final Set<String> STRUCTURAL_VARIANT_SUFFIXES = Set.of(
            "_banner",
            "_bed",
            "_button",
            "_door",
            "_fence",
            "_fence_gate",
            "_hanging_sign",
            "_pressure_plate",
            "_sign",
            "_slab",
            "_stairs",
            "_trapdoor",
            "_wall_head",
            "_wall_skull",
            "_wall_torch",
            "_wall"
    );

    private final CanonicalBlockResolver canonicalBlockResolver;

    public DexEligibilityService(CanonicalBlockResolver canonicalBlockResolver) {
        this.canonicalBlockResolver = canonicalBlockResolver;
    }

    public DexEligibilityDecision evaluate(RegisteredBlockSnapshot block, BlockodexOverrides overrides) {
        // With no usable id there is nothing to report, so "<unknown>" stands in as the block id
        // of the decision.
        if (block.blockId() == null || block.blockId().isBlank()) {
            return DexEligibilityDecision.excluded("<unknown>", "missing_block_id");
        }

        // An empty set of enabled namespaces allows every namespace; a non-empty set admits only
        // the namespaces it lists.
        if (!overrides.enabledNamespaces().isEmpty() && !overrides.enabledNamespaces().contains(block.namespace())) {
            return DexEligibilityDecision.excluded(block.blockId(), "namespace_disabled");
        }

        // Air, liquids and blocks without an item form are rejected before any override is
        // consulted, so a manual override cannot bring them back.
        if (block.air() || block.liquid() || !block.hasItem()) {
            return DexEligibilityDecision.excluded(block.blockId(), "technical_or_non_placeable");
        }

        if (overrides.excludedBlockIds().contains(block.blockId()) || block.hasTag("minecraft:portals")) {
            return DexEligibilityDecision.excluded(block.blockId(), "explicit_exclusion");
        }

        ManualBlockOverride manualOverride = overrides.overrideFor(block.blockId()).orElse(ManualBlockOverride.empty());
        // dex_entry=false excludes a block only when no canonical_id is given; with a canonical id
        // the block goes on to resolution and can become a variant.
        if (Boolean.FALSE.equals(manualOverride.dexEntry()) && manualOverride.canonicalId() == null) {
            return DexEligibilityDecision.excluded(block.blockId(), "override_disabled");
        }

        String canonicalBlockId = canonicalBlockResolver.resolve(block, overrides);
        // A null result, or the block's own id, falls through to the structural check below.
        if (canonicalBlockId != null && !canonicalBlockId.equals(block.blockId())) {
            return DexEligibilityDecision.variant(block.blockId(), canonicalBlockId, "resolved_variant");
        }

        // Resolution runs first, so a stairs block that maps to a base block becomes a variant,
        // while one that maps nowhere is excluded here.
        if (isStructuralVariant(block)) {
            return DexEligibilityDecision.excluded(block.blockId(), "unresolved_variant");
        }

        return DexEligibilityDecision.canonical(block.blockId());
    }

    private boolean isStructuralVariant(RegisteredBlockSnapshot block) {
        if (isStandaloneDexEntry(block)) {
            return false;
        }

        for (String tag : STRUCTURAL_VARIANT_TAGS) {
            if (block.hasTag(tag)) {
                return true;
            }
        }

        // Any non-null family variant key marks the block as a variant shape.
        if (block.familyVariantKey() != null) {
            return true;
        }

        for (String suffix : STRUCTURAL_VARIANT_SUFFIXES) {
            // Suffix matching catches shapes that carry no tag, for example "stone_brick_wall"
            // through "_wall" or "oak_wall_torch" through "_wall_torch".
            if (block.path().endsWith(suffix)) {
                return true;
            }
        }

        return false;
    }

    // Beds and standing banners keep their own entries even though they carry structural tags and suffixes.
    private boolean isStandaloneDexEntry(RegisteredBlockSnapshot block) {
        String path = block.path();
        // && binds tighter than ||, so the wall check applies only to banners: "white_bed" and
        // "white_banner" are standalone, while "white_wall_banner" is not.
        return path.endsWith("_bed")
                || path.endsWith("_banner") && !path.endsWith("_wall_banner");
    }
}
