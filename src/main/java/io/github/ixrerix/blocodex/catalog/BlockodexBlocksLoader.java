/*
 * Parses the bundled block definitions resource, or a file on disk, into an immutable map from
 * block id to DexBlockDefinition. Both load methods share readDefinitions. It reads the root
 * "entries" array and relies on readDefinition to fill absent optional fields with defaults.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BlockodexBlocksLoader {
    private static final String RESOURCE_PATH = "/data/blocodex/catalog/blockodex_blocks.json";

    private BlockodexBlocksLoader() {
    }

    public static Map<String, DexBlockDefinition> load() {
        // Hands the resource path, the parser and an empty map to CatalogJsonHelper.load.
        return CatalogJsonHelper.load(RESOURCE_PATH, BlockodexBlocksLoader::readDefinitions, Map.of());
    }

    /**
     * Failures propagate here: IOException from reading, and Gson's unchecked exceptions from
     * malformed or non-object JSON.
     */
    public static Map<String, DexBlockDefinition> load(Path path) throws IOException {
        return readDefinitions(JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8)).getAsJsonObject());
    }

    private static Map<String, DexBlockDefinition> readDefinitions(JsonObject rootObject) {
        Map<String, DexBlockDefinition> definitions = new LinkedHashMap<>();
        JsonArray entriesArray = rootObject.getAsJsonArray("entries");
        for (JsonElement entryElement : entriesArray) {
            DexBlockDefinition definition = readDefinition(entryElement.getAsJsonObject());
            // A repeated id overwrites the earlier entry.
            definitions.put(definition.id(), definition);
        }
        // Map.copyOf makes the result immutable but does not keep the file's entry order.
        return Map.copyOf(definitions);
    }

    /**
     * Only id is required. dex_entry, canonical and palette_enabled default to true, both
     * introduced fields default to "unknown", and the wiki fields default to null.
     */
    private static DexBlockDefinition readDefinition(JsonObject entryObject) {
        List<String> variants = entryObject.has("variants") ? CatalogJsonHelper.readStringList(entryObject.getAsJsonArray("variants")) : List.of();
        Map<String, List<String>> categories = entryObject.has("categories") ? CatalogJsonHelper.readFacetCategories(entryObject.getAsJsonObject("categories")) : Map.of();
        return new DexBlockDefinition(
            entryObject.get("id").getAsString(),
            entryObject.has("dex_entry") ? entryObject.get("dex_entry").getAsBoolean() : true,
            entryObject.has("canonical") ? entryObject.get("canonical").getAsBoolean() : true,
            entryObject.has("palette_enabled") ? entryObject.get("palette_enabled").getAsBoolean() : true,
            variants,
            entryObject.has("introduced_in_version") ? entryObject.get("introduced_in_version").getAsString() : "unknown",
            entryObject.has("introduced_in_update_group") ? entryObject.get("introduced_in_update_group").getAsString() : "unknown",
            categories,
            entryObject.has("wiki_url") ? entryObject.get("wiki_url").getAsString() : null,
            entryObject.has("wiki_summary") ? entryObject.get("wiki_summary").getAsString() : null
        );
    }
}
