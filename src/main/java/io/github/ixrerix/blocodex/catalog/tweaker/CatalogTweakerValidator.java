/*
 * Checks a catalog draft against the live block and item registries, the taxonomy and itself, and
 * returns every problem as a readable message instead of stopping at the first. Block ids come
 * from BlockRegistrySnapshotFactory, while item ids are only those items not also present as
 * blocks. Block overrides, item overrides and collections are checked in that order, so their
 * messages appear in that order. An empty list means the draft passed.
 */
package io.github.ixrerix.blocodex.catalog.tweaker;

import io.github.ixrerix.blocodex.Blocodex;
import io.github.ixrerix.blocodex.catalog.BlockRegistrySnapshotFactory;
import io.github.ixrerix.blocodex.catalog.ItemCategoryResolver;
import io.github.ixrerix.blocodex.catalog.RegisteredBlockSnapshot;
import io.github.ixrerix.blocodex.taxonomy.BlocodexTaxonomy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class CatalogTweakerValidator {
    private CatalogTweakerValidator() {
    }

    /**
     * The id sets are rebuilt from the registries on every call. The draft must be non-null, and
     * the returned list is unmodifiable.
     */
    public static List<String> validate(CatalogTweakerDraft draft) {
        List<String> errors = new ArrayList<>();
        Set<String> validBlockIds = collectBlockIds();
        Set<String> validItemIds = collectItemOnlyIds();

        validateBlockOverrides(draft.blockOverrides(), validBlockIds, errors);
        validateItemOverrides(draft.itemOverrides(), validItemIds, errors);
        validateCollections(draft.collections(), validBlockIds, validItemIds, errors);
        return List.copyOf(errors);
    }

    private static void validateBlockOverrides(
            Map<String, CatalogTweakerDraft.BlockDraftEntry> overrides,
            Set<String> validBlockIds,
            List<String> errors
    ) {
        BlocodexTaxonomy taxonomy = Blocodex.getTaxonomy();
        Map<String, String> canonicalGraph = new LinkedHashMap<>();

        for (Map.Entry<String, CatalogTweakerDraft.BlockDraftEntry> entry : overrides.entrySet()) {
            String blockId = entry.getKey();
            CatalogTweakerDraft.BlockDraftEntry draftEntry = entry.getValue();
            // An unknown block id skips every later check for that entry, so it yields exactly one
            // message.
            if (!validBlockIds.contains(blockId)) {
                errors.add("Unknown block override id: " + blockId + ".");
                continue;
            }

            if (draftEntry.canonicalId() != null && !draftEntry.canonicalId().isBlank()) {
                if (!validBlockIds.contains(draftEntry.canonicalId())) {
                    errors.add("Block " + blockId + " references unknown canonical id " + draftEntry.canonicalId() + ".");
                } else {
                    // Only canonical targets that are known blocks enter the graph, so cycle
                    // detection never follows unknown ids.
                    canonicalGraph.put(blockId, draftEntry.canonicalId());
                }
            }

            // Only the node ids are checked against the taxonomy; the facet keys themselves are
            // not validated.
            for (Map.Entry<String, List<String>> facetEntry : draftEntry.categories().entrySet()) {
                for (String nodeId : facetEntry.getValue()) {
                    if (!taxonomy.contains(nodeId)) {
                        errors.add("Block " + blockId + " references unknown taxonomy node " + nodeId + ".");
                    }
                }
            }
        }

        // Every block with a canonical link is used as a start, so each member of a cycle gets its
        // own message, and so does any block whose chain leads into a cycle.
        for (String blockId : canonicalGraph.keySet()) {
            detectCycle(blockId, canonicalGraph, errors);
        }
    }

    private static void validateItemOverrides(
            Map<String, CatalogTweakerDraft.ItemDraftEntry> overrides,
            Set<String> validItemIds,
            List<String> errors
    ) {
        for (Map.Entry<String, CatalogTweakerDraft.ItemDraftEntry> entry : overrides.entrySet()) {
            String itemId = entry.getKey();
            CatalogTweakerDraft.ItemDraftEntry draftEntry = entry.getValue();
            // There is no continue here, so an unknown item with an unknown category produces two
            // messages.
            if (!validItemIds.contains(itemId)) {
                errors.add("Unknown item override id: " + itemId + ".");
            }
            if (draftEntry.category() != null
                    && !draftEntry.category().isBlank()
                    && !ItemCategoryResolver.isKnownCategory(draftEntry.category())) {
                errors.add("Item " + itemId + " references unknown item category " + draftEntry.category() + ".");
            }
        }
    }

    private static void validateCollections(
            List<CatalogTweakerDraft.CollectionDraftEntry> collections,
            Set<String> validBlockIds,
            Set<String> validItemIds,
            List<String> errors
    ) {
        Map<String, CatalogTweakerDraft.CollectionDraftEntry> byId = new LinkedHashMap<>();
        // Collection entries may name either a block or an item-only id.
        Set<String> validEntryIds = new LinkedHashSet<>(validBlockIds);
        validEntryIds.addAll(validItemIds);

        for (CatalogTweakerDraft.CollectionDraftEntry collection : collections) {
            if (collection.id() == null || collection.id().isBlank()) {
                errors.add("A collection is missing an id.");
                // A collection without an id is skipped in this pass, so its label and entries go
                // unchecked.
                continue;
            }

            // putIfAbsent keeps the first collection with each id; later duplicates are still
            // checked for their label and entries.
            if (byId.putIfAbsent(collection.id(), collection) != null) {
                errors.add("Duplicate collection id: " + collection.id() + ".");
            }

            if (collection.labelKey() == null || collection.labelKey().isBlank()) {
                errors.add("Collection " + collection.id() + " is missing a label key.");
            }

            Set<String> seenEntryIds = new LinkedHashSet<>();
            for (String entryId : collection.entryIds()) {
                if (!validEntryIds.contains(entryId)) {
                    errors.add("Collection " + collection.id() + " references unknown entry " + entryId + ".");
                }
                // Both checks run for every entry. Example: an unknown id listed twice gives three
                // messages, two for unknown and one for the duplicate.
                if (!seenEntryIds.add(entryId)) {
                    errors.add("Collection " + collection.id() + " contains duplicate entry " + entryId + ".");
                }
            }
        }

        // Parents are resolved in a second pass, after byId is complete, so a parent may appear
        // after its child in the list. Only the parent's presence is checked here.
        for (CatalogTweakerDraft.CollectionDraftEntry collection : collections) {
            if (collection.parentId() != null && !collection.parentId().isBlank() && !byId.containsKey(collection.parentId())) {
                errors.add("Collection " + collection.id() + " references missing parent " + collection.parentId() + ".");
            }
        }
    }

    /**
     * Walks the canonical chain from startBlockId until it reaches a block with no mapping. It
     * reports when a block repeats or the next link leads back to the start. Example: A→B, B→A
     * gives an error when next equals A. With A→B, B→C, C→B, revisiting B flags A as well.
     */
    private static void detectCycle(String startBlockId, Map<String, String> graph, List<String> errors) {
        Set<String> visited = new LinkedHashSet<>();
        String current = startBlockId;
        while (current != null) {
            if (!visited.add(current)) {
                errors.add("Canonical cycle detected for block " + startBlockId + ".");
                return;
            }
            String next = graph.get(current);
            if (startBlockId.equals(next)) {
                errors.add("Canonical cycle detected for block " + startBlockId + ".");
                return;
            }
            current = next;
        }
    }

    private static Set<String> collectBlockIds() {
        Set<String> blockIds = new LinkedHashSet<>();
        for (RegisteredBlockSnapshot snapshot : BlockRegistrySnapshotFactory.snapshot()) {
            blockIds.add(snapshot.blockId());
        }
        // Duplicate snapshot ids collapse into one entry, and the returned set is immutable.
        return Set.copyOf(blockIds);
    }

    // Item ids that are not also registered as blocks, skipping air.
    private static Set<String> collectItemOnlyIds() {
        Set<String> itemIds = new LinkedHashSet<>();
        for (class_1792 item : class_7923.field_41178) {
            if (item == class_1802.field_8162) {
                continue;
            }

            class_2960 identifier = class_7923.field_41178.method_10221(item);
            // An item whose identifier method_10250 finds in field_41175 is left out, so an item
            // override keyed by such an id is reported as unknown.
            if (identifier != null && !class_7923.field_41175.method_10250(identifier)) {
                itemIds.add(identifier.toString());
            }
        }
        return Set.copyOf(itemIds);
    }
}
