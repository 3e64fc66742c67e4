/*
 * Holds a fixed, read-only set of catalog entries and indexes them for lookup by entry id, by raw
 * block id, by source namespace and by UI section. It also offers filtered scans by facet,
 * taxonomy node, version, update group and search text. The constructor does all the indexing
 * once: entries keep the order of the input map, are grouped by sourceNamespace, and each group
 * becomes a CatalogSource with a display name and its supported sections. The query methods only
 * read these immutable structures, and the section and redstone checks go through the shared
 * BlockCollection.
 */
package io.github.ixrerix.blocodex.catalog;

import io.github.ixrerix.blocodex.taxonomy.BlocodexTaxonomy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Runtime index over the generated catalog.
 */
public final class BlocCatalog {

    private final BlocodexTaxonomy taxonomy;

    private final BlockCollection blockCollection;

    private final UpdateGroupRegistry updateGroupRegistry;

    private final List<BlocEntry> orderedEntries;

    private final Map<String, BlocEntry> entries;

    /**
     * Maps a raw block id to the id of the entry that represents it. BlockDiscoveryService looks
     * up broken blocks here.
     */
    private final Map<String, String> canonicalIdByBlockId;

    private final List<CatalogSource> sources;

    /**
     * Keeps the grouping order, not the sorted order of sources.
     */
    private final Map<String, CatalogSource> sourcesByNamespace;

    private final Map<String, List<BlocEntry>> entriesBySource;

    public BlocCatalog(
            BlocodexTaxonomy taxonomy,
            BlockCollection blockCollection,
            UpdateGroupRegistry updateGroupRegistry,
            Map<String, BlocEntry> entries,
            Map<String, String> canonicalIdByBlockId) {
        this.taxonomy = taxonomy;
        this.blockCollection = blockCollection;
        this.updateGroupRegistry = updateGroupRegistry;
        // Copied into a LinkedHashMap, so orderedEntries and the per-source lists follow the
        // caller's insertion order, and later changes to the passed map do not show up here.
        this.entries = Collections.unmodifiableMap(new LinkedHashMap<>(entries));
        this.orderedEntries = List.copyOf(this.entries.values());
        this.canonicalIdByBlockId = Collections.unmodifiableMap(new LinkedHashMap<>(canonicalIdByBlockId));

        // Groups entries by namespace in order of first appearance. For example, entries from
        // minecraft, mymod, minecraft give two groups, minecraft then mymod, and each group keeps
        // its own entry order.
        Map<String, List<BlocEntry>> mutableEntriesBySource = new LinkedHashMap<>();
        for (BlocEntry entry : orderedEntries) {
            mutableEntriesBySource.computeIfAbsent(entry.sourceNamespace(), ignored -> new ArrayList<>()).add(entry);
        }

        Map<String, CatalogSource> mutableSourcesByNamespace = new LinkedHashMap<>();
        List<CatalogSource> mutableSources = new ArrayList<>();
        for (Map.Entry<String, List<BlocEntry>> sourceEntry : mutableEntriesBySource.entrySet()) {
            CatalogSource source = new CatalogSource(
                    sourceEntry.getKey(),
                    resolveSourceDisplayName(sourceEntry.getKey()),
                    "minecraft".equals(sourceEntry.getKey()),
                    supportedSectionsFor(sourceEntry.getKey(), sourceEntry.getValue(), blockCollection));
            mutableSourcesByNamespace.put(source.namespace(), source);
            mutableSources.add(source);
        }

        // Puts minecraft first, because reverseOrder on the boolean ranks true before false. The
        // rest are sorted by display name ignoring case, with ties broken by namespace. For
        // example, zeta_mod, minecraft and alpha with no mod names become Minecraft, Alpha, Zeta
        // Mod.
        mutableSources.sort(
                Comparator.comparing(CatalogSource::isMinecraft, Comparator.reverseOrder())
                        .thenComparing(source -> source.displayName().toLowerCase(Locale.ROOT))
                        .thenComparing(CatalogSource::namespace));

        // Each group is copied into an unmodifiable list, so callers of entriesForSource cannot
        // change the index.
        Map<String, List<BlocEntry>> immutableEntriesBySource = new LinkedHashMap<>();
        for (Map.Entry<String, List<BlocEntry>> sourceEntry : mutableEntriesBySource.entrySet()) {
            immutableEntriesBySource.put(sourceEntry.getKey(), List.copyOf(sourceEntry.getValue()));
        }

        this.sources = List.copyOf(mutableSources);
        this.sourcesByNamespace = Collections.unmodifiableMap(new LinkedHashMap<>(mutableSourcesByNamespace));
        this.entriesBySource = Collections.unmodifiableMap(immutableEntriesBySource);
    }

