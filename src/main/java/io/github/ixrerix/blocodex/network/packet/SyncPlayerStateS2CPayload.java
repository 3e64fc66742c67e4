/*
 * Snapshots a player's discovery progress for the client: per-block stats, crafted, picked-up and
 * mined counts, and completed node ids. fromState flattens server-side maps and a set into lists
 * of small records, and the nested codecs encode those lists element by element. The compact
 * constructor then freezes every list. Absent optional values travel as sentinel numbers, because
 * the entry codec has no optional fields.
 */
package io.github.ixrerix.blocodex.network.packet;

import io.github.ixrerix.blocodex.progression.BlocodexBlockStatus;
import io.github.ixrerix.blocodex.progression.PlayerDexEntryState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record SyncPlayerStateS2CPayload(
	List<SyncPlayerStateS2CPayload.BlockStatsEntry> blockStats,
	List<SyncPlayerStateS2CPayload.CountEntry> craftedCounts,
	List<SyncPlayerStateS2CPayload.CountEntry> pickedUpCounts,
	List<SyncPlayerStateS2CPayload.CountEntry> minedCounts,
	List<String> completedNodeIds
) implements class_8710 {
	/**
	 * Sentinels for absent values: -1 for firstSeenAt, firstDiscoveryGameTime and discoveryOrder,
	 * and Long.MIN_VALUE for firstDiscoveryPos. A receiver has to read these as missing. For
	 * example, a state with no first discovery position arrives with firstDiscoveryPos equal to
	 * Long.MIN_VALUE.
	 */
	private static final long NO_FIRST_SEEN_TIME = -1L;
	private static final long NO_FIRST_DISCOVERY_TIME = -1L;
	private static final long NO_FIRST_DISCOVERY_POS = Long.MIN_VALUE;
	private static final int NO_DISCOVERY_ORDER = -1;

	public static final class_8710.class_9154<SyncPlayerStateS2CPayload> TYPE = new class_8710.class_9154<>(
		class_2960.method_60655("blocodex", "sync_player_state")
	);

	/**
	 * Five list codecs, each decoding into an ArrayList. The pair order must match the
	 * constructor's parameter order.
	 */
	public static final class_9139<class_9129, SyncPlayerStateS2CPayload> STREAM_CODEC =
		class_9139.method_56906(
			class_9135.method_56376(ArrayList::new, BlockStatsEntry.STREAM_CODEC),
			SyncPlayerStateS2CPayload::blockStats,
			class_9135.method_56376(ArrayList::new, CountEntry.STREAM_CODEC),
			SyncPlayerStateS2CPayload::craftedCounts,
			class_9135.method_56376(ArrayList::new, CountEntry.STREAM_CODEC),
			SyncPlayerStateS2CPayload::pickedUpCounts,
			class_9135.method_56376(ArrayList::new, CountEntry.STREAM_CODEC),
			SyncPlayerStateS2CPayload::minedCounts,
			class_9135.method_56376(ArrayList::new, class_9135.field_48554),
			SyncPlayerStateS2CPayload::completedNodeIds,
			SyncPlayerStateS2CPayload::new
		);

	/**
	 * Each list is copied into an immutable list, so both decoded ArrayLists and caller lists end
	 * up unmodifiable. A null list or null element throws.
	 */
	public SyncPlayerStateS2CPayload {
		blockStats = List.copyOf(blockStats);
		craftedCounts = List.copyOf(craftedCounts);
		pickedUpCounts = List.copyOf(pickedUpCounts);
		minedCounts = List.copyOf(minedCounts);
		completedNodeIds = List.copyOf(completedNodeIds);
	}

	/**
	 * List order follows each map's and the set's iteration order, so the client receives whatever
	 * order the server's collections yield.
	 */
	public static SyncPlayerStateS2CPayload fromState(
		Map<String, PlayerDexEntryState> entryStates,
		Map<String, Integer> crafted,
		Map<String, Integer> pickedUp,
		Map<String, Integer> mined,
		Set<String> completedNodeIds
	) {
		List<BlockStatsEntry> stats = entryStates.entrySet().stream()
			.map(e -> BlockStatsEntry.from(e.getKey(), e.getValue()))
			.toList();
		return new SyncPlayerStateS2CPayload(
			stats,
			toCountList(crafted),
			toCountList(pickedUp),
			toCountList(mined),
			List.copyOf(completedNodeIds)
		);
	}

	/**
	 * Turns each map entry into a CountEntry. A null count would fail when it is unboxed into the
	 * int field.
	 */
	private static List<CountEntry> toCountList(Map<String, Integer> map) {
		return map.entrySet().stream()
			.map(e -> new CountEntry(e.getKey(), e.getValue()))
			.toList();
	}

	/**
	 * One block's stats in wire form: the status as an enum constant name, and each optional value
	 * replaced by its sentinel.
	 */
	public record BlockStatsEntry(
		String blockId,
		String status,
		int totalFound,
		long firstSeenAt,
		long firstDiscoveryGameTime,
		long firstDiscoveryPos,
		int discoveryOrder
	) {
		static final class_9139<class_9129, BlockStatsEntry> STREAM_CODEC =
			class_9139.method_64265(
				class_9135.field_48554, BlockStatsEntry::blockId,
				class_9135.field_48554, BlockStatsEntry::status,
				class_9135.field_49675, BlockStatsEntry::totalFound,
				class_9135.field_54505, BlockStatsEntry::firstSeenAt,
				class_9135.field_54505, BlockStatsEntry::firstDiscoveryGameTime,
				class_9135.field_54505, BlockStatsEntry::firstDiscoveryPos,
				class_9135.field_49675, BlockStatsEntry::discoveryOrder,
				BlockStatsEntry::new
			);

		/**
		 * Example: a state with an empty discoveryOrder yields -1. The status is stored via
		 * name(), so parsedStatus can map it back.
		 */
		static BlockStatsEntry from(String blockId, PlayerDexEntryState state) {
			return new BlockStatsEntry(
				blockId,
				state.status().name(),
				state.totalFound(),
				state.firstSeenAt().orElse(NO_FIRST_SEEN_TIME),
				state.firstDiscoveryGameTime().orElse(NO_FIRST_DISCOVERY_TIME),
				state.firstDiscoveryPos().orElse(NO_FIRST_DISCOVERY_POS),
				state.discoveryOrder().orElse(NO_DISCOVERY_ORDER)
			);
		}

		/**
		 * valueOf throws IllegalArgumentException when the string names no BlocodexBlockStatus
		 * constant.
		 */
		public BlocodexBlockStatus parsedStatus() {
			return BlocodexBlockStatus.valueOf(status);
		}
	}

	/**
	 * An id with its count, shared by all three count lists.
	 */
	public record CountEntry(String id, int count) {
		static final class_9139<class_9129, CountEntry> STREAM_CODEC =
			class_9139.method_56435(
				class_9135.field_48554, CountEntry::id,
				class_9135.field_49675, CountEntry::count,
				CountEntry::new
			);
	}

	@Override
	public class_8710.class_9154<SyncPlayerStateS2CPayload> method_56479() {
		return TYPE;
	}
}
