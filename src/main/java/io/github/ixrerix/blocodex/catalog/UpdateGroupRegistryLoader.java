/*
 * Builds the UpdateGroupRegistry from a bundled JSON resource through CatalogJsonHelper, passing
 * an empty registry as the third argument.
 */
package io.github.ixrerix.blocodex.catalog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UpdateGroupRegistryLoader {
    private static final String RESOURCE_PATH = "/data/blocodex/catalog/blockodex_update_groups.json";

    private UpdateGroupRegistryLoader() {

    }

    public static UpdateGroupRegistry load() {
        return CatalogJsonHelper.load(
                RESOURCE_PATH,
                UpdateGroupRegistryLoader::readRegistry,
                UpdateGroupRegistry.empty()
        );
    }

    /**
     * Expects a groups array whose objects carry id, label_key and a versions string array; if
     * groups or id is absent, Gson returns null and this method throws.
     */
    private static UpdateGroupRegistry readRegistry(JsonObject rootObject) {
        Map<String, String> versionToGroupId = new LinkedHashMap<>();
        Map<String, String> groupLabelKeys = new LinkedHashMap<>();
        JsonArray groupsArray = rootObject.getAsJsonArray("groups");
        for (JsonElement groupElement : groupsArray) {
            JsonObject groupObject = groupElement.getAsJsonObject();
            String groupId = groupObject.get("id").getAsString();
            String labelKey = groupObject.get("label_key").getAsString();
            // A repeated group id overwrites the label but keeps the group's first position in the
            // order.
            groupLabelKeys.put(groupId, labelKey);

            for (String version : CatalogJsonHelper.readStringList(groupObject.getAsJsonArray("versions"))) {
                // A version listed under two groups maps to the later one, since put replaces the
                // earlier entry.
                versionToGroupId.put(version, groupId);
            }
        }
        return new UpdateGroupRegistry(versionToGroupId, groupLabelKeys);
    }
}
