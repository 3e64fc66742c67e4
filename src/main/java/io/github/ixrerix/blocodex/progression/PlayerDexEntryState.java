/*
 * Immutable per-entry progress for one player: a status, a found counter, first-seen and
 * first-discovery times, a packed first-discovery position and a discovery sequence number. Every
 * change returns a new instance. markSeen only moves UNDISCOVERED to SEEN. recordDiscovery fills
 * the first-discovery fields once and afterwards only increments the counter. merge folds two
 * records for the same entry into one. CODEC stores the status by enum constant name and leaves
 * absent optionals out.
 */
package io.github.ixrerix.blocodex.progression;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.class_2338;

public record PlayerDexEntryState(
		BlocodexBlockStatus status,
		int totalFound,
		Optional<Long> firstSeenAt,
		Optional<Long> firstDiscoveredAt,
		Optional<Long> firstDiscoveredPos,
		Optional<Integer> discoveryOrder
) {
	/**
	 * Missing fields decode to defaults: status falls back to DISCOVERED, total_found to 0, and
	 * the rest to empty. Decoding then runs through fromSerialized and the compact constructor, so
	 * a negative stored count loads as 0.
	 */
	public static final Codec<PlayerDexEntryState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.STRING.optionalFieldOf("status", BlocodexBlockStatus.DISCOVERED.name()).forGetter(state -> state.status().name()),
			Codec.INT.optionalFieldOf("total_found", 0).forGetter(PlayerDexEntryState::totalFound),
			Codec.LONG.optionalFieldOf("first_seen_at").forGetter(PlayerDexEntryState::firstSeenAt),
			Codec.LONG.optionalFieldOf("first_discovered_at").forGetter(PlayerDexEntryState::firstDiscoveredAt),
			Codec.LONG.optionalFieldOf("first_discovered_pos").forGetter(PlayerDexEntryState::firstDiscoveredPos),
			Codec.INT.optionalFieldOf("discovery_order").forGetter(PlayerDexEntryState::discoveryOrder)
	).apply(instance, PlayerDexEntryState::fromSerialized));

	/**
	 * Normalizes every component so the rest of the code never sees null: a null status becomes
	 * UNDISCOVERED, null optionals become empty, and totalFound is floored at 0, so -3 becomes 0.
	 */
	public PlayerDexEntryState {
		status = status == null ? BlocodexBlockStatus.UNDISCOVERED : status;
		totalFound = Math.max(0, totalFound);
		firstSeenAt = firstSeenAt == null ? Optional.empty() : firstSeenAt;
		firstDiscoveredAt = firstDiscoveredAt == null ? Optional.empty() : firstDiscoveredAt;
		firstDiscoveredPos = firstDiscoveredPos == null ? Optional.empty() : firstDiscoveredPos;
		discoveryOrder = discoveryOrder == null ? Optional.empty() : discoveryOrder;
	}

	private static PlayerDexEntryState fromSerialized(String statusName, int totalFound,
			Optional<Long> firstSeenAt, Optional<Long> firstDiscoveredAt,
			Optional<Long> firstDiscoveredPos, Optional<Integer> discoveryOrder) {
		// valueOf needs the exact constant name, as CODEC's getter writes it; any other string
		// throws IllegalArgumentException.
		BlocodexBlockStatus parsedStatus = BlocodexBlockStatus.valueOf(statusName);
		return new PlayerDexEntryState(parsedStatus, totalFound, firstSeenAt, firstDiscoveredAt, firstDiscoveredPos, discoveryOrder);
	}

	public static PlayerDexEntryState undiscovered() {
		return new PlayerDexEntryState(BlocodexBlockStatus.UNDISCOVERED, 0, Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty());
	}

	/**
	 * Builds a DISCOVERED entry from a bare count with no times, position or order. The count is
	 * raised to at least 1, so migrated(0) gives totalFound 1.
	 */
	public static PlayerDexEntryState migrated(int totalFound) {
		return new PlayerDexEntryState(BlocodexBlockStatus.DISCOVERED, Math.max(1, totalFound), Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty());
	}

	public boolean isSeen() { return status.isSeenOrBetter(); }
	public boolean isDiscovered() { return status == BlocodexBlockStatus.DISCOVERED; }

	public Optional<Long> firstDiscoveryGameTime() { return firstDiscoveredAt; }
	public Optional<Long> firstDiscoveryPos() { return firstDiscoveredPos; }
	/**
	 * Turns the long stored from method_10063 in recordDiscovery into a class_2338 via
	 * method_10092; empty when no position was recorded.
	 */
	public Optional<class_2338> firstDiscoveryBlockPos() { return firstDiscoveredPos.map(class_2338::method_10092); }

	public PlayerDexEntryState markSeen(long gameTime) {
		// Only UNDISCOVERED advances. Returning the same instance otherwise lets callers detect no
		// change with equals.
		if (this.status != BlocodexBlockStatus.UNDISCOVERED) {
			return this;
		}
		return new PlayerDexEntryState(BlocodexBlockStatus.SEEN, this.totalFound, Optional.of(gameTime), this.firstDiscoveredAt, this.firstDiscoveredPos, this.discoveryOrder);
	}

	public DiscoveryUpdate recordDiscovery(long gameTime, class_2338 discoveryPos, int nextDiscoveryOrder) {
		// First discovery sets every first-discovery field once. Example: a SEEN entry with
		// firstSeenAt 100 and totalFound 2, discovered at time 250 with order 7, becomes
		// DISCOVERED with totalFound 3, firstSeenAt still 100, firstDiscoveredAt 250 and
		// discoveryOrder 7. An entry never seen also gets firstSeenAt 250.
		if (!this.isDiscovered()) {
			return new DiscoveryUpdate(
					new PlayerDexEntryState(
							BlocodexBlockStatus.DISCOVERED,
							Math.max(1, this.totalFound + 1),
							this.firstSeenAt.isPresent() ? this.firstSeenAt : Optional.of(gameTime),
							Optional.of(gameTime),
							Optional.of(discoveryPos.method_10063()),
							Optional.of(nextDiscoveryOrder)
					),
					true
			);
		}

		// A repeat discovery only counts one more find; the first time, position and order are
		// kept and firstDiscovery is false.
		return new DiscoveryUpdate(
				new PlayerDexEntryState(
						BlocodexBlockStatus.DISCOVERED,
						this.totalFound + 1,
						this.firstSeenAt,
						this.firstDiscoveredAt,
						this.firstDiscoveredPos,
						this.discoveryOrder
				),
				false
		);
	}

	public PlayerDexEntryState merge(PlayerDexEntryState other) {
		// The status with the higher ordinal wins, so this relies on the enum's declaration order;
		// ties keep this side. Counts are summed below.
		BlocodexBlockStatus mergedStatus = this.status.ordinal() >= other.status().ordinal() ? this.status : other.status();
		Optional<Long> mergedFirstSeenAt = earliest(this.firstSeenAt, other.firstSeenAt());
		Optional<Long> mergedFirstDiscoveredAt = earliest(this.firstDiscoveredAt, other.firstDiscoveredAt());
		// The position follows the side that supplied the earliest discovery time: this side's
		// position is kept only if its time won and it has a position. Example: this at time 500
		// with position A and other at 300 with B gives time 300 and position B.
		Optional<Long> mergedFirstDiscoveredPos = mergedFirstDiscoveredAt.equals(this.firstDiscoveredAt) && this.firstDiscoveredPos.isPresent()
				? this.firstDiscoveredPos
				: other.firstDiscoveredPos();
		// The smallest order is chosen separately from the times, so the merged order can come
		// from a different side than the merged time.
		Optional<Integer> mergedOrder = earliest(this.discoveryOrder, other.discoveryOrder());

		return new PlayerDexEntryState(
				mergedStatus,
				this.totalFound + other.totalFound(),
				mergedFirstSeenAt,
				mergedFirstDiscoveredAt,
				mergedFirstDiscoveredPos,
				mergedOrder
		);
	}

	/**
	 * An empty side yields the other; equal values favor left.
	 */
	private static <T extends Comparable<T>> Optional<T> earliest(Optional<T> left, Optional<T> right) {
		if (left.isEmpty()) return right;
		if (right.isEmpty()) return left;
		return left.get().compareTo(right.get()) <= 0 ? left : right;
	}

	/**
	 * A negative amount lowers the count, and the constructor floors the result at 0.
	 */
	public PlayerDexEntryState addFound(int amount) {
		return new PlayerDexEntryState(status, totalFound + amount, firstSeenAt, firstDiscoveredAt, firstDiscoveredPos, discoveryOrder);
	}

	/**
	 * state is the new record; firstDiscovery is true only when the call moved the entry into
	 * DISCOVERED.
	 */
	public record DiscoveryUpdate(PlayerDexEntryState state, boolean firstDiscovery) {
	}
}
