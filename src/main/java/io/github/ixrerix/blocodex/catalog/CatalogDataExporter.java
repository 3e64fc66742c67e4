/*
 * Serializes catalog data (block definitions, item definitions, override settings and collections)
 * into pretty-printed JSON files. Each public write method builds a root JsonObject, fills an
 * array or object under one top-level key, creates the parent directories and then writes the text
 * as UTF-8 with a trailing line separator. Block and item entries are sorted by id, and override
 * lists and keys are sorted as well, so the same input gives the same file; collections keep the
 * order they are given in. Block definitions and manual overrides go through the private toJson
 * overloads, while item entries are built inline.
 */
package io.github.ixrerix.blocodex.catalog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class CatalogDataExporter {
    private static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .setPrettyPrinting()
            .create();

    private CatalogDataExporter() {
    }

    public static void writeBlockDefinitions(Path outputPath, BlockUniverse blockUniverse) throws IOException {
        JsonObject root = new JsonObject();
        JsonArray entries = new JsonArray();

        // Only the map values are used; the keys are dropped and the definitions are ordered by
        // their own id, so the iteration order of the map never reaches the file.
        blockUniverse.canonicalDefinitions()
                .values()
                .stream()
                .sorted(Comparator.comparing(DexBlockDefinition::id))
                .forEach(definition -> entries.add(toJson(definition)));

        root.add("entries", entries);
        // Missing directories are created first so the write works on a fresh output tree; this
        // needs outputPath to have a parent component, because getParent() returns null for a bare
        // file name.
        Files.createDirectories(outputPath.getParent());
        // Files.writeString with no open options creates the file or truncates an existing one,
        // and System.lineSeparator() makes the final newline platform-dependent.
        Files.writeString(outputPath, GSON.toJson(root) + System.lineSeparator(), StandardCharsets.UTF_8);
    }

    /**
     * Produces the same entry shape and ordering as the BlockUniverse overload, but takes the
     * definitions directly instead of pulling canonical ones from a universe.
     */
    public static void writeBlockDefinitions(Path outputPath, Collection<DexBlockDefinition> definitions) throws IOException {
        JsonObject root = new JsonObject();
        JsonArray entries = new JsonArray();

        definitions.stream()
                .sorted(Comparator.comparing(DexBlockDefinition::id))
                .forEach(definition -> entries.add(toJson(definition)));

        root.add("entries", entries);
        Files.createDirectories(outputPath.getParent());
        Files.writeString(outputPath, GSON.toJson(root) + System.lineSeparator(), StandardCharsets.UTF_8);
    }

    /**
     * Each id becomes DexItemDefinition.defaultFor(id): dex_entry and canonical are true,
     * palette_enabled is false, both introduction fields are "unknown", the category comes from
     * ItemCategoryResolver, and the record constructor derives wiki_url for minecraft-namespace
     * ids.
     */
    public static void writeItemDefinitions(Path outputPath, List<String> itemIds) throws IOException {
        writeItemDefinitions(outputPath, itemIds.stream().map(DexItemDefinition::defaultFor).toList());
    }

    public static void writeItemDefinitions(Path outputPath, Collection<DexItemDefinition> definitions) throws IOException {
        JsonObject root = new JsonObject();
        JsonArray entries = new JsonArray();

        definitions.stream()
                .sorted(Comparator.comparing(DexItemDefinition::id))
                .forEach(definition -> {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("id", definition.id());
                    entry.addProperty("dex_entry", definition.dexEntry());
                    entry.addProperty("canonical", definition.canonical());
                    entry.addProperty("palette_enabled", definition.paletteEnabled());
                    // Items always get an empty variants array whatever definition.variants()
                    // holds, which keeps the key set aligned with block entries.
                    entry.add("variants", new JsonArray());
                    entry.addProperty("introduced_in_version", definition.introducedInVersion());
                    entry.addProperty("introduced_in_update_group", definition.introducedInUpdateGroup());
                    // An item carries a single category string, where a block entry carries a
                    // categories object keyed by facet.
                    entry.addProperty("category", definition.category());
                    // The wiki keys are left out when absent; the record constructors have already
                    // turned blank values into null.
                    if (definition.wikiUrl() != null) {
                        entry.addProperty("wiki_url", definition.wikiUrl());
                    }
                    if (definition.wikiSummary() != null) {
                        entry.addProperty("wiki_summary", definition.wikiSummary());
                    }
                    entries.add(entry);
                });

        root.add("entries", entries);
        Files.createDirectories(outputPath.getParent());
        Files.writeString(outputPath, GSON.toJson(root) + System.lineSeparator(), StandardCharsets.UTF_8);
    }

    public static void writeOverrides(Path outputPath, BlockodexOverrides overrides) throws IOException {
        JsonObject root = new JsonObject();

        JsonArray namespaces = new JsonArray();
        JsonArray excluded = new JsonArray();
        JsonObject blockOverrides = new JsonObject();

        // Namespaces and excluded ids are written in sorted order as plain JSON string arrays.
        overrides.enabledNamespaces().stream().sorted().forEach(namespaces::add);
        overrides.excludedBlockIds().stream().sorted().forEach(excluded::add);
        // JsonObject keeps insertion order, so sorting by block id here fixes the key order of
        // block_overrides in the output.
        overrides.overrideEntries().entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .forEach(entry -> blockOverrides.add(entry.getKey(), toJson(entry.getValue())));

        root.add("enabled_namespaces", namespaces);
        root.add("excluded_block_ids", excluded);
        root.add("block_overrides", blockOverrides);

        Files.createDirectories(outputPath.getParent());
        Files.writeString(outputPath, GSON.toJson(root) + System.lineSeparator(), StandardCharsets.UTF_8);
    }

    public static void writeCollections(Path outputPath, BlockCollection collection) throws IOException {
        JsonObject root = new JsonObject();
        JsonArray array = new JsonArray();

        // Collections are not sorted: their order in the file is the order of
        // collection.entries().
        for (CollectionEntry entry : collection.entries()) {
            JsonObject object = new JsonObject();
            object.addProperty("id", entry.id());
            object.addProperty("label_key", entry.labelKey());
            // parent_id is written only when it is non-null and not blank, and block_ids only when
            // the list is non-empty, so an entry with no explicit ids has no block_ids key.
            if (entry.parentId() != null && !entry.parentId().isBlank()) {
                object.addProperty("parent_id", entry.parentId());
            }
            if (!entry.blockIds().isEmpty()) {
                JsonArray ids = new JsonArray();
                entry.blockIds().forEach(ids::add);
                object.add("block_ids", ids);
            }
            array.add(object);
        }

        root.add("collections", array);
        Files.createDirectories(outputPath.getParent());
        Files.writeString(outputPath, GSON.toJson(root) + System.lineSeparator(), StandardCharsets.UTF_8);
    }

    /**
     * Variants keep their list order. Each category facet becomes a key whose value is a string
     * array in list order, while the facet keys follow the map's iteration order.
     */
    private static JsonObject toJson(DexBlockDefinition definition) {
        JsonObject entry = new JsonObject();
        JsonArray variants = new JsonArray();
        JsonObject categories = new JsonObject();

        entry.addProperty("id", definition.id());
        entry.addProperty("dex_entry", definition.dexEntry());
        entry.addProperty("canonical", definition.canonical());
        entry.addProperty("palette_enabled", definition.paletteEnabled());
        for (String variant : definition.variants()) {
            variants.add(variant);
        }
        entry.add("variants", variants);
        entry.addProperty("introduced_in_version", definition.introducedInVersion());
        entry.addProperty("introduced_in_update_group", definition.introducedInUpdateGroup());
        if (definition.wikiUrl() != null) {
            entry.addProperty("wiki_url", definition.wikiUrl());
        }
        if (definition.wikiSummary() != null) {
            entry.addProperty("wiki_summary", definition.wikiSummary());
        }

        definition.categories().forEach((facetId, values) -> {
            JsonArray array = new JsonArray();
            for (String value : values) {
                array.add(value);
            }
            categories.add(facetId, array);
        });

        entry.add("categories", categories);
        return entry;
    }

    /**
     * Each nullable field is written only when it is set, so the object holds just the overridden
     * properties; an override with nothing set becomes {}.
     */
    private static JsonObject toJson(ManualBlockOverride override) {
        JsonObject object = new JsonObject();
        if (override.canonicalId() != null) {
            object.addProperty("canonical_id", override.canonicalId());
        }
        if (override.dexEntry() != null) {
            object.addProperty("dex_entry", override.dexEntry());
        }
        if (override.paletteEnabled() != null) {
            object.addProperty("palette_enabled", override.paletteEnabled());
        }
        if (override.introducedInVersion() != null) {
            object.addProperty("introduced_in_version", override.introducedInVersion());
        }
        if (override.introducedInUpdateGroup() != null) {
            object.addProperty("introduced_in_update_group", override.introducedInUpdateGroup());
        }
        // replace_categories is written only together with a non-empty categories object, so with
        // no categories the flag does not appear even when it is true.
        if (!override.categories().isEmpty()) {
            JsonObject categories = new JsonObject();
            override.categories().forEach((facetId, values) -> {
                JsonArray array = new JsonArray();
                values.forEach(array::add);
                categories.add(facetId, array);
            });
            object.add("categories", categories);
            object.addProperty("replace_categories", override.replaceCategories());
        }
        return object;
    }
}
