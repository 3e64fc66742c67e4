package io.github.ixrerix.blocodex.progression;

import io.github.ixrerix.blocodex.Blocodex;
import io.github.ixrerix.blocodex.catalog.BlocCatalog;
import io.github.ixrerix.blocodex.catalog.BlocEntry;
import io.github.ixrerix.blocodex.catalog.CollectionEntry;
import io.github.ixrerix.blocodex.catalog.SourceSection;
import io.github.ixrerix.blocodex.network.BlocodexNetworking;
import io.github.ixrerix.blocodex.taxonomy.BlocodexTaxonomy;
import io.github.ixrerix.blocodex.taxonomy.TaxonomyNode;
import io.github.ixrerix.blocodex.taxonomy.TaxonomyNodeType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * Server-side progress updates. Entries are stored under their catalog entry id; every change is
 * saved and synced to the player, and each first discovery is announced.
 */
public final class BlockodexProgressService {
	private BlockodexProgressService() {
	}

	/**
	 * Marks every catalog entry held in the inventory as discovered. A stack already discovered
	 * adds no find, so repeated scans never inflate the counts.
	 */
	public static void scanInventory(class_3222 player) {
		BlocodexPersistentState persistentState = state(player);
		PlayerDexState dexState = persistentState.playerState(player);
		class_1661 inventory = player.method_31548();
		List<String> firstDiscoveries = new ArrayList<>();
		for (int slot = 0; slot < inventory.method_5439(); slot++) {
			class_1799 stack = inventory.method_5438(slot);
			class_2960 entryId = stack.method_7960() ? null : toEntryId(stack);
			if (entryId != null && dexState.markDiscovered(entryId.toString(), gameTime(player), player.method_24515())) {
				firstDiscoveries.add(entryId.toString());
			}
		}
		if (!firstDiscoveries.isEmpty()) {
			afterChange(player, persistentState, dexState, firstDiscoveries);
		}
	}

	/**
	 * Returns true only on the first discovery of the entry.
	 */
	public static boolean markDiscovered(class_3222 player, class_2960 entryId) {
		BlocodexPersistentState persistentState = state(player);
		PlayerDexState dexState = persistentState.playerState(player);
		boolean first = dexState.markDiscovered(entryId.toString(), gameTime(player), player.method_24515());
		if (first) {
			afterChange(player, persistentState, dexState, List.of(entryId.toString()));
		}
		return first;
	}

	/**
	 * Counts the discovered entries that are in the current catalog.
	 */
	public static PlayerProgress getProgress(class_3222 player) {
		var entryStates = state(player).getEntryStates(player);
		int discovered = 0;
		for (BlocEntry entry : Blocodex.getCatalog().entries()) {
			PlayerDexEntryState entryState = entryStates.get(entry.blockId());
			if (entryState != null && entryState.isDiscovered()) {
				discovered++;
			}
		}
		return PlayerProgress.of(discovered, Blocodex.getCatalog().size());
	}

	public static void incrementMined(class_3222 player, class_2960 entryId, int amount) {
		BlocodexPersistentState persistentState = state(player);
		PlayerDexState dexState = persistentState.playerState(player);
		dexState.incrementMined(entryId.toString(), amount);
		afterChange(player, persistentState, dexState, List.of());
	}

	public static boolean incrementCrafted(class_3222 player, class_2960 entryId, int amount) {
		BlocodexPersistentState persistentState = state(player);
		PlayerDexState dexState = persistentState.playerState(player);
		boolean first = dexState.incrementCrafted(entryId.toString(), amount, gameTime(player), player.method_24515());
		afterChange(player, persistentState, dexState, first ? List.of(entryId.toString()) : List.of());
		return first;
	}

	public static boolean incrementPickedUp(class_3222 player, class_2960 entryId, int amount) {
		BlocodexPersistentState persistentState = state(player);
		PlayerDexState dexState = persistentState.playerState(player);
		boolean first = dexState.incrementPickedUp(entryId.toString(), amount, gameTime(player), player.method_24515());
		afterChange(player, persistentState, dexState, first ? List.of(entryId.toString()) : List.of());
		return first;
	}

