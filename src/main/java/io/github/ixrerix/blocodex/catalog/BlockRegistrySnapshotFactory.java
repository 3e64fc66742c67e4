/*
 * Captures every block in class_7923.field_41175 as an immutable list of RegisteredBlockSnapshot
 * records. snapshot first builds an identity map from blocks to their family base block id and
 * variant name. It then walks the registry once, recording for each block its id string and the
 * two parts from method_12836 and method_12832, the subset of TRACKED_TAGS it carries, three
 * boolean checks and the family link. Only family variants listed in COLLAPSED_VARIANTS are
 * linked; every other block gets null for both link fields.
 */
package io.github.ixrerix.blocodex.catalog;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2404;
import net.minecraft.class_2960;
import net.minecraft.class_3481;
import net.minecraft.class_5793;
import net.minecraft.class_5794;
import net.minecraft.class_6862;
import net.minecraft.class_7923;

public final class BlockRegistrySnapshotFactory {
    // Block family variants that are linked back to their family's base block.
    private static final EnumSet<class_5794.class_5796> COLLAPSED_VARIANTS = EnumSet.of(
        class_5794.class_5796.field_28533,
        class_5794.class_5796.field_40592,
        class_5794.class_5796.field_40593,
        class_5794.class_5796.field_28535,
        class_5794.class_5796.field_28536,
        class_5794.class_5796.field_28537,
        class_5794.class_5796.field_28541,
        class_5794.class_5796.field_28538,
        class_5794.class_5796.field_28539,
        class_5794.class_5796.field_28540,
        class_5794.class_5796.field_28543,
        class_5794.class_5796.field_28544,
        class_5794.class_5796.field_28545
    );
    // Block tags recorded in each snapshot.
    private static final List<class_6862<class_2248>> TRACKED_TAGS = List.of(
        class_3481.field_40105,
        class_3481.field_15501,
        class_3481.field_25807,
        class_3481.field_25806,
        class_3481.field_16443,
        class_3481.field_15493,
        class_3481.field_26984,
        class_3481.field_26983,
        class_3481.field_15461,
        class_3481.field_15483,
        class_3481.field_15488,
        class_3481.field_20341,
        class_3481.field_29822,
        class_3481.field_15495,
        class_3481.field_25147,
        class_3481.field_16584,
        class_3481.field_21952,
        class_3481.field_20339,
        class_3481.field_15470,
        class_3481.field_15467,
        class_3481.field_61889,
        class_3481.field_15503,
        class_3481.field_15475,
        class_3481.field_21953,
        class_3481.field_15471,
        class_3481.field_21780,
        class_3481.field_24076,
        class_3481.field_15463,
        class_3481.field_15466,
        class_3481.field_21490,
        class_3481.field_15500,
        class_3481.field_15469,
        class_3481.field_42968,
        class_3481.field_29823,
        class_3481.field_15459,
        class_3481.field_15465,
        class_3481.field_15487,
        class_3481.field_36265,
        class_3481.field_15492,
        class_3481.field_15504,
        class_3481.field_15481,
        class_3481.field_15479,
        class_3481.field_15462
    );

    private BlockRegistrySnapshotFactory() {
    }

    public static List<RegisteredBlockSnapshot> snapshot() {
        Map<class_2248, FamilyVariantLink> familyVariantLinks = buildFamilyVariantLinks();
        List<RegisteredBlockSnapshot> blockSnapshots = new ArrayList<>();
        // Iteration follows the registry's own order, which becomes the order of the returned
        // list.
        for (class_2248 block : class_7923.field_41175) {
            class_2960 blockId = class_7923.field_41175.method_10221(block);
            // Null when the block is not a collapsed variant of any family.
            FamilyVariantLink familyVariantLink = familyVariantLinks.get(block);
            Set<String> tagIds = new LinkedHashSet<>();
            for (class_6862<class_2248> tagKey : TRACKED_TAGS) {
                if (safeHasTag(block, tagKey)) {
                    // Stores the string form of the tag key's comp_327(), not the key object.
                    tagIds.add(tagKey.comp_327().toString());
                }
            }
            blockSnapshots.add(new RegisteredBlockSnapshot(
                blockId.toString(),
                blockId.method_12836(),
                blockId.method_12832(),
                tagIds,
                block.method_9564().method_26215(),
                block instanceof class_2404,
                block.method_8389() != class_1802.field_8162,
                familyVariantLink == null ? null : familyVariantLink.baseBlockId(),
                familyVariantLink == null ? null : familyVariantLink.variantKey()
            ));
        }
        // List.copyOf returns an unmodifiable list, so callers cannot add or remove snapshots.
        return List.copyOf(blockSnapshots);
    }

    /**
     * Keys are compared by reference. This works because snapshot looks up the same block
     * instances it gets from the registry. If one block is a collapsed variant in two families,
     * the family visited last by method_33467 wins.
     */
    private static Map<class_2248, FamilyVariantLink> buildFamilyVariantLinks() {
        Map<class_2248, FamilyVariantLink> familyVariantLinks = new IdentityHashMap<>();
        class_5793.method_33467().forEach(blockFamily -> {
            // The base block id is computed once per family and shared by every variant linked to
            // it.
            class_2960 baseBlockId = class_7923.field_41175.method_10221(blockFamily.method_33469());
            blockFamily.method_33474().forEach((variant, block) -> {
                // Variant kinds outside COLLAPSED_VARIANTS are skipped, leaving those blocks
                // unlinked.
                if (!COLLAPSED_VARIANTS.contains(variant)) {
                    return;
                }
                familyVariantLinks.put(block, new FamilyVariantLink(baseBlockId.toString(), variant.name()));
            });
        });
        return familyVariantLinks;
    }

    // Tags may not be bound yet; treat that as "not tagged".
    private static boolean safeHasTag(class_2248 block, class_6862<class_2248> tagKey) {
        try {
            // Any other exception from method_40220 still propagates out of snapshot.
            return block.method_40142().method_40220(tagKey);
        } catch (IllegalStateException exception) {
            return false;
        }
    }

    /**
     * Pairs the base block's id string with the variant's enum name for one linked block.
     */
    private record FamilyVariantLink(String baseBlockId, String variantKey) {
    }
}
