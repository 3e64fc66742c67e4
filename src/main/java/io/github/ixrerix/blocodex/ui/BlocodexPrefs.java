/*
 * Keeps the client's per-world UI preferences in one current instance, which initForWorld and
 * onWorldLeft swap. initForWorld loads the world's JSON file into fresh sets, and each later
 * change rewrites the whole file through save. The static track-id builders produce the strings
 * stored in trackedSections, told apart by their first field.
 */
package io.github.ixrerix.blocodex.ui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import io.github.ixrerix.blocodex.Blocodex;
import io.github.ixrerix.blocodex.catalog.SourceSection;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Client preferences of one world: expanded sidebar nodes and followed sections. Saved as JSON in
 * config/blocodex/prefs/, one file per world key. Outside a world they live in memory only.
 */
@Environment(EnvType.CLIENT)
public final class BlocodexPrefs {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Starts with no file, so get() returns usable prefs before any world is joined and changes
     * made then are never written.
     */
    private static BlocodexPrefs current = new BlocodexPrefs(null);

    /**
     * Null while no world is joined; nothing is written then.
     */
    private final Path file;
    private final Set<String> expandedSidebarNodes = new LinkedHashSet<>();
    private final Set<String> trackedSections = new LinkedHashSet<>();

    private BlocodexPrefs(Path file) {
        this.file = file;
    }

    public static BlocodexPrefs get() {
        return current;
    }

    /**
     * A missing or unreadable file starts the world with empty prefs.
     */
    public static void initForWorld(String worldKey) {
        // Each character outside letters, digits, '.', '_' and '-' becomes '_', so "My World!"
        // gives the file "My_World_.json".
        String safeKey = worldKey.replaceAll("[^A-Za-z0-9._-]", "_");
        BlocodexPrefs prefs = new BlocodexPrefs(FabricLoader.getInstance().getConfigDir()
                .resolve("blocodex")
                .resolve("prefs")
                .resolve(safeKey + ".json"));
        if (Files.isRegularFile(prefs.file)) {
            try (Reader reader = Files.newBufferedReader(prefs.file, StandardCharsets.UTF_8)) {
                // Either list may be absent from the JSON, hence the null checks before adding.
                StoredPrefs stored = GSON.fromJson(reader, StoredPrefs.class);
                if (stored != null) {
                    if (stored.expandedSidebarNodes() != null) prefs.expandedSidebarNodes.addAll(stored.expandedSidebarNodes());
                    if (stored.trackedSections() != null) prefs.trackedSections.addAll(stored.trackedSections());
                }
            } catch (IOException | RuntimeException e) {
                // The prefs still take this file, so the next change rewrites it with the current
                // sets.
                Blocodex.LOGGER.warn("Blocodex prefs could not be read from {}", prefs.file, e);
            }
        }
        // current changes only after loading ends, so get() never returns a half-filled instance.
        current = prefs;
    }

    public static void onWorldLeft() {
        current = new BlocodexPrefs(null);
    }

    /**
     * Example: sectionTrackId("minecraft", BLOCKS) gives "section|minecraft|BLOCKS".
     */
    public static String sectionTrackId(String namespace, SourceSection section) {
        return "section|" + namespace + "|" + section.name();
    }

    public static String collectionTrackId(String namespace, SourceSection section, String nodeId) {
        // Example: collectionTrackId("minecraft", BLOCKS, "redstone") gives
        // "collection|minecraft|BLOCKS|redstone".
        return "collection|" + namespace + "|" + section.name() + "|" + nodeId;
    }

    public static String biomeTrackId(String namespace, String nodeId) {
        // Example: biomeTrackId("minecraft", "nether") gives "biome|minecraft|nether".
        return "biome|" + namespace + "|" + nodeId;
    }

    /**
     * The form older prefs stored collections under, before section-qualified ids.
     */
    public static String legacyCollectionTrackId(String nodeId) {
        // Always the minecraft namespace and no section field.
        return "collection_auto|minecraft|" + nodeId;
    }

    public Set<String> expandedSidebarNodes() {
        // A read-only view of the live set, so it shows changes made after it was obtained.
        return Collections.unmodifiableSet(this.expandedSidebarNodes);
    }

    public void replaceExpandedSidebarNodes(Collection<String> nodeIds) {
        // Clearing before adding replaces the set; the new ids keep the order of the given
        // collection.
        this.expandedSidebarNodes.clear();
        this.expandedSidebarNodes.addAll(nodeIds);
        save();
    }

    /**
     * In insertion order, so the dashboard lists followed items in the order they were followed.
     */
    public Set<String> trackedSections() {
        return Collections.unmodifiableSet(this.trackedSections);
    }

    /**
     * Returns true when the id is now tracked.
     */
    public boolean toggleTracked(String trackId) {
        // remove returns true when the id was present, so tracked is true only when it was absent;
        // re-adding puts it at the end of the order, e.g. untracking then tracking an id moves it
        // last.
        boolean tracked = !this.trackedSections.remove(trackId);
        if (tracked) {
            this.trackedSections.add(trackId);
        }
        // Every toggle writes the file, whether the id was added or removed.
        save();
        return tracked;
    }

    private void save() {
        // No file outside a world: changes stay in memory and are dropped by onWorldLeft.
        if (this.file == null) {
            return;
        }
        try {
            // The prefs folders are created on every save, so the first save in a world also
            // works.
            Files.createDirectories(this.file.getParent());
            try (Writer writer = Files.newBufferedWriter(this.file, StandardCharsets.UTF_8)) {
                // Lists keep the sets' insertion order in the JSON arrays.
                GSON.toJson(new StoredPrefs(List.copyOf(this.expandedSidebarNodes), List.copyOf(this.trackedSections)), writer);
            }
        } catch (IOException | RuntimeException e) {
            // A failed write is only logged; the in-memory sets keep the change.
            Blocodex.LOGGER.warn("Blocodex prefs could not be saved to {}", this.file, e);
        }
    }

    /**
     * The JSON shape: an object with the arrays expandedSidebarNodes and trackedSections.
     */
    private record StoredPrefs(List<String> expandedSidebarNodes, List<String> trackedSections) {
    }
}
