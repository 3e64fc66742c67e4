/*
 * Holds the result of one catalog build: the kept canonical definitions, a lookup from block id to
 * canonical id, and every block's eligibility decision. The constructor copies each map into a
 * LinkedHashMap and wraps it as unmodifiable. As a result, later changes to the caller's maps do
 * not show through, and insertion order is kept.
 */
package io.github.ixrerix.blocodex.catalog;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class BlockUniverse {
    private final Map<String, DexBlockDefinition> canonicalDefinitions;
    private final Map<String, String> canonicalIdByBlockId;
    private final Map<String, DexEligibilityDecision> decisionsByBlockId;

    public BlockUniverse(
        Map<String, DexBlockDefinition> canonicalDefinitions,
        Map<String, String> canonicalIdByBlockId,
        Map<String, DexEligibilityDecision> decisionsByBlockId
    ) {
        this.canonicalDefinitions = Collections.unmodifiableMap(new LinkedHashMap<>(canonicalDefinitions));
        this.canonicalIdByBlockId = Collections.unmodifiableMap(new LinkedHashMap<>(canonicalIdByBlockId));
        this.decisionsByBlockId = Collections.unmodifiableMap(new LinkedHashMap<>(decisionsByBlockId));
    }

    public Map<String, DexBlockDefinition> canonicalDefinitions() {
        return canonicalDefinitions;
    }

    public Optional<String> canonicalIdForBlock(String blockId) {
        // Empty when the block has no mapping, which includes variants whose canonical block was
        // not kept.
        return Optional.ofNullable(canonicalIdByBlockId.get(blockId));
    }

    public Map<String, DexEligibilityDecision> decisionsByBlockId() {
        return decisionsByBlockId;
    }

    public Set<String> canonicalBlockIds() {
        return canonicalDefinitions.keySet();
    }
}
