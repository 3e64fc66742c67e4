/*
 * Keeps the client's copy of the player's dex progress and derives, from chunks loaded around the
 * player, which catalog entries are merely seen. Server data arrives all at once through
 * replaceState. refreshSeenBlocks rescans at most once per 20 game ticks and sends the seen set to
 * the server only when it changes. Every lookup first maps a block id to its canonical catalog
 * entry id, falling back to the raw id. Status reads prefer server stats over the local seen set.
 */
package io.github.ixrerix.blocodex.ui;

import io.github.ixrerix.blocodex.Blocodex;
import io.github.ixrerix.blocodex.catalog.BlocCatalog;
import io.github.ixrerix.blocodex.network.packet.SyncSeenBlocksC2SPayload;
import io.github.ixrerix.blocodex.progression.BlocodexBlockStatus;
import io.github.ixrerix.blocodex.progression.PlayerDexEntryState;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_7923;

@Environment(EnvType.CLIENT)
public final class ClientDexState {
	private static final ClientDexState INSTANCE = new ClientDexState();
	private static final long SEEN_REFRESH_INTERVAL_TICKS = 20L;

	private final Map<String, PlayerDexEntryState> blockStats = new LinkedHashMap<>();
	private final Map<String, Integer> craftedCounts = new LinkedHashMap<>();
	private final Map<String, Integer> pickedUpCounts = new LinkedHashMap<>();
	private final Map<String, Integer> minedCounts = new LinkedHashMap<>();
	private final Set<String> rewardedNodeIds = new LinkedHashSet<>();
	private final Set<String> locallySeenBlockIds = new LinkedHashSet<>();
	/**
	 * Long.MIN_VALUE means no scan has happened yet, so the next refreshSeenBlocks call scans at
	 * once instead of waiting for the interval.
	 */
	private long lastSeenRefreshGameTime = Long.MIN_VALUE;

	private ClientDexState() {
	}

	public static ClientDexState get() {
		return INSTANCE;
	}

	public BlocCatalog catalog() {
		return Blocodex.getCatalog();
	}

	/**
	 * Replaces each map wholesale rather than merging, so entries missing from the new data
	 * disappear; the locally seen set and refresh timer are left as they are.
	 */
	public void replaceState(
		Map<String, PlayerDexEntryState> statsByBlockId,
		Map<String, Integer> crafted,
		Map<String, Integer> pickedUp,
		Map<String, Integer> mined,
		Collection<String> completedNodes
	) {
		this.blockStats.clear();
		this.blockStats.putAll(statsByBlockId);
		this.craftedCounts.clear();
		this.craftedCounts.putAll(crafted);
		this.pickedUpCounts.clear();
		this.pickedUpCounts.putAll(pickedUp);
		this.minedCounts.clear();
		this.minedCounts.putAll(mined);
		this.rewardedNodeIds.clear();
		this.rewardedNodeIds.addAll(completedNodes);
	}

	/**
	 * Local-only mark that lasts until the next replaceState or clear overwrites the set.
	 */
	public void markNodeRewarded(String nodeId) {
		this.rewardedNodeIds.add(nodeId);
	}

	public boolean isNodeRewarded(String nodeId) {
		return this.rewardedNodeIds.contains(nodeId);
	}

