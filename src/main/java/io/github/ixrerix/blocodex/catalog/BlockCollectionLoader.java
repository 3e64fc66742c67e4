/*
 * Reads the bundled collections JSON into a BlockCollection of CollectionEntry records. It then
 * lets an applied runtime draft from CatalogRuntimeOverrides supply the result instead. load
 * always parses the bundled resource first and passes it to the draft's collectionsOr, so the
 * bundled collection reaches the draft either way. Each element of the root "collections" array
 * becomes one entry, in array order, through readEntry.
 */
package io.github.ixrerix.blocodex.catalog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import io.github.ixrerix.blocodex.Blocodex;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class BlockCollectionLoader {
    /**
     * Absolute classpath path: because it starts with a slash, it is resolved from the class
     * loader root rather than from this class's package.
     */
    private static final String RESOURCE_PATH = "/data/blocodex/catalog/blockodex_collections.json";

    private BlockCollectionLoader() {
    }

    public static BlockCollection load() {
        BlockCollection bundledCollection = loadBundled();
        return CatalogRuntimeOverrides.optionalAppliedDraft()
            .map(draft -> draft.collectionsOr(bundledCollection))
            .orElse(bundledCollection);
    }

    public static BlockCollection loadBundled() {
        // A missing resource, an I/O error, malformed JSON, or a root or element that is not a JSON
        // object (Gson throws IllegalStateException) yields an empty collection instead of an
        // exception.
        try (InputStream is = BlockCollectionLoader.class.getResourceAsStream(RESOURCE_PATH)) {
            // getResourceAsStream returns null rather than throwing when nothing is found at the
            // path.
            if (is == null) {
                Blocodex.LOGGER.warn("Blocodex collections resource not found at {}", RESOURCE_PATH);
                return BlockCollection.empty();
            }
            try (InputStreamReader reader = new InputStreamReader(is, StandardCharsets.UTF_8)) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                JsonArray array = root.getAsJsonArray("collections");
                List<CollectionEntry> entries = new ArrayList<>();
                for (JsonElement el : array) {
                    entries.add(readEntry(el.getAsJsonObject()));
                }
                return new BlockCollection(entries);
            }
        } catch (IllegalStateException | JsonParseException | IOException e) {
            Blocodex.LOGGER.warn("Blocodex collections could not be loaded.", e);
            return BlockCollection.empty();
        }
    }

    /**
     * id and label_key are read unconditionally. parent_id, block_ids and patterns are optional
     * and fall back to null or an empty list.
     */
    private static CollectionEntry readEntry(JsonObject obj) {
        String id = obj.get("id").getAsString();
        String labelKey = obj.get("label_key").getAsString();
        String parentId = obj.has("parent_id") ? obj.get("parent_id").getAsString() : null;

        List<String> blockIds = obj.has("block_ids")
            ? CatalogJsonHelper.readStringList(obj.getAsJsonArray("block_ids"))
            : List.of();

        List<CollectionEntry.PatternRule> patterns = new ArrayList<>();
        if (obj.has("patterns")) {
            for (JsonElement pe : obj.getAsJsonArray("patterns")) {
                JsonObject p = pe.getAsJsonObject();
                // Each rule carries all four matchers, and any key absent from the pattern object
                // is null. For example, {"prefix": "oak_"} yields a rule with only prefix set.
                patterns.add(new CollectionEntry.PatternRule(
                    p.has("prefix")   ? p.get("prefix").getAsString()   : null,
                    p.has("suffix")   ? p.get("suffix").getAsString()   : null,
                    p.has("contains") ? p.get("contains").getAsString() : null,
                    p.has("exact")    ? p.get("exact").getAsString()    : null
                ));
            }
        }

        // patterns is copied so the entry holds an unmodifiable list.
        return new CollectionEntry(id, labelKey, parentId, blockIds, List.copyOf(patterns));
    }
}
