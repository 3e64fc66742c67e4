/*
 * Holds one immutable catalog entry for a block or an item. The compact constructor fills
 * defaults, normalises the wiki fields and copies every collection. The instance methods derive
 * flattened category lists, substring search matches, a wiki translation key and the set of
 * display nodes from those fields.
 */
package io.github.ixrerix.blocodex.catalog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public record BlocEntry(String blockId, CatalogEntryType entryType, String sourceNamespace, String primaryNodeId, List<String> secondaryNodeIds, Map<String, List<String>> categoriesByFacet, List<String> variantBlockIds, Set<String> searchTags, boolean paletteEnabled, String introducedInVersion, String introducedInUpdateGroup, String wikiUrl, String wikiSummary) {

	public BlocEntry {
		// A null entry type counts as a block, and a null namespace is taken from the id's prefix
		// before the first colon.
		entryType = entryType == null ? CatalogEntryType.BLOCK : entryType;
		sourceNamespace = sourceNamespace == null ? namespaceFromId(blockId) : sourceNamespace;
		secondaryNodeIds = secondaryNodeIds == null ? List.of() : List.copyOf(secondaryNodeIds);
		variantBlockIds = variantBlockIds == null ? List.of() : List.copyOf(variantBlockIds);
		searchTags = searchTags == null ? Set.of() : Set.copyOf(searchTags);
		wikiUrl = CatalogWikiUrls.normalizeExplicitUrl(wikiUrl);
		wikiSummary = CatalogWikiUrls.normalizeSummary(wikiSummary);
		// Each facet list is copied, and then the map itself, so neither can be modified
		// afterwards. Map.copyOf does not keep the facet order.
		final var copiedCategories = new LinkedHashMap<String, List<String>>();
		if (categoriesByFacet != null) {
			for (final var entry : categoriesByFacet.entrySet()) {
				copiedCategories.put(entry.getKey(), List.copyOf(entry.getValue()));
			}
		}
		categoriesByFacet = Map.copyOf(copiedCategories);
	}

	private static String namespaceFromId(String blockId) {
		if (blockId == null) {
			return "minecraft";
		}
		final var separator = blockId.indexOf(':');
		return separator >= 0 ? blockId.substring(0, separator) : "minecraft";
	}

	public boolean isBlockEntry() {
		return this.entryType == CatalogEntryType.BLOCK;
	}

	public boolean isItemEntry() {
		return this.entryType == CatalogEntryType.ITEM;
	}

	/**
	 * Concatenates the lists of all facets. Because the map came from Map.copyOf, the order of
	 * facets in the result is not fixed.
	 */
	public List<String> categoryIds() {
		final var result = new ArrayList<String>();
		for (final var categories : this.categoriesByFacet.values()) {
			result.addAll(categories);
		}
		return List.copyOf(result);
	}

	public List<String> categoryIdsForFacet(String facetId) {
		return this.categoriesByFacet.getOrDefault(facetId, List.of());
	}

	/**
	 * Lowercases the query with Locale.ROOT and returns true if any tag contains it as a
	 * substring, so "oak" matches a tag "minecraft:oak_log". An empty query matches whenever there
	 * is at least one tag.
	 */
	public boolean matchesSearch(String query) {
		final var normalized = query.toLowerCase(Locale.ROOT);
		for (final var searchTag : this.searchTags) {
			if (searchTag.contains(normalized)) {
				return true;
			}
		}
		return false;
	}

	public String wikiSummaryTranslationKey() {
		if (this.blockId == null || this.blockId.isBlank()) {
			return "wiki_summary.blocodex.unknown";
		}
		// For example, "minecraft:stone" gives "wiki_summary.blocodex.minecraft.stone"; every null
		// or blank id shares the unknown key.
		return "wiki_summary.blocodex." + this.blockId.replace(':', '.');
	}

	/**
	 * The primary node is added first, then the secondary nodes, with duplicates removed. The
	 * immutable copy does not keep that order.
	 */
	public Set<String> allDisplayNodeIds() {
		final var nodeIds = new LinkedHashSet<String>();
		if (this.primaryNodeId != null) {
			nodeIds.add(this.primaryNodeId);
		}
		nodeIds.addAll(this.secondaryNodeIds);
		return Set.copyOf(nodeIds);
	}
}
