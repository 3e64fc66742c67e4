/*
 * Assembles the catalog in one static pass. It loads block definitions, item definitions,
 * overrides, the collection tree and the update-group registry, builds a block universe from a
 * registry snapshot, and turns each categorised canonical block and each enabled dex item into an
 * entry. Entries are sorted and stored in an insertion-ordered map keyed by id. A second map sends
 * every lookup id (canonical block, variant or item) to the id its entry is stored under. Both
 * maps go to the BlocCatalog constructor along with the taxonomy, collection and registry.
 */
package io.github.ixrerix.blocodex.catalog;

import io.github.ixrerix.blocodex.taxonomy.BlocodexTaxonomy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class BlocCatalogBuilder {

	private BlocCatalogBuilder() {
	}

	public static BlocCatalog bootstrap(BlocodexTaxonomy taxonomy) {
		final var definitions = BlockodexBlocksLoader.load();
		final var itemDefinitions = BlockodexItemsLoader.loadDefinitions();
		final var overrides = BlockodexOverridesLoader.load();
		final var collection = BlockCollectionLoader.load();
		final var updateGroupRegistry = UpdateGroupRegistryLoader.load();
		// The classification service gets the same taxonomy whose facet order is used below to
		// flatten categories.
		final var universeService = new BlockUniverseService(new DexEligibilityService(new CanonicalBlockResolver()), new VariantResolver(), new BlockClassificationService(taxonomy, updateGroupRegistry), overrides, definitions);
		final var snapshot = BlockRegistrySnapshotFactory.snapshot();
		final var universe = universeService.build(snapshot);

		final var rawEntries = new ArrayList<BlocEntry>();
		for (final var definition : universe.canonicalDefinitions().values()) {
			final var categories = definition.flattenedCategoryIds(taxonomy.facetIdsInOrder());
			// A definition with no category under any facet gets no entry, though its id may still
			// be mapped by the id map built below.
			if (categories.isEmpty()) {
				continue;
			}

			// The first flattened id in facet order becomes the primary node and the rest are
			// secondary. For example, [a, b, c] gives primary a and secondary [b, c], while a
			// single category gives an empty secondary list.
			final var primaryNodeId = categories.getFirst();
			final var secondaryNodeIds = categories.size() > 1 ? categories.subList(1, categories.size()) : List.<String>of();

			rawEntries.add(new BlocEntry(definition.id(), CatalogEntryType.BLOCK, namespaceOf(definition.id()), primaryNodeId, secondaryNodeIds, definition.categories(), definition.variants(), buildSearchTags(definition, categories), definition.paletteEnabled(), definition.introducedInVersion(), definition.introducedInUpdateGroup(), definition.wikiUrl(), definition.wikiSummary()));
		}

		for (final var item : itemDefinitions.values()) {
			if (!item.dexEntry() || !isNamespaceEnabled(item.id(), overrides)) {
				continue;
			}
			// Items get a primary node built as "item." plus their category, so category "tools"
			// gives "item.tools". They have no secondary nodes, facet categories or variants.
			rawEntries.add(new BlocEntry(item.id(), CatalogEntryType.ITEM, namespaceOf(item.id()), "item." + item.category(), List.of(), Map.of(), List.of(), buildItemSearchTags(item.id(), item.category()), item.paletteEnabled(), item.introducedInVersion(), item.introducedInUpdateGroup(), item.wikiUrl(), item.wikiSummary()));
		}

		// Sorting before insertion makes the map iterate by primary node, then id. If a block and
		// an item share an id, the entry later in sort order replaces the earlier one.
		rawEntries.sort(Comparator.comparing(BlocEntry::primaryNodeId).thenComparing(BlocEntry::blockId));
		final var entries = new LinkedHashMap<String, BlocEntry>();
		for (final var entry : rawEntries) {
			entries.put(entry.blockId(), entry);
		}

		// Every lookup id is mapped to the id its entry is keyed by. Later puts overwrite earlier
		// ones, so an item id equal to a block id ends up mapping to itself.
		final var canonicalBlockIdByInputId = new LinkedHashMap<String, String>();
		for (final var canonicalBlockId : universe.canonicalBlockIds()) {
			canonicalBlockIdByInputId.put(canonicalBlockId, canonicalBlockId);
		}
		for (final var decisionEntry : universe.decisionsByBlockId().entrySet()) {
			final var decision = decisionEntry.getValue();
			// Only VARIANT decisions that name a canonical block are redirected; other relation
			// types add nothing here.
			if (decision.relationType() == DexBlockRelationType.VARIANT && decision.canonicalBlockId() != null) {
				canonicalBlockIdByInputId.put(decision.blockId(), decision.canonicalBlockId());
			}
		}
		// This uses the same filter as the item entry loop above, so each item entry gets a
		// self-mapping.
		for (final var item : itemDefinitions.values()) {
			if (!item.dexEntry() || !isNamespaceEnabled(item.id(), overrides)) {
				continue;
			}
			canonicalBlockIdByInputId.put(item.id(), item.id());
		}

		return new BlocCatalog(taxonomy, collection, updateGroupRegistry, entries, canonicalBlockIdByInputId);
	}

	private static boolean isNamespaceEnabled(String entryId, BlockodexOverrides overrides) {
		// An empty enabled-namespace set means every namespace is enabled.
		return overrides.enabledNamespaces().isEmpty() || overrides.enabledNamespaces().contains(namespaceOf(entryId));
	}

	private static String namespaceOf(String entryId) {
		final var index = entryId.indexOf(':');
		// Ids without a colon default to "minecraft", so "stone" gives "minecraft" and "mod:ore"
		// gives "mod".
		return index >= 0 ? entryId.substring(0, index) : "minecraft";
	}

	private static Set<String> buildItemSearchTags(String itemId, String category) {
		final var tags = new LinkedHashSet<String>();
		tags.add(itemId.toLowerCase(Locale.ROOT));
		tags.add(category.toLowerCase(Locale.ROOT));
		// Both tags are lowercased with Locale.ROOT. If the id and category are equal, the set
		// keeps a single tag.
		return Set.copyOf(tags);
	}

	private static Set<String> buildSearchTags(DexBlockDefinition definition, List<String> flattenedCategoryIds) {
		final var tags = new LinkedHashSet<String>();
		tags.add(definition.id().toLowerCase(Locale.ROOT));
		// The version and update group are lowercased without a null check, so each definition
		// must supply both.
		tags.add(definition.introducedInVersion().toLowerCase(Locale.ROOT));
		tags.add(definition.introducedInUpdateGroup().toLowerCase(Locale.ROOT));

		for (final var categoryId : flattenedCategoryIds) {
			tags.add(categoryId.toLowerCase(Locale.ROOT));
		}

		for (final var variantId : definition.variants()) {
			tags.add(variantId.toLowerCase(Locale.ROOT));
		}

		// The LinkedHashSet drops duplicates first. Set.copyOf then makes the set immutable, and
		// its iteration order is not the insertion order.
		return Set.copyOf(tags);
	}

}