	public void refreshSeenBlocks(class_310 client) {
		// With no client, world or player, the seen set is dropped and the timer reset, so the
		// first call after these return scans immediately.
		if (client == null || client.field_1687 == null || client.field_1724 == null) {
			this.locallySeenBlockIds.clear();
			this.lastSeenRefreshGameTime = Long.MIN_VALUE;
			return;
		}

		long gameTime = client.field_1687.method_75260();
		// Throttle: after a scan at tick 100, a call at tick 115 returns (15 < 20), and one at
		// tick 120 scans again.
		if (this.lastSeenRefreshGameTime != Long.MIN_VALUE
			&& gameTime - this.lastSeenRefreshGameTime < SEEN_REFRESH_INTERVAL_TICKS) {
			return;
		}
		// The timestamp is taken before scanning, so the interval counts from the start of this
		// scan.
		this.lastSeenRefreshGameTime = gameTime;

		Set<String> refreshedSeenBlocks = new HashSet<>();
		// Clamped to at least 2, giving a (2r+1) by (2r+1) square of chunks; r = 2 scans 25 chunk
		// positions.
		int renderDistance = Math.max(2, client.field_1690.method_38521());
		// Flooring before the 4-bit shift keeps negative coordinates right: x = -0.5 floors to -1,
		// and -1 >> 4 is -1; x = 33.7 gives 33 >> 4 = 2.
		int centerChunkX = class_3532.method_15357(client.field_1724.method_23317()) >> 4;
		int centerChunkZ = class_3532.method_15357(client.field_1724.method_23321()) >> 4;

		for (int chunkX = centerChunkX - renderDistance; chunkX <= centerChunkX + renderDistance; chunkX++) {
			for (int chunkZ = centerChunkZ - renderDistance; chunkZ <= centerChunkZ + renderDistance; chunkZ++) {
				if (!client.field_1687.method_8393(chunkX, chunkZ)) {
					continue;
				}

				class_2818 chunk = client.field_1687.method_8497(chunkX, chunkZ);
				for (class_2826 section : chunk.method_12006()) {
					if (section == null || section.method_38292()) {
						continue;
					}

					// Collect catalog entries for every block state present in this section
					section.method_12265().method_21732((class_2680 blockState, int count) -> {
						// Zero or negative counts are ignored so only states actually present add
						// entries.
						if (count <= 0) {
							return;
						}

						// Blocks without a catalog entry yield an empty Optional and are dropped.
						String blockId = class_7923.field_41175.method_10221(blockState.method_26204()).toString();
						this.catalog().canonicalEntryIdForBlock(blockId).ifPresent(refreshedSeenBlocks::add);
					});
				}
			}
		}

		// Sets compare by content, so an unchanged scan neither rewrites the field nor sends a
		// packet every 20 ticks.
		if (!refreshedSeenBlocks.equals(this.locallySeenBlockIds)) {
			this.locallySeenBlockIds.clear();
			this.locallySeenBlockIds.addAll(refreshedSeenBlocks);

			if (client.method_1562() != null) {
				ClientPlayNetworking.send(new SyncSeenBlocksC2SPayload(List.copyOf(this.locallySeenBlockIds)));
			}
		}
	}

	/**
	 * Example: an id with no server stats but found by the last scan reports SEEN; once server
	 * stats exist, their status wins.
	 */
	public BlocodexBlockStatus statusFor(String blockId) {
		String resolvedBlockId = this.catalog().canonicalEntryIdForBlock(blockId).orElse(blockId);
		PlayerDexEntryState stats = this.blockStats.get(resolvedBlockId);
		if (stats != null) {
			return stats.status();
		}
		if (this.locallySeenBlockIds.contains(resolvedBlockId)) {
			return BlocodexBlockStatus.SEEN;
		}
		return BlocodexBlockStatus.UNDISCOVERED;
	}

	public DexBlockVisualState visualStateFor(String blockId) {
		return switch (this.statusFor(blockId)) {
			case DISCOVERED -> DexBlockVisualState.DISCOVERED;
			case SEEN -> DexBlockVisualState.SEEN_IN_LOADED_WORLD;
			case UNDISCOVERED -> DexBlockVisualState.UNKNOWN;
		};
	}

	public boolean isDiscovered(String blockId) {
		return this.statusFor(blockId) == BlocodexBlockStatus.DISCOVERED;
	}

	/**
	 * Counts only server stats whose isDiscovered holds; locally seen entries never add to this
	 * total.
	 */
	public int discoveredCount() {
		int discoveredCount = 0;
		for (PlayerDexEntryState stats : this.blockStats.values()) {
			if (stats.isDiscovered()) {
				discoveredCount++;
			}
		}
		return discoveredCount;
	}

	public int captureCount(String blockId) {
		String resolvedBlockId = this.catalog().canonicalEntryIdForBlock(blockId).orElse(blockId);
		PlayerDexEntryState stats = this.blockStats.get(resolvedBlockId);
		// Entries the server has sent no stats for count as 0.
		return stats == null ? 0 : stats.totalFound();
	}

	/**
	 * Returns null when the server has sent no stats for the resolved id.
	 */
	public PlayerDexEntryState statsFor(String blockId) {
		String resolvedBlockId = this.catalog().canonicalEntryIdForBlock(blockId).orElse(blockId);
		return this.blockStats.get(resolvedBlockId);
	}

	public int craftedCount(String id) {
		String resolvedId = this.catalog().canonicalEntryIdForBlock(id).orElse(id);
		return this.craftedCounts.getOrDefault(resolvedId, 0);
	}

	public int pickedUpCount(String id) {
		String resolvedId = this.catalog().canonicalEntryIdForBlock(id).orElse(id);
		return this.pickedUpCounts.getOrDefault(resolvedId, 0);
	}

	public int minedCount(String id) {
		String resolvedId = this.catalog().canonicalEntryIdForBlock(id).orElse(id);
		return this.minedCounts.getOrDefault(resolvedId, 0);
	}

	public void clear() {
		this.blockStats.clear();
		this.craftedCounts.clear();
		this.pickedUpCounts.clear();
		this.minedCounts.clear();
		this.rewardedNodeIds.clear();
		this.locallySeenBlockIds.clear();
		// Resetting the timer makes the next refreshSeenBlocks call scan straight away.
		this.lastSeenRefreshGameTime = Long.MIN_VALUE;
	}
}
