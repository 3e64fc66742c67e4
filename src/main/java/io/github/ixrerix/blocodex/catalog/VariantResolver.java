/*
 * Groups blocks classified as variants under their canonical block id and returns a sorted variant
 * list for each canonical id.
 */
package io.github.ixrerix.blocodex.catalog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class VariantResolver {
    public Map<String, List<String>> buildVariantMap(Map<String, DexEligibilityDecision> decisionsByBlockId) {
        Map<String, List<String>> variantsByCanonicalId = new LinkedHashMap<>();
        for (DexEligibilityDecision decision : decisionsByBlockId.values()) {
            // Only VARIANT decisions that name a canonical id count; any other relation type, or a
            // missing canonical id, is skipped.
            if (decision.relationType() != DexBlockRelationType.VARIANT || decision.canonicalBlockId() == null) {
                continue;
            }

            variantsByCanonicalId.computeIfAbsent(decision.canonicalBlockId(), ignored -> new ArrayList<>())
                    .add(decision.blockId());
        }

        for (List<String> variants : variantsByCanonicalId.values()) {
            // Sorting makes each list independent of the input map's order: variants b and a of
            // canonical c give c -> [a, b].
            variants.sort(Comparator.naturalOrder());
        }

        // The returned map is immutable with unspecified iteration order.
        return Map.copyOf(variantsByCanonicalId);
    }
}
