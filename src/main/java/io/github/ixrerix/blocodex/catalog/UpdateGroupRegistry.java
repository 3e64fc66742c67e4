/*
 * Read-only lookup from a release version to its update group id and from a group id to its label
 * key.
 */
package io.github.ixrerix.blocodex.catalog;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class UpdateGroupRegistry {
    private final Map<String, String> versionToGroupId;
    private final Map<String, String> groupLabelKeys;

    /**
     * Both maps are copied into LinkedHashMaps before wrapping, so later changes to the arguments
     * don't reach the registry and insertion order is kept.
     */
    public UpdateGroupRegistry(Map<String, String> versionToGroupId, Map<String, String> groupLabelKeys) {
        this.versionToGroupId = Collections.unmodifiableMap(new LinkedHashMap<>(versionToGroupId));
        this.groupLabelKeys = Collections.unmodifiableMap(new LinkedHashMap<>(groupLabelKeys));
    }

    public static UpdateGroupRegistry empty() {
        return new UpdateGroupRegistry(Map.of(), Map.of());
    }

    public Optional<String> groupIdForVersion(String version) {
        return Optional.ofNullable(versionToGroupId.get(version));
    }

    public Optional<String> labelKeyForGroup(String groupId) {
        return Optional.ofNullable(groupLabelKeys.get(groupId));
    }

    /**
     * The order follows the insertion order of groupLabelKeys, which for the loader is the order
     * the groups appear in the JSON.
     */
    public List<String> orderedGroupIds() {
        return List.copyOf(groupLabelKeys.keySet());
    }
}
