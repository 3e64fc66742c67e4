/*
 * Holds pending catalog edits for blocks, items and collections as an immutable value and layers
 * them over the base catalog data. Each with method builds a new draft through the constructor,
 * which copies and freezes every entry, so no mutable state is shared between drafts. mergeInto
 * folds block entries into base BlockodexOverrides, mergeItemsInto applies item entries to base
 * item definitions, and collectionsOr swaps in the draft's collection list when it has one. Blank
 * strings and null Booleans mean unset throughout and fall back to base values.
 */
package io.github.ixrerix.blocodex.catalog.tweaker;

import io.github.ixrerix.blocodex.catalog.BlockCollection;
import io.github.ixrerix.blocodex.catalog.BlockodexOverrides;
import io.github.ixrerix.blocodex.catalog.CollectionEntry;
import io.github.ixrerix.blocodex.catalog.DexItemDefinition;
import io.github.ixrerix.blocodex.catalog.ManualBlockOverride;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public record CatalogTweakerDraft(
        Map<String, CatalogTweakerDraft.BlockDraftEntry> blockOverrides,
        Map<String, CatalogTweakerDraft.ItemDraftEntry> itemOverrides,
        List<CatalogTweakerDraft.CollectionDraftEntry> collections
) {
    /**
     * Normalizes the input: null maps or lists become empty, a null block or item entry becomes
     * that type's empty entry, null collection entries are dropped, and every result is immutable.
     */
    public CatalogTweakerDraft {
        blockOverrides = copyBlockOverrides(blockOverrides);
        itemOverrides = copyItemOverrides(itemOverrides);
        collections = copyCollections(collections);
    }

    public static CatalogTweakerDraft empty() {
        return new CatalogTweakerDraft(Map.of(), Map.of(), List.of());
    }

    public boolean isEmpty() {
        return blockOverrides.isEmpty() && itemOverrides.isEmpty() && collections.isEmpty();
    }

    /**
     * Goes through the constructor again, so each entry is rebuilt through its own copy method.
     */
    public CatalogTweakerDraft copy() {
        return new CatalogTweakerDraft(blockOverrides, itemOverrides, collections);
    }

    public CatalogTweakerDraft withCollections(List<CollectionDraftEntry> newCollections) {
        return new CatalogTweakerDraft(blockOverrides, itemOverrides, newCollections);
    }

    /**
     * A null or no-op entry deletes the key instead of being stored, so clearing every field of a
     * block removes the block from the draft and from isEmpty's check.
     */
    public CatalogTweakerDraft withBlockOverride(String blockId, BlockDraftEntry entry) {
        Map<String, BlockDraftEntry> updated = new LinkedHashMap<>(blockOverrides);
        if (entry == null || entry.isNoop()) {
            updated.remove(blockId);
        } else {
            updated.put(blockId, entry);
        }
        return new CatalogTweakerDraft(updated, itemOverrides, collections);
    }

    public CatalogTweakerDraft withItemOverride(String itemId, ItemDraftEntry entry) {
        Map<String, ItemDraftEntry> updated = new LinkedHashMap<>(itemOverrides);
        if (entry == null || entry.isNoop()) {
            updated.remove(itemId);
        } else {
            updated.put(itemId, entry);
        }
        return new CatalogTweakerDraft(blockOverrides, updated, collections);
    }

    /**
     * Ignores this draft's state: block and item overrides are cleared and the collections are
     * rebuilt from the given collection's entries.
     */
    public CatalogTweakerDraft resetToAppliedCollections(BlockCollection collection) {
        return new CatalogTweakerDraft(
                Map.of(),
                Map.of(),
                collection.entries().stream().map(CollectionDraftEntry::from).toList()
        );
    }

    /**
     * Map.copyOf rejects null keys, so a null block id throws here.
     */
    private static Map<String, BlockDraftEntry> copyBlockOverrides(Map<String, BlockDraftEntry> entries) {
        Map<String, BlockDraftEntry> copied = new LinkedHashMap<>();
        if (entries != null) {
            entries.forEach((id, entry) -> copied.put(id, entry == null ? BlockDraftEntry.empty() : entry.copy()));
        }
        return Map.copyOf(copied);
    }

    private static Map<String, ItemDraftEntry> copyItemOverrides(Map<String, ItemDraftEntry> entries) {
        Map<String, ItemDraftEntry> copied = new LinkedHashMap<>();
        if (entries != null) {
            entries.forEach((id, entry) -> copied.put(id, entry == null ? ItemDraftEntry.empty() : entry.copy()));
        }
        return Map.copyOf(copied);
    }

    private static List<CollectionDraftEntry> copyCollections(List<CollectionDraftEntry> entries) {
        List<CollectionDraftEntry> copied = new ArrayList<>();
        if (entries != null) {
            for (CollectionDraftEntry entry : entries) {
                if (entry != null) {
                    copied.add(entry.copy());
                }
            }
        }
        return List.copyOf(copied);
    }

    /**
     * excluded is the inverse of ManualBlockOverride.dexEntry; null or blank in any field leaves
     * that field to the base.
     */
    public record BlockDraftEntry(
            Boolean excluded,
            String canonicalId,
            Boolean paletteEnabled,
            String introducedInVersion,
            String introducedInUpdateGroup,
            Map<String, List<String>> categories
    ) {
        public BlockDraftEntry {
            categories = copyCategories(categories);
        }

        public static BlockDraftEntry empty() {
            return new BlockDraftEntry(null, null, null, null, null, Map.of());
        }

        public BlockDraftEntry copy() {
            return new BlockDraftEntry(excluded, canonicalId, paletteEnabled, introducedInVersion, introducedInUpdateGroup, categories);
        }

        /**
         * Blank strings count as unset, matching toManualOverride, which turns them into null.
         */
        public boolean isNoop() {
            return excluded == null
                    && blank(canonicalId)
                    && paletteEnabled == null
                    && blank(introducedInVersion)
                    && blank(introducedInUpdateGroup)
                    && categories.isEmpty();
        }

        /**
         * Converts the draft alone, without a base, into an override: blank strings become null
         * and replaceCategories is always true.
         */
        public ManualBlockOverride toManualOverride() {
            // Three-way mapping: TRUE gives dexEntry false, FALSE gives true, and null stays null;
            // the unboxing comparison runs only after the null check.
            Boolean dexEntry = excluded == null ? null : excluded == false;
            return new ManualBlockOverride(
                    blank(canonicalId) ? null : canonicalId,
                    dexEntry,
                    paletteEnabled,
                    blank(introducedInVersion) ? null : introducedInVersion,
                    blank(introducedInUpdateGroup) ? null : introducedInUpdateGroup,
                    categories,
                    true
            );
        }
    }

    /**
     * Item-side draft; category is stored as a raw string and is not checked against
     * ItemCategoryResolver here.
     */
    public record ItemDraftEntry(
            Boolean excluded,
            String category,
            String introducedInVersion,
            String introducedInUpdateGroup
    ) {
        public static ItemDraftEntry empty() {
            return new ItemDraftEntry(null, null, null, null);
        }

        public ItemDraftEntry copy() {
            return new ItemDraftEntry(excluded, category, introducedInVersion, introducedInUpdateGroup);
        }

        public boolean isNoop() {
            return excluded == null
                    && blank(category)
                    && blank(introducedInVersion)
                    && blank(introducedInUpdateGroup);
        }

        /**
         * Each draft field wins when set, otherwise the base value is kept, and a missing base is
         * replaced by DexItemDefinition.defaultFor. Example: excluded null and category combat
         * over a base with dexEntry true keep dexEntry true and change only the category. The
         * third argument is always true, and palette, variants and wiki fields always come from
         * the base.
         */
        public DexItemDefinition applyTo(String itemId, DexItemDefinition baseDefinition) {
            DexItemDefinition base = baseDefinition == null ? DexItemDefinition.defaultFor(itemId) : baseDefinition;
            boolean dexEntry = excluded == null ? base.dexEntry() : excluded == false;
            return new DexItemDefinition(
                    itemId,
                    dexEntry,
                    true,
                    base.paletteEnabled(),
                    base.variants(),
                    blank(introducedInVersion) ? base.introducedInVersion() : introducedInVersion,
                    blank(introducedInUpdateGroup) ? base.introducedInUpdateGroup() : introducedInUpdateGroup,
                    blank(category) ? base.category() : category,
                    base.wikiUrl(),
                    base.wikiSummary()
            );
        }
    }

    public record CollectionDraftEntry(
            String id,
            String labelKey,
            String parentId,
            List<String> entryIds
    ) {
        public CollectionDraftEntry {
            // A null id list becomes empty; a non-null list is copied immutably.
            entryIds = entryIds == null ? List.of() : List.copyOf(entryIds);
        }

        public static CollectionDraftEntry from(CollectionEntry entry) {
            return new CollectionDraftEntry(entry.id(), entry.labelKey(), entry.parentId(), entry.blockIds());
        }

        public CollectionDraftEntry copy() {
            return new CollectionDraftEntry(id, labelKey, parentId, entryIds);
        }

        /**
         * The fifth constructor argument is always an empty list, so whatever a source
         * CollectionEntry held there does not survive a from and toCollectionEntry round trip.
         */
        public CollectionEntry toCollectionEntry() {
            return new CollectionEntry(id, labelKey, parentId, entryIds, List.of());
        }
    }

    /**
     * Makes three passes over the draft. First the excluded flags edit a copy of the base
     * exclusion set; then each base override is kept, merged with its draft, or dropped if the
     * merge leaves nothing set; last, draft entries not yet placed become new overrides. Example:
     * base excludes x, and a draft for x with excluded FALSE removes x from the set and gives its
     * override dexEntry true.
     */
    public BlockodexOverrides mergeInto(BlockodexOverrides baseOverrides) {
        Set<String> excludedBlockIds = new LinkedHashSet<>(baseOverrides.excludedBlockIds());
        Map<String, ManualBlockOverride> mergedOverrides = new LinkedHashMap<>();

        for (Map.Entry<String, BlockDraftEntry> entry : blockOverrides.entrySet()) {
            BlockDraftEntry draftEntry = entry.getValue();
            // TRUE adds the id, FALSE removes it, and null leaves base membership as it is; base
            // ids keep their order and new ids are appended.
            if (Boolean.TRUE.equals(draftEntry.excluded())) {
                excludedBlockIds.add(entry.getKey());
            } else if (Boolean.FALSE.equals(draftEntry.excluded())) {
                excludedBlockIds.remove(entry.getKey());
            }
        }

        baseOverrides.overrideEntries().forEach((blockId, baseOverride) -> {
            BlockDraftEntry draft = blockOverrides.get(blockId);
            if (draft == null) {
                mergedOverrides.put(blockId, baseOverride);
                return;
            }
            ManualBlockOverride merged = mergeBlockOverride(baseOverride, draft);
            // A merge with nothing set is dropped rather than stored as an empty override.
            if (!isEmptyManualOverride(merged)) {
                mergedOverrides.put(blockId, merged);
            }
        });

        // Draft entries without a matching base override become new overrides
        for (Map.Entry<String, BlockDraftEntry> entry : blockOverrides.entrySet()) {
            // A base id can reach this loop only if its merge came out empty, which needs an
            // all-unset draft; toManualOverride of such a draft is empty too, so the id stays
            // dropped.
            if (mergedOverrides.containsKey(entry.getKey())) {
                continue;
            }
            ManualBlockOverride override = entry.getValue().toManualOverride();
            if (!isEmptyManualOverride(override)) {
                mergedOverrides.put(entry.getKey(), override);
            }
        }

        // Enabled namespaces pass through from the base untouched.
        return new BlockodexOverrides(baseOverrides.enabledNamespaces(), excludedBlockIds, mergedOverrides);
    }

    /**
     * Drafts are applied on top of the current merged map, so an item absent from the base gets a
     * default definition with the draft fields over it. The result is immutable with unspecified
     * iteration order.
     */
    public Map<String, DexItemDefinition> mergeItemsInto(Map<String, DexItemDefinition> baseDefinitions) {
        Map<String, DexItemDefinition> mergedDefinitions = new LinkedHashMap<>(baseDefinitions);
        itemOverrides.forEach((itemId, draftEntry) -> {
            DexItemDefinition merged = draftEntry.applyTo(itemId, mergedDefinitions.get(itemId));
            mergedDefinitions.put(itemId, merged);
        });
        return Map.copyOf(mergedDefinitions);
    }

    /**
     * All or nothing: an empty draft list keeps the whole base collection, otherwise the draft
     * list replaces it entirely with no per-entry merge.
     */
    public BlockCollection collectionsOr(BlockCollection baseCollection) {
        if (collections.isEmpty()) {
            return baseCollection;
        }
        return new BlockCollection(collections.stream().map(CollectionDraftEntry::toCollectionEntry).toList());
    }

    /**
     * Field by field, a set draft value wins over the base. Example: base dexEntry true with draft
     * excluded TRUE gives false, while draft excluded null keeps true.
     */
    private static ManualBlockOverride mergeBlockOverride(ManualBlockOverride base, BlockDraftEntry draft) {
        Boolean baseDexEntry = base.dexEntry();
        Boolean mergedDexEntry = draft.excluded() == null
                ? baseDexEntry
                : Boolean.valueOf(!draft.excluded());
        // Categories are replaced as a whole, not merged per facet. An empty draft map keeps the
        // base categories and the base's replaceCategories flag.
        Map<String, List<String>> categories = draft.categories().isEmpty()
                ? base.categories()
                : draft.categories();

        return new ManualBlockOverride(
                blank(draft.canonicalId()) ? base.canonicalId() : draft.canonicalId(),
                mergedDexEntry,
                draft.paletteEnabled() == null ? base.paletteEnabled() : draft.paletteEnabled(),
                blank(draft.introducedInVersion()) ? base.introducedInVersion() : draft.introducedInVersion(),
                blank(draft.introducedInUpdateGroup()) ? base.introducedInUpdateGroup() : draft.introducedInUpdateGroup(),
                categories,
                draft.categories().isEmpty() ? base.replaceCategories() : true
        );
    }

    /**
     * replaceCategories is not considered, so an override that holds only that flag counts as
     * empty.
     */
    private static boolean isEmptyManualOverride(ManualBlockOverride override) {
        return override.canonicalId() == null
                && override.dexEntry() == null
                && override.paletteEnabled() == null
                && override.introducedInVersion() == null
                && override.introducedInUpdateGroup() == null
                && override.categories().isEmpty();
    }

    /**
     * A null node list becomes an empty list, while a null facet id throws from Map.copyOf.
     */
    private static Map<String, List<String>> copyCategories(Map<String, List<String>> categories) {
        Map<String, List<String>> copied = new LinkedHashMap<>();
        if (categories != null) {
            categories.forEach((facetId, nodeIds) -> copied.put(facetId, nodeIds == null ? List.of() : List.copyOf(nodeIds)));
        }
        return Map.copyOf(copied);
    }

    /**
     * Whitespace-only text, such as two spaces, counts as unset just like null.
     */
    private static boolean blank(String value) {
        return value == null || value.isBlank();
    }
}
