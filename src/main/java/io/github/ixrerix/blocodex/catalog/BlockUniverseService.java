/*
 * Builds a BlockUniverse from registry snapshots in passes that must run in order. First, every
 * snapshot gets an eligibility decision, and the variant map is built from those decisions. Next,
 * each CANONICAL block is classified and kept only if its definition is a dex entry. Finally,
 * block ids are mapped to the kept canonical ids.
 */
package io.github.ixrerix.blocodex.catalog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BlockUniverseService {
    private final DexEligibilityService dexEligibilityService;
    private final VariantResolver variantResolver;
    private final BlockClassificationService blockClassificationService;
    private final BlockodexOverrides overrides;
    private final Map<String, DexBlockDefinition> baseDefinitions;

    public BlockUniverseService(
        DexEligibilityService dexEligibilityService,
        VariantResolver variantResolver,
        BlockClassificationService blockClassificationService,
        BlockodexOverrides overrides,
        Map<String, DexBlockDefinition> baseDefinitions
    ) {
        this.dexEligibilityService = dexEligibilityService;
        this.variantResolver = variantResolver;
        this.blockClassificationService = blockClassificationService;
        this.overrides = overrides;
        // Map.copyOf gives an immutable copy and rejects null keys or values in the input.
        this.baseDefinitions = Map.copyOf(baseDefinitions);
    }

    public BlockUniverse build(List<RegisteredBlockSnapshot> blockSnapshots) {
        Map<String, DexEligibilityDecision> decisionsByBlockId = new LinkedHashMap<>();
        for (RegisteredBlockSnapshot block : blockSnapshots) {
            // A repeated block id keeps only the last snapshot's decision.
            decisionsByBlockId.put(block.blockId(), dexEligibilityService.evaluate(block, overrides));
        }
        Map<String, List<String>> variantsByCanonical = variantResolver.buildVariantMap(decisionsByBlockId);

        Map<String, DexBlockDefinition> canonicalDefinitions = new LinkedHashMap<>();
        for (RegisteredBlockSnapshot block : blockSnapshots) {
            DexEligibilityDecision decision = decisionsByBlockId.get(block.blockId());
            if (decision == null || decision.relationType() != DexBlockRelationType.CANONICAL) {
                continue;
            }
            // The base definition is null when the bundled data has no entry for this id. A block
            // without an override is classified with ManualBlockOverride.empty().
            DexBlockDefinition definition = blockClassificationService.classify(
                block,
                baseDefinitions.get(block.blockId()),
                overrides.overrideFor(block.blockId()).orElse(ManualBlockOverride.empty()),
                variantsByCanonical.getOrDefault(block.blockId(), List.of())
            );
            if (definition.dexEntry()) {
                // Keyed by the classified id, which is what the mapping pass below checks against.
                canonicalDefinitions.put(definition.id(), definition);
            }
        }

        Map<String, String> canonicalIdByBlockId = new LinkedHashMap<>();
        for (String canonicalBlockId : canonicalDefinitions.keySet()) {
            canonicalIdByBlockId.put(canonicalBlockId, canonicalBlockId);
        }
        // Variants whose canonical was dropped get no mapping. For example, a VARIANT pointing at
        // minecraft:oak_planks is left out when that block's definition has dexEntry false.
        for (DexEligibilityDecision decision : decisionsByBlockId.values()) {
            if (decision.relationType() != DexBlockRelationType.VARIANT || decision.canonicalBlockId() == null) {
                continue;
            }
            if (canonicalDefinitions.containsKey(decision.canonicalBlockId())) {
                canonicalIdByBlockId.put(decision.blockId(), decision.canonicalBlockId());
            }
        }
        return new BlockUniverse(canonicalDefinitions, canonicalIdByBlockId, decisionsByBlockId);
    }
}
