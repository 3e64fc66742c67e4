/*
 * Builds the item catalog as a map from item id to DexItemDefinition. Entries are parsed from a
 * bundled JSON resource or a given file, then each live item-only id the resource lacks gets a
 * default definition, and an applied runtime draft may finally rewrite the map. Parsed entries and
 * live ids both pass ItemCategoryResolver.isExcludedFromDex, so an excluded id never enters.
 * loadItemIds builds on loadDefinitions, so it also sees live items and overrides.
 */
package io.github.ixrerix.blocodex.catalog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class BlockodexItemsLoader {
    private static final String RESOURCE_PATH = "/data/blocodex/catalog/blockodex_items.json";

    private BlockodexItemsLoader() {
    }

    public static Map<String, DexItemDefinition> loadDefinitions() {
        // Bundled entries go in first, so putIfAbsent keeps their JSON values and a live id only
        // gains a default when the resource has none.
        Map<String, DexItemDefinition> mergedDefinitions = new LinkedHashMap<>(loadBundledDefinitions());
        for (String itemId : collectLiveItemOnlyIds()) {
            mergedDefinitions.putIfAbsent(itemId, DexItemDefinition.defaultFor(itemId));
        }

        // Without an applied draft, an unmodifiable copy of the merged map is returned; with one,
        // mergeItemsInto's result replaces it.
        return CatalogRuntimeOverrides.optionalAppliedDraft()
                .map(draft -> draft.mergeItemsInto(mergedDefinitions))
                .orElse(Map.copyOf(mergedDefinitions));
    }

    public static Map<String, DexItemDefinition> loadBundledDefinitions() {
        return CatalogJsonHelper.load(RESOURCE_PATH, BlockodexItemsLoader::readDefinitions, Map.of());
    }

    public static Map<String, DexItemDefinition> load(Path path) throws IOException {
        // Unlike loadBundledDefinitions, no fallback applies here: an IOException propagates, and
        // a root that is not a JSON object fails in getAsJsonObject.
        return readDefinitions(JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8)).getAsJsonObject());
    }

    public static List<String> loadItemIds() {
        List<String> itemIds = new ArrayList<>();
        // Only entries whose dexEntry is true are kept, sorted as plain strings, so
        // "minecraft:apple" precedes "minecraft:stone".
        loadDefinitions().values().stream()
                .filter(DexItemDefinition::dexEntry)
                .map(DexItemDefinition::id)
                .sorted()
                .forEach(itemIds::add);
        return List.copyOf(itemIds);
    }

    private static Map<String, DexItemDefinition> readDefinitions(JsonObject rootObject) {
        Map<String, DexItemDefinition> definitions = new LinkedHashMap<>();
        JsonArray entriesArray = rootObject.getAsJsonArray("entries");
        // The root must contain an "entries" array; a missing one gives null, and iterating it
        // throws.
        for (JsonElement entryElement : entriesArray) {
            DexItemDefinition definition = readDefinition(entryElement.getAsJsonObject());
            if (ItemCategoryResolver.isExcludedFromDex(definition.id())) {
                continue;
            }
            // A duplicate id overwrites the earlier definition, and Map.copyOf then drops
            // insertion order.
            definitions.put(definition.id(), definition);
        }
        return Map.copyOf(definitions);
    }

    private static DexItemDefinition readDefinition(JsonObject entryObject) {
        List<String> variants = entryObject.has("variants")
                ? CatalogJsonHelper.readStringList(entryObject.getAsJsonArray("variants"))
                : List.of();

        // Absent fields default unevenly: dex_entry and canonical become true, palette_enabled
        // false, version fields "unknown", wiki fields null, and category is resolved from the id.
        return new DexItemDefinition(
                entryObject.get("id").getAsString(),
                !entryObject.has("dex_entry") || entryObject.get("dex_entry").getAsBoolean(),
                !entryObject.has("canonical") || entryObject.get("canonical").getAsBoolean(),
                entryObject.has("palette_enabled") && entryObject.get("palette_enabled").getAsBoolean(),
                variants,
                entryObject.has("introduced_in_version") ? entryObject.get("introduced_in_version").getAsString() : "unknown",
                entryObject.has("introduced_in_update_group") ? entryObject.get("introduced_in_update_group").getAsString() : "unknown",
                entryObject.has("category")
                        ? entryObject.get("category").getAsString()
                        : ItemCategoryResolver.resolve(entryObject.get("id").getAsString()),
                entryObject.has("wiki_url") ? entryObject.get("wiki_url").getAsString() : null,
                entryObject.has("wiki_summary") ? entryObject.get("wiki_summary").getAsString() : null
        );
    }

    // Registered items that have no block of the same id.
    private static List<String> collectLiveItemOnlyIds() {
        List<String> itemIds = new ArrayList<>();
        for (class_1792 item : class_7923.field_41178) {
            // One item, class_1802.field_8162, is skipped by identity before its id is looked up.
            if (item == class_1802.field_8162) {
                continue;
            }

            class_2960 itemId = class_7923.field_41178.method_10221(item);
            if (itemId != null && !class_7923.field_41175.method_10250(itemId)) {
                String itemKey = itemId.toString();
                if (ItemCategoryResolver.isExcludedFromDex(itemKey)) {
                    continue;
                }
                itemIds.add(itemKey);
            }
        }
        // Sorting fixes the order in which loadDefinitions appends defaults to its linked map.
        Collections.sort(itemIds);
        return List.copyOf(itemIds);
    }
}
