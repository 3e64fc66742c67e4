/*
 * The outcome of checking one block. A canonical decision points to the block itself with reason
 * "canonical", a variant points to another block, and an excluded decision has a null canonical
 * id.
 */
package io.github.ixrerix.blocodex.catalog;

public record DexEligibilityDecision(
        String blockId,
        DexBlockRelationType relationType,
        String canonicalBlockId,
        String reason
) {
    public static DexEligibilityDecision canonical(String blockId) {
        return new DexEligibilityDecision(blockId, DexBlockRelationType.CANONICAL, blockId, "canonical");
    }

    public static DexEligibilityDecision variant(String blockId, String canonicalBlockId, String reason) {
        return new DexEligibilityDecision(blockId, DexBlockRelationType.VARIANT, canonicalBlockId, reason);
    }

    public static DexEligibilityDecision excluded(String blockId, String reason) {
        return new DexEligibilityDecision(blockId, DexBlockRelationType.EXCLUDED, null, reason);
    }
}
