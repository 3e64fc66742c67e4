/*
 * Keeps each player's dex progress on the server inside one saved-data object whose saved form is
 * a map from player key to PlayerDexState. Writers go through playerState, which stores a new
 * state on first use, while the read getters go through existingState, so a query for an unknown
 * player adds nothing. Changes call method_80() only when something changed, except resetPlayer,
 * which always does.
 */
package io.github.ixrerix.blocodex.progression;

import com.mojang.serialization.Codec;

import io.github.ixrerix.blocodex.Blocodex;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_3222;
import net.minecraft.class_4284;
import net.minecraft.server.MinecraftServer;

/**
 * Holds one PlayerDexState per player, keyed by the player's UUID in its string form.
 */
public final class BlocodexPersistentState extends class_18 {
	/**
	 * The saved form is only the players map: decoding builds a state from it, and encoding goes
	 * through serializePlayers.
	 */
	private static final Codec<BlocodexPersistentState> CODEC = Codec.unboundedMap(Codec.STRING, PlayerDexState.CODEC)
			.xmap(BlocodexPersistentState::new, BlocodexPersistentState::serializePlayers);
	private static final class_10741<BlocodexPersistentState> TYPE = new class_10741<>(
			"blocodex_progression",
			BlocodexPersistentState::new,
			CODEC,
			class_4284.field_19212
	);

	private final Map<String, PlayerDexState> players = new LinkedHashMap<>();

	public BlocodexPersistentState() {
	}

	/**
	 * Copies the decoded map into the LinkedHashMap field, so playerState can still add players to
	 * it.
	 */
	private BlocodexPersistentState(Map<String, PlayerDexState> players) {
		this.players.putAll(players);
	}

	public static BlocodexPersistentState get(MinecraftServer server) {
		return server.method_30002().method_17983().method_17924(TYPE);
	}

	private Map<String, PlayerDexState> serializePlayers() {
		// Encoding works on a snapshot of the map; Map.copyOf throws on a null key or value.
		return Map.copyOf(this.players);
	}

	private static String key(class_3222 player) {
		return player.method_5667().toString();
	}

	/**
	 * Creates the player's state on first use. Callers that change it call method_80() themselves.
	 */
	PlayerDexState playerState(class_3222 player) {
		// The new state is put into the map here, so changes the caller makes to it are kept and
		// saved.
		return this.players.computeIfAbsent(key(player), ignored -> new PlayerDexState());
	}

	/**
	 * A player with no data gets an empty state, which is not stored.
	 */
	private PlayerDexState existingState(class_3222 player) {
		PlayerDexState state = this.players.get(key(player));
		// This fresh state is never put into the map, so anything written to it would be lost;
		// only the read getters below use it.
		return state == null ? new PlayerDexState() : state;
	}

	public void resetPlayer(class_3222 player) {
		// Overwrites the player's state with an empty one rather than removing the key, then
		// always calls method_80().
		this.players.put(key(player), new PlayerDexState());
		this.method_80();
	}

	public boolean recordSeen(class_3222 player, String blockId, long gameTime) {
		// method_80() runs only when PlayerDexState reports that the seen record changed.
		boolean changed = playerState(player).recordSeen(blockId, gameTime);
		if (changed) {
			this.method_80();
		}
		return changed;
	}

	public Map<String, PlayerDexEntryState> getEntryStates(class_3222 player) {
		return existingState(player).entryStates();
	}

	public Map<String, Integer> getCraftedCounts(class_3222 player) {
		return existingState(player).serializeCraftedCounts();
	}

	public Map<String, Integer> getPickedUpCounts(class_3222 player) {
		return existingState(player).serializePickedUpCounts();
	}

	public Map<String, Integer> getMinedCounts(class_3222 player) {
		return existingState(player).serializeMinedCounts();
	}

	public Set<String> getRewardedNodeIds(class_3222 player) {
		return existingState(player).rewardedNodeIds();
	}

	/**
	 * Merges every player's entries onto the ids of the current catalog.
	 */
	public void normalizeAllEntries() {
		boolean changed = false;
		for (PlayerDexState state : this.players.values()) {
			// The non-short-circuit |= makes every player's entries get normalized, even after an
			// earlier player already reported a change.
			changed |= state.normalizeEntries(Blocodex.getCatalog()::canonicalEntryIdForBlock);
		}
		if (changed) {
			this.method_80();
		}
	}
}
