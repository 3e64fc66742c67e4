/*
 * Reads catalog JSON bundled on the classpath. load opens a resource, parses it as a JSON object
 * and passes it to a caller-supplied reader, returning the fallback when the resource is missing
 * or cannot be parsed. The read helpers turn JSON arrays and facet objects into immutable lists,
 * sets and maps.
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
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class CatalogJsonHelper {
    private CatalogJsonHelper() {
    }

    static <T> T load(String resourcePath, Function<JsonObject, T> reader, T fallback) {
        // A path starting with '/' is resolved from the classpath root; any other path is resolved
        // relative to this class's package.
        InputStream stream = CatalogJsonHelper.class.getResourceAsStream(resourcePath);
        if (stream == null) {
            Blocodex.LOGGER.warn("Blocodex catalog resource not found at {}", resourcePath);
            return fallback;
        }

        // try-with-resources closes the reader, and with it the underlying stream, on both success
        // and failure.
        try (InputStreamReader inputReader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return reader.apply(JsonParser.parseReader(inputReader).getAsJsonObject());
        } catch (IllegalStateException | JsonParseException | IOException exception) {
            Blocodex.LOGGER.warn("Blocodex catalog resource could not be loaded from {}", resourcePath, exception);
            return fallback;
        }
    }

    static List<String> readStringList(JsonArray array) {
        List<String> values = new ArrayList<>();
        for (JsonElement element : array) {
            // getAsString turns number and boolean elements into their text form.
            values.add(element.getAsString());
        }
        return List.copyOf(values);
    }

    static Set<String> readStringSet(JsonArray array) {
        // Duplicates collapse into one element. The immutable set that is returned has no defined
        // iteration order.
        return Set.copyOf(new LinkedHashSet<>(readStringList(array)));
    }

    static Map<String, List<String>> readFacetCategories(JsonObject categories) {
        Map<String, List<String>> values = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : categories.entrySet()) {
            values.put(entry.getKey(), readStringList(entry.getValue().getAsJsonArray()));
        }
        // Map.copyOf yields an immutable map whose iteration order is unspecified, so the JSON key
        // order is not kept.
        return Map.copyOf(values);
    }
}
