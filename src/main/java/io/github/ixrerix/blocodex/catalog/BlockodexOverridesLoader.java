/*
 * Loads the bundled overrides JSON into BlockodexOverrides. When CatalogRuntimeOverrides has an
 * applied draft, it returns the draft's mergeInto result applied over the bundled overrides
 * instead. readOverrides maps the optional root keys enabled_namespaces, excluded_block_ids and
 * block_overrides, and builds one ManualBlockOverride per block_overrides member.
 */
package io.github.ixrerix.blocodex.catalog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BlockodexOverridesLoader {
    private static final String RESOURCE_PATH = "/data/blocodex/catalog/blockodex_overrides.json";

    private BlockodexOverridesLoader() {
    }

    public static BlockodexOverrides load() {
        BlockodexOverrides bundledOverrides = loadBundled();
        return CatalogRuntimeOverrides.optionalAppliedDraft()
            .map(draft -> draft.mergeInto(bundledOverrides))
            .orElse(bundledOverrides);
    }

    public static BlockodexOverrides loadBundled() {
        // BlockodexOverrides.empty() is handed to CatalogJsonHelper.load along with the path and
        // the parser.
        return CatalogJsonHelper.load(RESOURCE_PATH, BlockodexOverridesLoader::readOverrides, BlockodexOverrides.empty());
    }

    private static BlockodexOverrides readOverrides(JsonObject rootObject) {
        // Only a missing key falls back to minecraft; an explicit empty array enables no
        // namespace.
        Set<String> enabledNamespaces = rootObject.has("enabled_namespaces")
            ? CatalogJsonHelper.readStringSet(rootObject.getAsJsonArray("enabled_namespaces"))
            : Set.of("minecraft");
        Set<String> excludedBlockIds = rootObject.has("excluded_block_ids")
            ? CatalogJsonHelper.readStringSet(rootObject.getAsJsonArray("excluded_block_ids"))
            : Set.of();
        Map<String, ManualBlockOverride> blockOverrides = new LinkedHashMap<>();
        if (rootObject.has("block_overrides")) {
            JsonObject overridesObject = rootObject.getAsJsonObject("block_overrides");
            for (Map.Entry<String, JsonElement> entry : overridesObject.entrySet()) {
                // Each member's key is used as the block id exactly as written, and its value must
                // be a JSON object.
                JsonObject overrideJson = entry.getValue().getAsJsonObject();
                Map<String, List<String>> categories = overrideJson.has("categories")
                    ? CatalogJsonHelper.readFacetCategories(overrideJson.getAsJsonObject("categories"))
                    : Map.of();
                blockOverrides.put(
                    entry.getKey(),
                    new ManualBlockOverride(
                        overrideJson.has("canonical_id") ? overrideJson.get("canonical_id").getAsString() : null,
                        overrideJson.has("dex_entry") ? overrideJson.get("dex_entry").getAsBoolean() : null,
                        overrideJson.has("palette_enabled") ? overrideJson.get("palette_enabled").getAsBoolean() : null,
                        overrideJson.has("introduced_in_version") ? overrideJson.get("introduced_in_version").getAsString() : null,
                        overrideJson.has("introduced_in_update_group") ? overrideJson.get("introduced_in_update_group").getAsString() : null,
                        categories,
                        !overrideJson.has("replace_categories") || overrideJson.get("replace_categories").getAsBoolean()
                    )
                );
            }
        }
        return new BlockodexOverrides(enabledNamespaces, excludedBlockIds, blockOverrides);
    }
}