	/**
	 * Maps the stack's item id to its catalog entry id, so a block item counts for its canonical
	 * block. Returns null when the catalog has no entry for it.
	 */
	public static class_2960 toEntryId(class_1799 stack) {
		String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();
		return Blocodex.getCatalog().canonicalEntryIdForBlock(itemId).map(class_2960::method_60654).orElse(null);
	}

	private static BlocodexPersistentState state(class_3222 player) {
		return BlocodexPersistentState.get(player.method_51469().method_8503());
	}

	private static long gameTime(class_3222 player) {
		return player.method_51469().method_75260();
	}

	/**
	 * Saves and syncs first, then announces each first discovery and the nodes it completed.
	 */
	private static void afterChange(class_3222 player, BlocodexPersistentState persistentState, PlayerDexState dexState, List<String> firstDiscoveries) {
		persistentState.method_80();
		BlocodexNetworking.syncPlayer(player);
		for (String entryId : firstDiscoveries) {
			BlocodexNetworking.sendDiscoveryNotification(player, entryId);
			rewardCompletedNodes(player, dexState, entryId);
		}
	}

	/**
	 * A collection leaf is complete when every catalog entry it holds is discovered; a
	 * WORLD_CONTEXT node when every biome entry under it is. Each node is rewarded once.
	 */
	private static void rewardCompletedNodes(class_3222 player, PlayerDexState dexState, String entryId) {
		BlocCatalog catalog = Blocodex.getCatalog();
		var collection = catalog.blockCollection();
		for (String leafId : collection.matchingLeafCollections(entryId)) {
			List<BlocEntry> members = catalog.entries().stream()
					.filter(entry -> collection.containsBlock(leafId, entry.blockId()))
					.toList();
			String labelKey = collection.findById(leafId).map(CollectionEntry::labelKey).orElse(leafId);
			rewardIfComplete(player, dexState, leafId, labelKey, members);
		}

		BlocodexTaxonomy taxonomy = catalog.taxonomy();
		Map<BlocEntry, Set<String>> biomeEntries = new LinkedHashMap<>();
		for (BlocEntry entry : catalog.entriesForSourceAndSection("minecraft", SourceSection.BIOMES)) {
			biomeEntries.put(entry, worldNodes(entry, taxonomy));
		}
		for (Map.Entry<BlocEntry, Set<String>> entry : biomeEntries.entrySet()) {
			if (!entry.getKey().blockId().equals(entryId)) {
				continue;
			}
			for (String nodeId : entry.getValue()) {
				List<BlocEntry> members = biomeEntries.entrySet().stream()
						.filter(other -> other.getValue().contains(nodeId))
						.map(Map.Entry::getKey)
						.toList();
				String labelKey = taxonomy.findNode(nodeId).map(TaxonomyNode::labelKey).orElse(nodeId);
				rewardIfComplete(player, dexState, nodeId, labelKey, members);
			}
		}
	}

	/**
	 * The entry's WORLD_CONTEXT nodes and their first-parent ancestors, without the facet root.
	 */
	private static Set<String> worldNodes(BlocEntry entry, BlocodexTaxonomy taxonomy) {
		Set<String> nodeIds = new LinkedHashSet<>();
		for (String categoryId : entry.categoryIdsForFacet("WORLD_CONTEXT")) {
			for (TaxonomyNode node : taxonomy.pathFor(categoryId)) {
				if (node.type() != TaxonomyNodeType.FACET_ROOT) {
					nodeIds.add(node.id());
				}
			}
		}
		return nodeIds;
	}

	private static void rewardIfComplete(class_3222 player, PlayerDexState dexState, String nodeId, String labelKey, List<BlocEntry> members) {
		boolean complete = !members.isEmpty() && members.stream().allMatch(entry -> dexState.isDiscovered(entry.blockId()));
		if (complete && dexState.markNodeRewarded(nodeId)) {
			BlocodexNetworking.sendCollectionCompleted(player, nodeId, labelKey);
		}
	}
}
