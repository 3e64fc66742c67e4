/*
 * Runs a local HTTP workbench for editing the catalog's collection and exclusion data. main makes
 * three setup calls, picks a free port and wires three routes. A GET endpoint builds a JSON view
 * of all block snapshots, item-only ids, loaded collections and excluded ids. A POST export
 * endpoint parses a draft, checks it against freshly computed valid ids and, unless it is a dry
 * run, rewrites the collections file and the overrides file. The third route serves static files
 * for the browser UI. Requests share only the constant paths and the Gson instance, and each
 * request reloads or recomputes the data it needs.
 */
package io.github.ixrerix.blocodex.tool;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.github.ixrerix.blocodex.catalog.BlockCollection;
import io.github.ixrerix.blocodex.catalog.BlockCollectionLoader;
import io.github.ixrerix.blocodex.catalog.BlockRegistrySnapshotFactory;
import io.github.ixrerix.blocodex.catalog.BlockodexOverrides;
import io.github.ixrerix.blocodex.catalog.BlockodexOverridesLoader;
import io.github.ixrerix.blocodex.catalog.CollectionEntry;
import io.github.ixrerix.blocodex.catalog.RegisteredBlockSnapshot;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_155;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_2966;
import net.minecraft.class_7923;

public final class CatalogWorkbenchServerMain {
    /**
     * Shared by every JSON response and file write. Pretty printing gives indented output, and
     * disabling HTML escaping keeps characters such as < and = literal instead of writing them as
     * unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();
    /**
     * Relative paths resolve against the process working directory, so the tool must be started
     * from the project root for the UI and data files to be found.
     */
    private static final Path STATIC_DIR = Path.of("tools/catalog-workbench");
    private static final Path COLLECTIONS_PATH = Path.of("src/main/resources/data/blocodex/catalog/blockodex_collections.json");
    private static final Path OVERRIDES_PATH = Path.of("src/main/resources/data/blocodex/catalog/blockodex_overrides.json");
    /**
     * Binding only to the loopback host means the server can be reached only from this machine.
     */
    private static final String HOST = "127.0.0.1";
    private static final int DEFAULT_PORT = 8787;

    private CatalogWorkbenchServerMain() {
    }

    public static void main(String[] args) throws Exception {
        // These three static calls finish before the server starts, so they have run before any
        // handler reads class_7923 or takes a block snapshot.
        class_155.method_36208();
        class_2966.method_12851();
        class_2966.method_17598();

        // An optional first argument replaces the starting port. A non-numeric value makes
        // parseInt throw NumberFormatException, which stops startup.
        int preferredPort = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        // Tries 20 ports from the preferred one and uses the first that binds; for example, 8787
        // through 8806.
        int port = firstAvailablePort(preferredPort, preferredPort + 20);
        // A backlog of 0 lets the JDK use its default backlog.
        HttpServer server = HttpServer.create(new InetSocketAddress(HOST, port), 0);

        // Only GET is served here; any other method gets a plain-text 405.
        server.createContext("/api/workbench", exchange -> {
            if (!"GET".equalsIgnoreCase(exchange.getRequestMethod())) {
                writeStatus(exchange, 405, "Method Not Allowed");
                return;
            }

            writeJson(exchange, 200, buildWorkbenchPayload());
        });

        server.createContext("/api/export", exchange -> {
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                writeStatus(exchange, 405, "Method Not Allowed");
                return;
            }

            handleExport(exchange);
        });

        // The root context receives every path not claimed by the two /api contexts, because
        // HttpServer picks the longest matching prefix.
        server.createContext("/", CatalogWorkbenchServerMain::serveStatic);
        server.start();

