/*
 * Writes every element of two registries to JSON dumps, blocks-raw.json and items-raw.json, in a
 * chosen output directory. Three static calls run before anything is read, followed by the block
 * export and then the item export. Each dump is an object whose "entries" array holds one object
 * per element, with its id, namespace, path, translation key and a few flags. The coverage report
 * reads these files, using only their "id" values.
 */
package io.github.ixrerix.blocodex.tool;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_155;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2404;
import net.minecraft.class_2960;
import net.minecraft.class_2966;
import net.minecraft.class_7923;

public final class RawRegistryExporterMain {
    /**
     * Disabling HTML escaping keeps characters such as '<' or '=' literal in translation keys, and
     * pretty printing keeps the dumps readable in diffs.
     */
    private static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .setPrettyPrinting()
            .create();

    private RawRegistryExporterMain() {
    }

    public static void main(String[] args) throws Exception {
        // These run ahead of both exports, in the same order DexDataGeneratorMain uses before it
        // reads the same registries.
        class_155.method_36208();
        class_2966.method_12851();
        class_2966.method_17598();

        // Output directory is configurable via the first CLI argument
        Path outputDir = args.length > 0
                ? Path.of(args[0])
                : Path.of("generated/raw");
        Files.createDirectories(outputDir);

        // Blocks are exported first, so if that export throws, no items file is written.
        exportBlocks(outputDir.resolve("blocks-raw.json"));
        exportItems(outputDir.resolve("items-raw.json"));
    }

    private static void exportBlocks(Path outputPath) throws IOException {
        JsonObject root = new JsonObject();
        JsonArray entries = new JsonArray();

        for (class_2248 block : class_7923.field_41175) {
            class_2960 id = class_7923.field_41175.method_10221(block);
            JsonObject entry = new JsonObject();
            entry.addProperty("id", id.toString());
            entry.addProperty("entry_type", "block");
            entry.addProperty("translation_key", block.method_63499());
            entry.addProperty("namespace", id.method_12836());
            entry.addProperty("path", id.method_12832());
            // has_item is an identity comparison against class_1802.field_8162, the same constant
            // DexDataGeneratorMain skips as air.
            entry.addProperty("has_item", block.method_8389() != class_1802.field_8162);
            entry.addProperty("is_air", block.method_9564().method_26215());
            // is_liquid is true only for instances of class_2404.
            entry.addProperty("is_liquid", block instanceof class_2404);
            entries.add(entry);
        }

        root.add("entries", entries);
        // The file is overwritten and ends with the platform line separator, so dumps made on
        // different systems can differ in their final bytes.
        Files.writeString(outputPath, GSON.toJson(root) + System.lineSeparator(), StandardCharsets.UTF_8);
        System.out.println("Exported " + entries.size() + " blocks → " + outputPath);
    }

    private static void exportItems(Path outputPath) throws IOException {
        JsonObject root = new JsonObject();
        JsonArray entries = new JsonArray();

        // Raw item dump, same approach as exportBlocks().
        for (class_1792 item : class_7923.field_41178) {
            class_2960 id = class_7923.field_41178.method_10221(item);
            JsonObject entry = new JsonObject();
            entry.addProperty("id", id.toString());
            entry.addProperty("entry_type", "item");
            entry.addProperty("translation_key", item.method_7876());
            entry.addProperty("namespace", id.method_12836());
            entry.addProperty("path", id.method_12832());
            // has_block is true only for instances of class_1747, not by matching the id against
            // the block dump.
            entry.addProperty("has_block", item instanceof class_1747);
            entries.add(entry);
        }

        root.add("entries", entries);
        Files.writeString(outputPath, GSON.toJson(root) + System.lineSeparator(), StandardCharsets.UTF_8);
        System.out.println("Exported " + entries.size() + " items → " + outputPath);
    }
}