    /**
     * Gives an empty catalog with an empty taxonomy, collection and registry, used as the initial
     * value in Blocodex. Every query on it returns an empty result.
     */
    public static BlocCatalog empty() {
        return new BlocCatalog(
                BlocodexTaxonomy.empty(),
                BlockCollection.empty(),
                UpdateGroupRegistry.empty(),
                Map.of(),
                Map.of());
    }

    public Collection<BlocEntry> entries() {
        return orderedEntries;
    }

    public List<CatalogSource> sources() {
        return sources;
    }

    public BlocodexTaxonomy taxonomy() {
        return taxonomy;
    }

    public BlockCollection blockCollection() {
        return blockCollection;
    }

    public UpdateGroupRegistry updateGroupRegistry() {
        return updateGroupRegistry;
    }

    public Optional<BlocEntry> findById(String blockId) {
        return Optional.ofNullable(entries.get(blockId));
    }

    public Optional<String> canonicalEntryIdForBlock(String blockId) {
        return Optional.ofNullable(canonicalIdByBlockId.get(blockId));
    }

    public Optional<CatalogSource> findSource(String namespace) {
        return Optional.ofNullable(sourcesByNamespace.get(namespace));
    }

    public List<BlocEntry> entriesForSource(String namespace) {
        return entriesBySource.getOrDefault(namespace, List.of());
    }

    /**
     * OVERVIEW returns the whole source list unchanged. BIOMES is empty for any namespace other
     * than minecraft, and the other sections filter the source list again on each call.
     */
    public List<BlocEntry> entriesForSourceAndSection(String namespace, SourceSection section) {
        List<BlocEntry> sourceEntries = entriesForSource(namespace);
        return switch (section) {
            case OVERVIEW -> sourceEntries;
            case BLOCKS -> sourceEntries.stream().filter(BlocEntry::isBlockEntry).toList();
            case ITEMS -> sourceEntries.stream().filter(BlocEntry::isItemEntry).toList();
            case BIOMES -> "minecraft".equals(namespace)
                    ? sourceEntries.stream().filter(this::isBiomeEntry).toList()
                    : List.of();
            case REDSTONE -> sourceEntries.stream().filter(this::isRedstoneEntry).toList();
        };
    }

    public List<BlocEntry> entriesForFacet(String facetId) {
        return orderedEntries.stream()
                .filter(entry -> !entry.categoryIdsForFacet(facetId).isEmpty())
                .collect(Collectors.toList());
    }

    /**
     * Keeps an entry when any of its display node ids satisfies
     * taxonomy.isDescendantOrSelf(candidate, nodeId), so entries placed under descendants of the
     * node match as well.
     */
    public List<BlocEntry> entriesForNode(String nodeId) {
        return orderedEntries.stream()
                .filter(entry -> entry.allDisplayNodeIds().stream()
                        .anyMatch(candidateNodeId -> taxonomy.isDescendantOrSelf(candidateNodeId, nodeId)))
                .collect(Collectors.toList());
    }

    public List<String> categoriesForBlock(String blockId) {
        return findById(blockId).map(BlocEntry::categoryIds).orElse(List.of());
    }

