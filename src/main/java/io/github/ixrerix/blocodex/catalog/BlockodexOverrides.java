/*
 * Holds the catalog's manual settings: enabled namespaces, excluded block ids, and per-block
 * ManualBlockOverride entries. The constructor stores unmodifiable, insertion-ordered copies, so
 * the getters return read-only views.
 */
package io.github.ixrerix.blocodex.catalog;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class BlockodexOverrides {
    private final Set<String> enabledNamespaces;
    private final Set<String> excludedBlockIds;
    private final Map<String, ManualBlockOverride> blockOverrides;

    public BlockodexOverrides(
        Set<String> enabledNamespaces,
        Set<String> excludedBlockIds,
        Map<String, ManualBlockOverride> blockOverrides
    ) {
        this.enabledNamespaces = Collections.unmodifiableSet(new LinkedHashSet<>(enabledNamespaces));
        this.excludedBlockIds = Collections.unmodifiableSet(new LinkedHashSet<>(excludedBlockIds));
        this.blockOverrides = Collections.unmodifiableMap(new LinkedHashMap<>(blockOverrides));
    }

    /**
     * Matches the default the overrides loader uses when enabled_namespaces is absent: only
     * minecraft is enabled, with no exclusions or overrides.
     */
    public static BlockodexOverrides empty() {
        return new BlockodexOverrides(Set.of("minecraft"), Set.of(), Map.of());
    }

    public Set<String> enabledNamespaces() {
        return enabledNamespaces;
    }

    public Set<String> excludedBlockIds() {
        return excludedBlockIds;
    }

    public Optional<ManualBlockOverride> overrideFor(String blockId) {
        // Empty when no override is keyed by exactly this id.
        return Optional.ofNullable(blockOverrides.get(blockId));
    }

    public Map<String, ManualBlockOverride> overrideEntries() {
        return blockOverrides;
    }
}
