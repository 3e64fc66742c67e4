/*
 * A named, optionally nested group of blocks. A block belongs to it if its full id is listed
 * explicitly, or if the path part of its id matches any of the pattern rules. The constructor
 * replaces null lists with empty immutable copies.
 */
package io.github.ixrerix.blocodex.catalog;

import java.util.List;

public record CollectionEntry(
        String id,
        String labelKey,
        String parentId,
        List<String> blockIds,
        List<CollectionEntry.PatternRule> patterns
) {
    public CollectionEntry {
        blockIds = blockIds == null ? List.of() : List.copyOf(blockIds);
        patterns = patterns == null ? List.of() : List.copyOf(patterns);
    }

    /**
     * Every non-null field is a condition and all of them must hold; a rule with every field null
     * matches any path. For example, prefix "oak_" with suffix "_log" matches "oak_log".
     */
    public record PatternRule(String prefix, String suffix, String contains, String exact) {
        public boolean matches(String pathPart) {
            if (exact != null && !exact.equals(pathPart)) return false;
            if (prefix != null && !pathPart.startsWith(prefix)) return false;
            if (suffix != null && !pathPart.endsWith(suffix)) return false;
            if (contains != null && !pathPart.contains(contains)) return false;
            return true;
        }
    }

    /**
     * Explicit ids are compared against the full id. Patterns are tested against the text after
     * the first colon, so "minecraft:oak_stairs" is tested as "oak_stairs".
     */
    public boolean matchesBlock(String blockId) {
        if (blockIds.contains(blockId)) {
            return true;
        }
        if (patterns.isEmpty()) {
            return false;
        }
        int colon = blockId.indexOf(':');
        String path = colon >= 0 ? blockId.substring(colon + 1) : blockId;
        for (PatternRule rule : patterns) {
            if (rule.matches(path)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasExplicitBlockIds() {
        return !blockIds.isEmpty();
    }
}