    public List<String> variantsForCanonical(String blockId) {
        return findById(blockId).map(BlocEntry::variantBlockIds).orElse(List.of());
    }

    /**
     * Compares with equals, so the version string must match exactly.
     */
    public List<BlocEntry> entriesIntroducedInVersion(String version) {
        return orderedEntries.stream()
                .filter(entry -> entry.introducedInVersion().equals(version))
                .collect(Collectors.toList());
    }

    public List<BlocEntry> entriesIntroducedInUpdateGroup(String updateGroupId) {
        return orderedEntries.stream()
                .filter(entry -> entry.introducedInUpdateGroup().equals(updateGroupId))
                .collect(Collectors.toList());
    }

    /**
     * A null or blank query returns the stored ordered list itself, not a filtered copy.
     */
    public List<BlocEntry> search(String query) {
        if (query == null || query.isBlank()) {
            return orderedEntries;
        }

        return orderedEntries.stream()
                .filter(entry -> entry.matchesSearch(query))
                .collect(Collectors.toList());
    }

    public int size() {
        return orderedEntries.size();
    }

    /**
     * Decides which sections a source offers, always in the order BLOCKS, ITEMS, BIOMES, REDSTONE;
     * OVERVIEW is never added. BIOMES needs the minecraft namespace and at least one block entry,
     * and REDSTONE needs at least one entry listed in the redstone collection.
     */
    private static List<SourceSection> supportedSectionsFor(
            String namespace,
            List<BlocEntry> entries,
            BlockCollection blockCollection) {
        boolean hasBlocks = entries.stream().anyMatch(BlocEntry::isBlockEntry);
        boolean hasItems = entries.stream().anyMatch(BlocEntry::isItemEntry);
        boolean hasRedstone = entries.stream()
                .anyMatch(entry -> blockCollection.containsBlock("redstone", entry.blockId()));

        List<SourceSection> sections = new ArrayList<>();
        if (hasBlocks) {
            sections.add(SourceSection.BLOCKS);
        }
        if (hasItems) {
            sections.add(SourceSection.ITEMS);
        }
        if ("minecraft".equals(namespace) && hasBlocks) {
            sections.add(SourceSection.BIOMES);
        }
        if (hasRedstone) {
            sections.add(SourceSection.REDSTONE);
        }
        return List.copyOf(sections);
    }

    private boolean isRedstoneEntry(BlocEntry entry) {
        return blockCollection.containsBlock("redstone", entry.blockId());
    }

    /**
     * All three conditions must hold: it is a block entry, it has at least one category under the
     * WORLD_CONTEXT facet, and it is in the natural_blocks collection.
     */
    private boolean isBiomeEntry(BlocEntry entry) {
        return entry.isBlockEntry()
                && !entry.categoryIdsForFacet("WORLD_CONTEXT").isEmpty()
                && blockCollection.containsBlock("natural_blocks", entry.blockId());
    }

    /**
     * Prefers the name from the metadata of the mod container for that namespace. It falls back to
     * a title-cased namespace when no container matches or the name is null or blank.
     */
    private static String resolveSourceDisplayName(String namespace) {
        if ("minecraft".equals(namespace)) {
            return "Minecraft";
        }

        return FabricLoader.getInstance().getModContainer(namespace)
                .map(container -> container.getMetadata().getName())
                .filter(name -> name != null && !name.isBlank())
                .orElseGet(() -> titleCaseNamespace(namespace));
    }

    /**
     * Treats dashes and underscores as spaces and capitalises the first letter of each word, so
     * my-cool_mod becomes My Cool Mod. If only separators are left, as with __, the namespace is
     * returned unchanged.
     */
    private static String titleCaseNamespace(String namespace) {
        String[] parts = namespace.replace('-', ' ').replace('_', ' ').split("\\s+");
        StringJoiner joiner = new StringJoiner(" ");
        for (String part : parts) {
            if (part.isBlank()) {
                continue;
            }
            joiner.add(Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }

        String result = joiner.toString();
        return result.isBlank() ? namespace : result;
    }
}
