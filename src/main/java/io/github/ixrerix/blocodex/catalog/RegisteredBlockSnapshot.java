/*
 * Immutable snapshot of one registered block's ids, tag ids, flags and family fields, with a tag
 * membership check.
 */
package io.github.ixrerix.blocodex.catalog;

import java.util.Set;

public record RegisteredBlockSnapshot(
        String blockId,
        String namespace,
        String path,
        Set<String> tagIds,
        boolean air,
        boolean liquid,
        boolean hasItem,
        String familyBaseBlockId,
        String familyVariantKey
) {
    public RegisteredBlockSnapshot {
        // A null tag set becomes empty, so hasTag never meets null.
        tagIds = tagIds == null ? Set.of() : Set.copyOf(tagIds);
    }

    public boolean hasTag(String tagId) {
        return tagIds.contains(tagId);
    }
}
