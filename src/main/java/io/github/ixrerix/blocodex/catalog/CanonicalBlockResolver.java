/*
 * Chooses the canonical block id for a registered block snapshot, or returns null when no rule
 * applies. Checks run in a fixed order: first a non-blank manual canonical_id override, then the
 * wall-mounted name mapping, and then a family link whose variant name is in
 * COLLAPSED_FAMILY_VARIANTS.
 */
package io.github.ixrerix.blocodex.catalog;

import java.util.Set;

public final class CanonicalBlockResolver {
    private static final Set<String> COLLAPSED_FAMILY_VARIANTS = Set.of(
        "BUTTON",
        "CUSTOM_FENCE",
        "CUSTOM_FENCE_GATE",
        "DOOR",
        "FENCE",
        "FENCE_GATE",
        "PRESSURE_PLATE",
        "SIGN",
        "SLAB",
        "STAIRS",
        "TRAPDOOR",
        "WALL",
        "WALL_SIGN"
    );

    public String resolve(RegisteredBlockSnapshot block, BlockodexOverrides overrides) {
        ManualBlockOverride override = overrides.overrideFor(block.blockId()).orElse(ManualBlockOverride.empty());
        // A blank override id such as " " is ignored, and resolution falls through to the next
        // check.
        if (override.canonicalId() != null && !override.canonicalId().isBlank()) {
            return override.canonicalId();
        }

        String manualCanonicalId = resolveManualWallVariant(block);
        if (manualCanonicalId != null) {
            return manualCanonicalId;
        }

        // familyVariantKey holds the enum name stored by BlockRegistrySnapshotFactory, so these
        // strings have to match those names.
        if (block.familyBaseBlockId() != null
            && block.familyVariantKey() != null
            && COLLAPSED_FAMILY_VARIANTS.contains(block.familyVariantKey())) {
            return block.familyBaseBlockId();
        }
        return null;
    }

    // Maps wall-mounted torches, heads and skulls to their standing counterparts.
    private String resolveManualWallVariant(RegisteredBlockSnapshot block) {
        String path = block.path();
        return switch (path) {
            case "wall_torch" -> block.namespace() + ":torch";
            case "soul_wall_torch" -> block.namespace() + ":soul_torch";
            case "redstone_wall_torch" -> block.namespace() + ":redstone_torch";
            case "copper_wall_torch" -> block.namespace() + ":copper_torch";
            default -> {
                // path.replace rewrites every occurrence, not just the suffix, and the resulting
                // id is not checked against any registry.
                if (path.endsWith("_wall_head")) {
                    yield block.namespace() + ":" + path.replace("_wall_head", "_head");
                }
                if (path.endsWith("_wall_skull")) {
                    // For example, minecraft:skeleton_wall_skull resolves to
                    // minecraft:skeleton_skull.
                    yield block.namespace() + ":" + path.replace("_wall_skull", "_skull");
                }
                yield null;
            }
        };
    }
}