        System.out.println("Blocodex catalog workbench available at http://" + HOST + ":" + port);
        System.out.println("Export target: " + COLLECTIONS_PATH.toAbsolutePath());
        System.out.println("Exclusions target: " + OVERRIDES_PATH.toAbsolutePath());
        System.out.println("Press Ctrl+C to stop the server.");
        // Joining the current thread blocks main forever, which keeps the process alive while the
        // server's threads handle requests until Ctrl+C.
        Thread.currentThread().join();
    }

    /**
     * Builds the GET payload. Ids from both sources are merged and sorted into allEntryIds, so
     * collections without explicit ids can be expanded against block ids and item-only ids alike.
     * The entries array lists block snapshots first, in snapshot order, then item-only ids in
     * sorted order.
     */
    private static JsonObject buildWorkbenchPayload() {
        List<RegisteredBlockSnapshot> blockSnapshots = BlockRegistrySnapshotFactory.snapshot();
        List<String> itemOnlyIds = collectItemOnlyIds();
        List<String> allEntryIds = new ArrayList<>(blockSnapshots.size() + itemOnlyIds.size());
        BlockCollection collections = BlockCollectionLoader.load();
        BlockodexOverrides overrides = BlockodexOverridesLoader.load();

        JsonObject root = new JsonObject();
        JsonArray entriesArray = new JsonArray();
        JsonArray collectionsArray = new JsonArray();

        for (RegisteredBlockSnapshot snapshot : blockSnapshots) {
            allEntryIds.add(snapshot.blockId());
        }
        allEntryIds.addAll(itemOnlyIds);
        // Sorting here gives a stable alphabetical base for pattern-expanded block_ids;
        // resolveCollectionIds also sorts its matches.
        allEntryIds.sort(Comparator.naturalOrder());

        for (RegisteredBlockSnapshot snapshot : blockSnapshots) {
            entriesArray.add(toWorkbenchEntry(snapshot, collections, overrides.excludedBlockIds()));
        }

        for (String itemId : itemOnlyIds) {
            entriesArray.add(toWorkbenchItemEntry(itemId, collections));
        }

        for (CollectionEntry entry : collections.entries()) {
            collectionsArray.add(toWorkbenchCollection(entry, collections, allEntryIds));
        }

        root.addProperty("generated_at", Instant.now().toString());
        root.add("entries", entriesArray);
        root.add("collections", collectionsArray);
        // Excluded ids are sorted so the output has a fixed order even when the loaded set has
        // none.
        root.add("excluded_block_ids", toJsonArray(overrides.excludedBlockIds().stream().sorted().toList()));
        root.addProperty("collection_path", COLLECTIONS_PATH.toAbsolutePath().toString());
        root.addProperty("overrides_path", OVERRIDES_PATH.toAbsolutePath().toString());
        return root;
    }

    /**
     * Turns one block snapshot into a workbench entry. warning_flags gets one string per notable
     * condition: structural_variant when a family variant key is present, no_item when the block
     * has no item, plus air and liquid. A block with a variant key and no item gets
     * [structural_variant, no_item].
     */
    private static JsonObject toWorkbenchEntry(RegisteredBlockSnapshot snapshot, BlockCollection collections, Set<String> excludedBlockIds) {
        JsonObject entry = new JsonObject();
        JsonArray warningFlags = new JsonArray();

        entry.addProperty("id", snapshot.blockId());
        entry.addProperty("entry_type", "block");
        entry.addProperty("namespace", snapshot.namespace());
        entry.addProperty("path", snapshot.path());
        entry.addProperty("excluded", excludedBlockIds.contains(snapshot.blockId()));
        entry.addProperty("air", snapshot.air());
        entry.addProperty("liquid", snapshot.liquid());
        entry.addProperty("has_item", snapshot.hasItem());
        entry.addProperty("has_block", true);

        // Optional family fields are left out rather than written as null, so clients must check
        // whether they are present.
        if (snapshot.familyBaseBlockId() != null) {
            entry.addProperty("family_base_block_id", snapshot.familyBaseBlockId());
        }
        if (snapshot.familyVariantKey() != null) {
            entry.addProperty("family_variant_key", snapshot.familyVariantKey());
            warningFlags.add("structural_variant");
        }
        if (!snapshot.hasItem()) {
            warningFlags.add("no_item");
        }
        if (snapshot.air()) {
            warningFlags.add("air");
        }
        if (snapshot.liquid()) {
            warningFlags.add("liquid");
        }

        entry.add("tag_ids", toJsonArray(snapshot.tagIds().stream().sorted().toList()));
        // collection_ids lists only the leaf collections that matchingLeafCollections reports for
        // this id.
        entry.add("collection_ids", toJsonArray(collections.matchingLeafCollections(snapshot.blockId())));
        entry.add("warning_flags", warningFlags);
        entry.addProperty("suggested_series_key", suggestedSeriesKey(snapshot.path(), snapshot.familyBaseBlockId()));
        return entry;
    }

    /**
     * Builds an entry for an item whose id has no block. When method_12829 returns null for the id
     * string, the entry falls back to the minecraft namespace, uses the raw string as the path,
     * and uses class_1802.field_8162 as the item.
     */
    private static JsonObject toWorkbenchItemEntry(String itemId, BlockCollection collections) {
        class_2960 id = class_2960.method_12829(itemId);
        class_1792 item = id == null ? class_1802.field_8162 : class_7923.field_41178.method_63535(id);
        JsonObject entry = new JsonObject();
        entry.addProperty("id", itemId);
        entry.addProperty("entry_type", "item");
        entry.addProperty("namespace", id == null ? "minecraft" : id.method_12836());
        entry.addProperty("path", id == null ? itemId : id.method_12832());
        // Item-only entries are never excluded, air or liquid, and carry no tags or warnings.
        // Exclusions apply to block ids only, and validateDraft enforces that on export.
        entry.addProperty("excluded", false);
        entry.addProperty("air", false);
        entry.addProperty("liquid", false);
        // has_item is false when the lookup yields class_1802.field_8162, which is the same value
        // used for an id that could not be parsed.
        entry.addProperty("has_item", item != class_1802.field_8162);
        entry.addProperty("has_block", false);
        entry.add("tag_ids", new JsonArray());
        entry.add("warning_flags", new JsonArray());
        entry.add("collection_ids", toJsonArray(collections.matchingLeafCollections(itemId)));
        entry.addProperty("suggested_series_key", suggestedSeriesKey(id == null ? itemId : id.method_12832(), null));
        return entry;
    }

    /**
     * Serializes one collection. Non-leaf collections always get an empty block_ids array, and
     * parent_id appears only when it is set.
     */
    private static JsonObject toWorkbenchCollection(CollectionEntry entry, BlockCollection collections, Collection<String> allEntryIds) {
        JsonObject collection = new JsonObject();
        boolean leaf = collections.isLeaf(entry.id());
        List<String> explicitIds = resolveCollectionIds(entry, leaf, allEntryIds);

        collection.addProperty("id", entry.id());
        collection.addProperty("label_key", entry.labelKey());
        if (entry.parentId() != null) {
            collection.addProperty("parent_id", entry.parentId());
        }
        collection.addProperty("leaf", leaf);
        collection.add("block_ids", toJsonArray(explicitIds));
        return collection;
    }

    /**
     * Explicit ids are returned as stored, without sorting. Otherwise the entry's matchesBlock
     * predicate runs over every known entry id, and the matches are sorted.
     */
    private static List<String> resolveCollectionIds(CollectionEntry entry, boolean leaf, Collection<String> allEntryIds) {
        if (!leaf) {
            return List.of();
        }

        if (entry.hasExplicitBlockIds()) {
            return entry.blockIds();
        }

        return allEntryIds.stream()
                .filter(entry::matchesBlock)
                .sorted()
                .toList();
    }

    /**
     * Handles an export in fixed stages, and each stage can stop with a 400: JSON parsing, payload
     * shape, then validation against the current block and item ids. Files are written only after
     * all three pass, and only when the query does not request a dry run. With dry_run=true the
     * same success response comes back and nothing is written to disk.
     */
    private static void handleExport(HttpExchange exchange) throws IOException {
        boolean dryRun = isDryRun(exchange.getRequestURI());
        JsonObject payload;
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            // getAsJsonObject throws when the body parses to an array, a primitive or JSON null
            // (as an empty body does), so those cases are also reported as malformed.
            payload = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (RuntimeException exception) {
            writeJsonError(exchange, 400, "Malformed JSON payload.");
            return;
        }

        List<CollectionDraft> collections;
        Set<String> excludedBlockIds;
        try {
            // A missing key makes getAsJsonArray return null, and the readers then throw
            // NullPointerException; a key holding a non-array makes the cast throw. Both cases
            // surface as the incomplete-payload error.
            collections = readCollectionDrafts(payload.getAsJsonArray("collections"));
            excludedBlockIds = readStringSet(payload.getAsJsonArray("excluded_block_ids"));
        } catch (RuntimeException exception) {
            writeJsonError(exchange, 400, "Incomplete export payload.");
            return;
        }

        List<RegisteredBlockSnapshot> blockSnapshots = BlockRegistrySnapshotFactory.snapshot();
        Set<String> validBlockIds = blockSnapshots.stream()
            .map(RegisteredBlockSnapshot::blockId)
            .collect(Collectors.toCollection(LinkedHashSet::new));
        // Collections may reference block ids or item-only ids, but exclusions are checked against
        // block ids alone, so two separate sets are built.
        Set<String> validEntryIds = new LinkedHashSet<>(validBlockIds);
        validEntryIds.addAll(collectItemOnlyIds());
        List<String> validationErrors = validateDraft(collections, excludedBlockIds, validBlockIds, validEntryIds);
        if (!validationErrors.isEmpty()) {
            JsonObject error = new JsonObject();
            error.addProperty("message", "Export payload is invalid.");
            error.add("errors", toJsonArray(validationErrors));
            writeJson(exchange, 400, error);
            return;
        }

        if (!dryRun) {
            // Collections are written before overrides. An IOException from either one propagates
            // out of the handler before any JSON response is written.
            writeCollections(collections);
            writeOverrides(excludedBlockIds);
        }

        JsonObject response = new JsonObject();
        response.addProperty("message", dryRun
            ? "Catalog workbench export validated successfully (dry run)."
            : "Catalog workbench export written successfully.");
        response.addProperty("collections_path", COLLECTIONS_PATH.toAbsolutePath().toString());
        response.addProperty("overrides_path", OVERRIDES_PATH.toAbsolutePath().toString());
        response.addProperty("collection_count", collections.size());
        response.addProperty("excluded_block_count", excludedBlockIds.size());
        response.addProperty("dry_run", dryRun);
        writeJson(exchange, 200, response);
    }

    /**
     * Gathers every problem instead of stopping at the first, so the client can show them all at
     * once. The first pass checks ids and label keys and indexes drafts by id. Parents are checked
     * in a second pass, after every id is indexed, so a child may come before its parent. A draft
     * with a blank id is skipped in the first pass but still visited in the second.
     */
    private static List<String> validateDraft(List<CollectionDraft> collections, Set<String> excludedBlockIds, Set<String> validBlockIds, Set<String> validEntryIds) {
        List<String> errors = new ArrayList<>();
        Set<String> seenIds = new LinkedHashSet<>();
        Map<String, CollectionDraft> byId = new LinkedHashMap<>();

        for (CollectionDraft draft : collections) {
            if (draft.id() == null || draft.id().isBlank()) {
                errors.add("A collection is missing an id.");
                continue;
            }

            // When an id repeats, the error is recorded and byId keeps the later draft under that
            // id.
            if (!seenIds.add(draft.id())) {
                errors.add("Duplicate collection id: " + draft.id());
            }

            if (draft.labelKey() == null || draft.labelKey().isBlank()) {
                errors.add("Collection " + draft.id() + " is missing a label_key.");
            }

            byId.put(draft.id(), draft);
        }

        for (CollectionDraft draft : collections) {
            if (draft.parentId() != null && !byId.containsKey(draft.parentId())) {
                errors.add("Collection " + draft.id() + " references missing parent " + draft.parentId() + ".");
            }

            Set<String> seenBlockIds = new LinkedHashSet<>();
            // Entry ids are checked for every draft, including non-leaf drafts, even though
            // writeCollections writes them only for leaves.
            for (String blockId : draft.blockIds()) {
                if (!validEntryIds.contains(blockId)) {
                    errors.add("Collection " + draft.id() + " references unknown entry " + blockId + ".");
                }

                if (!seenBlockIds.add(blockId)) {
                    errors.add("Collection " + draft.id() + " contains duplicate entry " + blockId + ".");
                }
            }
        }

        // readStringSet has already removed duplicates, so only validity is checked here.
        for (String blockId : excludedBlockIds) {
            if (!validBlockIds.contains(blockId)) {
                errors.add("Excluded block id is not a valid block: " + blockId + ".");
            }
        }

        return errors;
    }

    /**
     * Rebuilds the collections file from scratch in draft order, replacing the whole file.
     * parent_id is dropped when null or blank, and block_ids is written only for leaf drafts, so
     * ids sent for non-leaf drafts are discarded.
     */
    private static void writeCollections(List<CollectionDraft> collections) throws IOException {
        JsonObject root = new JsonObject();
        JsonArray array = new JsonArray();
        for (CollectionDraft draft : collections) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", draft.id());
            entry.addProperty("label_key", draft.labelKey());
            if (draft.parentId() != null && !draft.parentId().isBlank()) {
                entry.addProperty("parent_id", draft.parentId());
            }
            if (draft.leaf()) {
                entry.add("block_ids", toJsonArray(draft.blockIds()));
            }
            array.add(entry);
        }

        root.add("collections", array);
        Files.createDirectories(COLLECTIONS_PATH.getParent());
        // A trailing line separator makes the file end with a newline.
        Files.writeString(COLLECTIONS_PATH, GSON.toJson(root) + System.lineSeparator(), StandardCharsets.UTF_8);
    }

    /**
     * Merges rather than replaces: the existing overrides file is read and only excluded_block_ids
     * is overwritten, so other keys survive. Missing enabled_namespaces and block_overrides keys
     * are filled with [minecraft] and an empty object.
     */
    private static void writeOverrides(Set<String> excludedBlockIds) throws IOException {
        JsonObject root;
        if (Files.exists(OVERRIDES_PATH)) {
            try (Reader reader = Files.newBufferedReader(OVERRIDES_PATH, StandardCharsets.UTF_8)) {
                // A file that does not hold a JSON object makes getAsJsonObject throw, and by then
                // the collections file has already been written.
                root = JsonParser.parseReader(reader).getAsJsonObject();
            }
        } else {
            root = new JsonObject();
        }

        if (!root.has("enabled_namespaces")) {
            JsonArray enabledNamespaces = new JsonArray();
            enabledNamespaces.add("minecraft");
            root.add("enabled_namespaces", enabledNamespaces);
        }
        if (!root.has("block_overrides")) {
            root.add("block_overrides", new JsonObject());
        }

        root.add("excluded_block_ids", toJsonArray(excludedBlockIds.stream().sorted().toList()));
        Files.createDirectories(OVERRIDES_PATH.getParent());
        Files.writeString(OVERRIDES_PATH, GSON.toJson(root) + System.lineSeparator(), StandardCharsets.UTF_8);
    }

    /**
     * leaf defaults to false and block_ids to an empty list when absent. id and label_key are
     * required: get returns null for a missing key, and the getAsString call then throws.
     */
    private static List<CollectionDraft> readCollectionDrafts(JsonArray array) {
        List<CollectionDraft> collections = new ArrayList<>();
        for (int index = 0; index < array.size(); index++) {
            JsonObject entry = array.get(index).getAsJsonObject();
            boolean leaf = entry.has("leaf") && entry.get("leaf").getAsBoolean();
            List<String> blockIds = entry.has("block_ids") ? readStringList(entry.getAsJsonArray("block_ids")) : List.of();
            collections.add(new CollectionDraft(
                    entry.get("id").getAsString(),
                    entry.get("label_key").getAsString(),
                    entry.has("parent_id") ? entry.get("parent_id").getAsString() : null,
                    leaf,
                    blockIds
            ));
        }
        return List.copyOf(collections);
    }

    /**
     * Collects the id of every element of class_7923.field_41178 except class_1802.field_8162 for
     * which class_7923.field_41175.method_10250 returns false. The ids are sorted and returned as
     * an immutable list.
     */
    private static List<String> collectItemOnlyIds() {
        List<String> result = new ArrayList<>();
        for (class_1792 item : class_7923.field_41178) {
            if (item == class_1802.field_8162) {
                continue;
            }

            class_2960 id = class_7923.field_41178.method_10221(item);
            if (id != null && !class_7923.field_41175.method_10250(id)) {
                result.add(id.toString());
            }
        }
        result.sort(Comparator.naturalOrder());
        return List.copyOf(result);
    }

    /**
     * Derives a grouping key. A family base id wins, with its namespace removed, so
     * minecraft:oak_planks gives oak_planks. Otherwise a few suffixes map to fixed keys, such as
     * stone_pressure_plate to pressure_plate. Any other path gives the text after its last
     * underscore, so polished_andesite_stairs gives stairs, and a path with no underscore is
     * returned whole.
     */
    private static String suggestedSeriesKey(String path, String familyBaseBlockId) {
        if (familyBaseBlockId != null) {
            int separator = familyBaseBlockId.indexOf(':');
            return separator >= 0 ? familyBaseBlockId.substring(separator + 1) : familyBaseBlockId;
        }

        // Locale.ROOT keeps lowercasing free of locale-specific case rules.
        String normalized = path.toLowerCase(Locale.ROOT);
        if (normalized.endsWith("_wall_torch") || normalized.endsWith("_torch")) {
            return "torch";
        }
        if (normalized.endsWith("_wall_sign") || normalized.endsWith("_hanging_sign") || normalized.endsWith("_sign")) {
            return "sign";
        }
        if (normalized.endsWith("_pressure_plate")) {
            return "pressure_plate";
        }
        if (normalized.endsWith("_fence_gate")) {
            return "fence_gate";
        }

        int lastUnderscore = normalized.lastIndexOf('_');
        return lastUnderscore >= 0 ? normalized.substring(lastUnderscore + 1) : normalized;
    }

    /**
     * Maps the URL path onto STATIC_DIR, with / serving index.html. After normalization the path
     * must still start with STATIC_DIR, so /../x, which normalizes outside it, gets a 404, as do
     * directories and missing files.
     */
    private static void serveStatic(HttpExchange exchange) throws IOException {
        URI requestUri = exchange.getRequestURI();
        String rawPath = requestUri.getPath();
        String relativePath = rawPath == null || rawPath.equals("/") ? "index.html" : rawPath.substring(1);
        Path requested = STATIC_DIR.resolve(relativePath).normalize();

        if (!requested.startsWith(STATIC_DIR) || Files.isDirectory(requested) || !Files.exists(requested)) {
            writeStatus(exchange, 404, "Not Found");
            return;
        }

        // The whole file is read into memory so its exact length can be sent with the headers.
        byte[] body = Files.readAllBytes(requested);
        exchange.getResponseHeaders().set("Content-Type", contentTypeFor(requested));
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream outputStream = exchange.getResponseBody()) {
            outputStream.write(body);
        }
    }

    /**
     * Only four extensions get specific types; anything else, images included, is sent as
     * application/octet-stream.
     */
    private static String contentTypeFor(Path path) {
        String fileName = path.getFileName().toString().toLowerCase(Locale.ROOT);
        if (fileName.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        if (fileName.endsWith(".css")) {
            return "text/css; charset=utf-8";
        }
        if (fileName.endsWith(".js")) {
            return "application/javascript; charset=utf-8";
        }
        if (fileName.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        return "application/octet-stream";
    }

    /**
     * Tests each port by binding a temporary socket, which closes at once. The range is half-open,
     * so for 8787 and 8807 the last port tried is 8806.
     */
    private static int firstAvailablePort(int startInclusive, int endExclusive) {
        for (int port = startInclusive; port < endExclusive; port++) {
            try (ServerSocket socket = new ServerSocket()) {
                socket.bind(new InetSocketAddress(HOST, port));
                return port;
            } catch (IOException ignored) {
                // Try the next port.
            }
        }

        throw new IllegalStateException("Could not find a free local port for the catalog workbench.");
    }

        /**
         * Checks the raw query by substring: any query containing dry_run=true counts, and a
         * missing query means a real write.
         */
        private static boolean isDryRun(URI requestUri) {
        String query = requestUri.getQuery();
        return query != null && query.contains("dry_run=true");
        }

    /**
     * Serializes with the shared pretty-printing Gson and sends the exact UTF-8 byte length up
     * front, so the body is sent with a fixed length.
     */
    private static void writeJson(HttpExchange exchange, int statusCode, JsonObject payload) throws IOException {
        byte[] bytes = GSON.toJson(payload).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(statusCode, bytes.length);
        try (OutputStream outputStream = exchange.getResponseBody()) {
            outputStream.write(bytes);
        }
    }

    private static void writeJsonError(HttpExchange exchange, int statusCode, String message) throws IOException {
        JsonObject payload = new JsonObject();
        payload.addProperty("message", message);
        writeJson(exchange, statusCode, payload);
    }

    /**
     * Plain-text counterpart of writeJson, used for the 404 and 405 responses.
     */
    private static void writeStatus(HttpExchange exchange, int statusCode, String message) throws IOException {
        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(statusCode, bytes.length);
        try (OutputStream outputStream = exchange.getResponseBody()) {
            outputStream.write(bytes);
        }
    }

    /**
     * Keeps the iteration order of values, so callers sort first when order matters.
     */
    private static JsonArray toJsonArray(Collection<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }

    /**
     * getAsString throws on elements it cannot read as a string, and the returned list is
     * immutable.
     */
    private static List<String> readStringList(JsonArray array) {
        List<String> values = new ArrayList<>();
        for (int index = 0; index < array.size(); index++) {
            values.add(array.get(index).getAsString());
        }
        return List.copyOf(values);
    }

    /**
     * Duplicates collapse here, so repeated excluded ids never reach validation. Set.copyOf
     * returns an immutable set with no defined order, so the writers sort it.
     */
    private static Set<String> readStringSet(JsonArray array) {
        return Set.copyOf(new LinkedHashSet<>(readStringList(array)));
    }

    /**
     * A collection as sent by the client in the export payload. parentId is null when absent, and
     * blockIds is never null.
     */
    private record CollectionDraft(String id, String labelKey, String parentId, boolean leaf, List<String> blockIds) {
    }
}
