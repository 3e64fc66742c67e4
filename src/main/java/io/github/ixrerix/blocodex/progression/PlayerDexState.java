/*
 * Holds one player's whole dex progress: a state per entry id, separate crafted, picked-up and
 * mined counters, the set of rewarded node ids, and the next discovery sequence number. Events
 * come in through recordSeen, recordDiscovery and the increment methods. These replace the
 * immutable entry records in the map and report whether something happened for the first time.
 * CODEC reads either a bare list of ids or the structured form and always writes the structured
 * form, filling the flat list and count fields from the same entry map. The sequence counter is
 * rebuilt from the stored orders after loading and after normalizeEntries renames keys.
 */
package io.github.ixrerix.blocodex.progression;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.class_2338;

public final class PlayerDexState {
	/**
	 * Entries are written twice, under entries and block_stats, plus the derived discovered_blocks
	 * and capture_counts, so every layout can be read back; on read fromStructured picks one
	 * source.
	 */
	private static final Codec<PlayerDexState> STRUCTURED_CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.unboundedMap(Codec.STRING, PlayerDexEntryState.CODEC).optionalFieldOf("entries", Map.of()).forGetter(PlayerDexState::serializeEntryStates),
			Codec.list(Codec.STRING).optionalFieldOf("discovered_blocks", List.of()).forGetter(PlayerDexState::serializeLegacyDiscoveredBlockIds),
			Codec.unboundedMap(Codec.STRING, Codec.INT).optionalFieldOf("capture_counts", Map.of()).forGetter(PlayerDexState::serializeLegacyCaptureCounts),
			Codec.unboundedMap(Codec.STRING, PlayerDexEntryState.CODEC).optionalFieldOf("block_stats", Map.of()).forGetter(PlayerDexState::serializeEntryStates),
			Codec.unboundedMap(Codec.STRING, Codec.INT).optionalFieldOf("crafted_counts", Map.of()).forGetter(PlayerDexState::serializeCraftedCounts),
			Codec.unboundedMap(Codec.STRING, Codec.INT).optionalFieldOf("picked_up_counts", Map.of()).forGetter(PlayerDexState::serializePickedUpCounts),
			Codec.unboundedMap(Codec.STRING, Codec.INT).optionalFieldOf("mined_counts", Map.of()).forGetter(PlayerDexState::serializeMinedCounts),
			Codec.list(Codec.STRING).optionalFieldOf("rewarded_node_ids", List.of()).forGetter(PlayerDexState::serializeRewardedNodeIds)
	).apply(instance, PlayerDexState::fromStructured));

	/**
	 * Codec.either tries the left branch first, so a plain list of ids decodes through
	 * fromLegacyDiscoveredBlocks and anything else as the structured record; encoding always takes
	 * the right branch.
	 */
	public static final Codec<PlayerDexState> CODEC = Codec.either(Codec.list(Codec.STRING), STRUCTURED_CODEC)
			.xmap(
					either -> either.map(PlayerDexState::fromLegacyDiscoveredBlocks, state -> state),
					state -> Either.right(state)
			);

	/**
	 * Keyed by entry id; insertion order drives iteration in the list and count serializers and in
	 * normalizeEntries.
	 */
	private final Map<String, PlayerDexEntryState> entryStates = new LinkedHashMap<>();
	private final Map<String, Integer> craftedCounts = new LinkedHashMap<>();
	private final Map<String, Integer> pickedUpCounts = new LinkedHashMap<>();
	private final Map<String, Integer> minedCounts = new LinkedHashMap<>();
	private final Set<String> rewardedNodeIds = new LinkedHashSet<>();
	/**
	 * Next sequence number handed out by recordDiscovery; kept one above the largest stored order.
	 */
	private int nextDiscoveryOrder = 0;

	public PlayerDexState() {}

	private PlayerDexState(Map<String, PlayerDexEntryState> entryStates,
			Map<String, Integer> craftedCounts, Map<String, Integer> pickedUpCounts,
			Map<String, Integer> minedCounts, List<String> rewardedNodeIds) {
		this.entryStates.putAll(entryStates);
		this.craftedCounts.putAll(craftedCounts);
		this.pickedUpCounts.putAll(pickedUpCounts);
		this.minedCounts.putAll(minedCounts);
		this.rewardedNodeIds.addAll(rewardedNodeIds);
		// Must run after the entries are copied, since it scans them for the highest stored order.
		this.recomputeDiscoveryOrder();
	}

	private static PlayerDexState fromStructured(
			Map<String, PlayerDexEntryState> entries,
			List<String> discoveredBlockIds, Map<String, Integer> captureCounts,
			Map<String, PlayerDexEntryState> legacyBlockStats,
			Map<String, Integer> craftedCounts, Map<String, Integer> pickedUpCounts,
			Map<String, Integer> minedCounts, List<String> rewardedNodeIds) {
		Map<String, PlayerDexEntryState> resolved;
		// Source priority is entries, then block_stats, then a rebuild from discovered_blocks and
		// capture_counts; once one source is non-empty the others are ignored. Counters and
		// rewarded nodes are read in every case.
		if (!entries.isEmpty()) {
			resolved = entries;
		} else if (!legacyBlockStats.isEmpty()) {
			resolved = legacyBlockStats;
		} else {
			resolved = buildFromLegacy(discoveredBlockIds, captureCounts);
		}
		return new PlayerDexState(resolved, craftedCounts, pickedUpCounts, minedCounts, rewardedNodeIds);
	}

	private static PlayerDexState fromLegacyDiscoveredBlocks(List<String> ids) {
		return new PlayerDexState(buildFromLegacy(ids, Map.of()), Map.of(), Map.of(), Map.of(), List.of());
	}

	private static Map<String, PlayerDexEntryState> buildFromLegacy(List<String> discoveredBlockIds, Map<String, Integer> captureCounts) {
		Map<String, PlayerDexEntryState> result = new LinkedHashMap<>();
		for (String id : discoveredBlockIds) {
			// Example: ids [a] with counts {a: 0, b: 3, c: 0} gives a a totalFound of 1, because
			// the count is floored at 1. The second loop adds b with 3 and skips c because its
			// count is not positive.
			int n = Math.max(1, captureCounts.getOrDefault(id, 1));
			result.put(id, PlayerDexEntryState.migrated(n));
		}
		for (Map.Entry<String, Integer> e : captureCounts.entrySet()) {
			if (e.getValue() > 0) {
				// putIfAbsent keeps the entry built from the id list when an id appears in both.
				result.putIfAbsent(e.getKey(), PlayerDexEntryState.migrated(e.getValue()));
			}
		}
		return result;
	}

	public Map<String, PlayerDexEntryState> entryStates() { return Collections.unmodifiableMap(this.entryStates); }
	public Map<String, PlayerDexEntryState> serializeEntryStates() { return Map.copyOf(this.entryStates); }
	public List<String> serializeLegacyDiscoveredBlockIds() {
		List<String> ids = new ArrayList<>();
		for (Map.Entry<String, PlayerDexEntryState> e : this.entryStates.entrySet()) {
			// Only DISCOVERED entries are listed; SEEN ones survive only in the structured maps.
			if (e.getValue().isDiscovered()) ids.add(e.getKey());
		}
		return ids;
	}
	public Map<String, Integer> serializeLegacyCaptureCounts() {
		Map<String, Integer> result = new LinkedHashMap<>();
		for (Map.Entry<String, PlayerDexEntryState> e : this.entryStates.entrySet()) {
			// Zero counts are left out, which matches buildFromLegacy skipping them on read.
			if (e.getValue().totalFound() > 0) {
				result.put(e.getKey(), e.getValue().totalFound());
			}
		}
		return result;
	}
	public Map<String, Integer> serializeCraftedCounts() { return Map.copyOf(this.craftedCounts); }
	public Map<String, Integer> serializePickedUpCounts() { return Map.copyOf(this.pickedUpCounts); }
	public Map<String, Integer> serializeMinedCounts() { return Map.copyOf(this.minedCounts); }
	public List<String> serializeRewardedNodeIds() { return List.copyOf(this.rewardedNodeIds); }

	public boolean recordSeen(String blockId, long gameTime) {
		// A missing id is treated as undiscovered, so the first call for it stores a SEEN entry
		// and returns true.
		PlayerDexEntryState cur = this.entryStates.getOrDefault(blockId, PlayerDexEntryState.undiscovered());
		PlayerDexEntryState upd = cur.markSeen(gameTime);
		// markSeen returns the same record when nothing changes, so equals detects that and the
		// map is left untouched.
		if (upd.equals(cur)) return false;
		this.entryStates.put(blockId, upd);
		return true;
	}

	public boolean recordDiscovery(String blockId, long gameTime, class_2338 pos) {
		PlayerDexEntryState cur = this.entryStates.getOrDefault(blockId, PlayerDexEntryState.undiscovered());
		// The counter advances on every call, including repeat discoveries that ignore it, so
		// stored orders increase but can have gaps.
		PlayerDexEntryState.DiscoveryUpdate upd = cur.recordDiscovery(gameTime, pos, this.nextDiscoveryOrder++);
		this.entryStates.put(blockId, upd.state());
		return upd.firstDiscovery();
	}

	/**
	 * The crafted amount counts toward totalFound: all but one before the discovery is recorded,
	 * which adds the last one.
	 */
	public boolean incrementCrafted(String entryId, int amount, long gameTime, class_2338 pos) {
		// Example: amount 3 on an entry with totalFound 5 bumps it to 7, and recordDiscovery adds
		// one to reach 8. With amount 0 the bump is -1, which is floored at 0 when the count is
		// already 0, before recordDiscovery adds one.
		this.craftedCounts.merge(entryId, amount, Integer::sum);
		bumpTotalFound(entryId, amount - 1);
		return recordDiscovery(entryId, gameTime, pos);
	}

	/**
	 * Same accounting as incrementCrafted, tallied in the picked-up counter instead.
	 */
	public boolean incrementPickedUp(String entryId, int amount, long gameTime, class_2338 pos) {
		this.pickedUpCounts.merge(entryId, amount, Integer::sum);
		bumpTotalFound(entryId, amount - 1);
		return recordDiscovery(entryId, gameTime, pos);
	}

	public void incrementMined(String entryId, int amount) {
		// Mining only tallies; it neither discovers the entry nor changes totalFound.
		this.minedCounts.merge(entryId, amount, Integer::sum);
	}

	public boolean markDiscovered(String entryId, long gameTime, class_2338 pos) {
		// The early return keeps an already discovered entry from gaining a find and from
		// consuming a sequence number.
		if (isDiscovered(entryId)) return false;
		return recordDiscovery(entryId, gameTime, pos);
	}

	private void bumpTotalFound(String entryId, int amount) {
		// Creates an UNDISCOVERED entry if none exists, so the count can lead the status until
		// recordDiscovery follows.
		PlayerDexEntryState cur = this.entryStates.getOrDefault(entryId, PlayerDexEntryState.undiscovered());
		this.entryStates.put(entryId, cur.addFound(amount));
	}

	/**
	 * Returns true only the first time a node id is added.
	 */
	public boolean markNodeRewarded(String nodeId) { return this.rewardedNodeIds.add(nodeId); }
	public boolean isNodeRewarded(String nodeId) { return this.rewardedNodeIds.contains(nodeId); }
	public Set<String> rewardedNodeIds() { return Set.copyOf(this.rewardedNodeIds); }

	/**
	 * The resolver maps an id to its canonical id, and empty means keep the id. Ids that land on
	 * the same key are combined with PlayerDexEntryState.merge, the earlier-iterated one acting as
	 * this, so counts add and the earliest times and order survive.
	 */
	public boolean normalizeEntries(Function<String, Optional<String>> canonicalResolver) {
		Map<String, PlayerDexEntryState> normalized = new LinkedHashMap<>();
		boolean changed = false;
		for (Map.Entry<String, PlayerDexEntryState> e : this.entryStates.entrySet()) {
			Optional<String> canonical = canonicalResolver.apply(e.getKey());
			String id = canonical.orElse(e.getKey());
			// Only renames count as changes; if no key moved, the rebuilt map is discarded and
			// false is returned.
			if (!id.equals(e.getKey())) changed = true;
			normalized.merge(id, e.getValue(), PlayerDexEntryState::merge);
		}
		if (changed) {
			this.entryStates.clear();
			this.entryStates.putAll(normalized);
			// Merging keeps only the smaller order of two combined entries, so the counter is
			// rebuilt to follow the largest order still stored.
			this.recomputeDiscoveryOrder();
		}
		return changed;
	}

	public BlocodexBlockStatus statusFor(String blockId) {
		PlayerDexEntryState s = this.entryStates.get(blockId);
		// An id with no stored state counts as UNDISCOVERED.
		return s == null ? BlocodexBlockStatus.UNDISCOVERED : s.status();
	}
	public boolean isDiscovered(String blockId) { return statusFor(blockId) == BlocodexBlockStatus.DISCOVERED; }
	public boolean isSeen(String blockId) { return statusFor(blockId).isSeenOrBetter(); }

	public int captureCount(String blockId) {
		PlayerDexEntryState s = this.entryStates.get(blockId);
		return s == null ? 0 : s.totalFound();
	}
	public int craftedCount(String id) { return this.craftedCounts.getOrDefault(id, 0); }
	public int pickedUpCount(String id) { return this.pickedUpCounts.getOrDefault(id, 0); }
	public int minedCount(String id) { return this.minedCounts.getOrDefault(id, 0); }

	/**
	 * Returns null for an id with no stored state, unlike statusFor and captureCount, which supply
	 * defaults.
	 */
	public PlayerDexEntryState entryStateFor(String blockId) { return this.entryStates.get(blockId); }

	public int discoveredCount() {
		int n = 0;
		// Counts DISCOVERED only; SEEN entries are excluded.
		for (PlayerDexEntryState s : this.entryStates.values()) if (s.isDiscovered()) n++;
		return n;
	}

	private void recomputeDiscoveryOrder() {
		// Starting at -1 makes the next order 0 when no entry has one; stored orders {0, 4} give
		// 5.
		int max = -1;
		for (PlayerDexEntryState s : this.entryStates.values()) {
			if (s.discoveryOrder().isPresent()) max = Math.max(max, s.discoveryOrder().get());
		}
		this.nextDiscoveryOrder = max + 1;
	}
}
