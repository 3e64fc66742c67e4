/*
 * Calls BlockodexProgressService and BlocodexPersistentState directly against a MinecraftServer on
 * a per-test temp world, with every payload sent to players kept in sent. The mod is set up once
 * per class; each test then gets a fresh server and player, and a new server on the same world dir
 * reads back what save wrote.
 */
package io.github.ixrerix.blocodex.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.ixrerix.blocodex.Blocodex;
import io.github.ixrerix.blocodex.network.packet.CollectionCompletedS2CPayload;
import io.github.ixrerix.blocodex.network.packet.DiscoveryNotificationS2CPayload;
import io.github.ixrerix.blocodex.network.packet.SyncSeenBlocksC2SPayload;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_2966;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BlockodexProgressServiceTest {
	@TempDir
	Path worldDir;
	private MinecraftServer server;
	private class_3222 player;
	/**
	 * JUnit makes a new instance for each test, so every test starts with an empty list.
	 */
	private final List<class_8710> sent = new ArrayList<>();

	@BeforeAll
	static void startMod() {
		class_2966.method_12851();
		// onInitialize runs only while the taxonomy has no facets, so a JVM where it already ran
		// skips it.
		if (Blocodex.getTaxonomy().facets().isEmpty()) {
			new Blocodex().onInitialize();
		}
	}

	@BeforeEach
	void join() {
		// A new server on this test's own temp dir, so no saved state carries over from other
		// tests.
		server = new MinecraftServer(worldDir, "world");
		player = new class_3222(server, "Alex", UUID.randomUUID());
		ServerPlayNetworking.sink = (target, payload) -> sent.add(payload);
	}

	@AfterEach
	void leave() {
		// A no-op sink keeps anything sent later out of this test's list.
		ServerPlayNetworking.sink = (target, payload) -> {
		};
	}

	private long sentOf(Class<?> type) {
		return sent.stream().filter(type::isInstance).count();
	}

	private PlayerDexEntryState entry(String id) {
		// Null when the player has no state for that id.
		return BlocodexPersistentState.get(server).getEntryStates(player).get(id);
	}

	@Test
	void onlyTheFirstDiscoveryIsAnnounced() {
		assertTrue(BlockodexProgressService.markDiscovered(player, class_2960.method_60654("minecraft:stone")));
		assertFalse(BlockodexProgressService.markDiscovered(player, class_2960.method_60654("minecraft:stone")));
		assertEquals(1, sentOf(DiscoveryNotificationS2CPayload.class));
		assertEquals(1, BlockodexProgressService.getProgress(player).discovered());
	}

	@Test
	void scanDiscoversTheCanonicalEntryAndCountsNoFind() {
		// Five oak stairs in slot 0. Both scans map them to oak_planks, and totalFound stays at 1:
		// neither the stack size nor the second scan adds to it.
		player.method_31548().method_5447(0, new class_1799(class_7923.field_41178.method_63535(class_2960.method_60654("minecraft:oak_stairs")), 5));
		BlockodexProgressService.scanInventory(player);
		BlockodexProgressService.scanInventory(player);
		assertTrue(entry("minecraft:oak_planks").isDiscovered());
		assertEquals(1, entry("minecraft:oak_planks").totalFound());
	}

	@Test
	void completedLeafAndBiomeNodesAreRewardedOnce() {
		// Two sword pickups complete combat once. Cobblestone and netherrack then complete nether
		// and nether.wastes, so three nodes are rewarded with one completion payload each.
		BlockodexProgressService.incrementPickedUp(player, class_2960.method_60654("minecraft:diamond_sword"), 1);
		BlockodexProgressService.incrementPickedUp(player, class_2960.method_60654("minecraft:diamond_sword"), 1);
		BlockodexProgressService.markDiscovered(player, class_2960.method_60654("minecraft:cobblestone"));
		BlockodexProgressService.markDiscovered(player, class_2960.method_60654("minecraft:netherrack"));
		Set<String> rewarded = BlocodexPersistentState.get(server).getRewardedNodeIds(player);
		assertEquals(Set.of("combat", "nether", "nether.wastes"), rewarded);
		assertEquals(3, sentOf(CollectionCompletedS2CPayload.class));
	}

	@Test
	void seenBlocksAreRecordedOnlyForCatalogEntries() {
		// Stairs become oak_planks. Water and minecraft:nope have no catalog entry and leave no
		// state.
		ServerPlayNetworking.receive(server, player, new SyncSeenBlocksC2SPayload(List.of("minecraft:oak_stairs", "minecraft:water", "minecraft:nope")));
		Map<String, PlayerDexEntryState> entries = BlocodexPersistentState.get(server).getEntryStates(player);
		assertEquals(Set.of("minecraft:oak_planks"), entries.keySet());
		assertEquals(BlocodexBlockStatus.SEEN, entries.get("minecraft:oak_planks").status());
	}

	@Test
	void resetWipesThePlayersProgress() {
		BlockodexProgressService.markDiscovered(player, class_2960.method_60654("minecraft:stone"));
		BlocodexPersistentState.get(server).resetPlayer(player);
		assertEquals(0, BlockodexProgressService.getProgress(player).discovered());
		assertTrue(BlocodexPersistentState.get(server).getEntryStates(player).isEmpty());
	}

	@Test
	void progressSurvivesSaveAndRestart() {
		// Crafting 2 swords discovers the sword and rewards combat; mining 3 stone only counts
		// them.
		BlockodexProgressService.incrementCrafted(player, class_2960.method_60654("minecraft:diamond_sword"), 2);
		BlockodexProgressService.incrementMined(player, class_2960.method_60654("minecraft:stone"), 3);
		server.save();
		// The same player object keeps its UUID, so the reloaded state finds its entries again.
		server = new MinecraftServer(worldDir, "world");
		BlocodexPersistentState reloaded = BlocodexPersistentState.get(server);
		assertTrue(reloaded.getEntryStates(player).get("minecraft:diamond_sword").isDiscovered());
		assertEquals(Map.of("minecraft:diamond_sword", 2), reloaded.getCraftedCounts(player));
		assertEquals(Map.of("minecraft:stone", 3), reloaded.getMinedCounts(player));
		assertEquals(Set.of("combat"), reloaded.getRewardedNodeIds(player));
	}
}
