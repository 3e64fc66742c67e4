/*
 * Sets up the shared mod state at startup and keeps the current taxonomy and catalog in static
 * fields that other code reads through the getters. onInitialize builds the taxonomy first,
 * because refreshCatalog and buildCurrentBlockUniverse both read it. It then builds the catalog,
 * registers networking, block-break discovery and commands, and adds a tick handler that scans
 * player inventories at intervals. refreshCatalog can be called again later to replace the
 * catalog.
 */
package io.github.ixrerix.blocodex;

import io.github.ixrerix.blocodex.capture.BlockDiscoveryService;
import io.github.ixrerix.blocodex.catalog.BlocCatalog;
import io.github.ixrerix.blocodex.catalog.BlocCatalogBuilder;
import io.github.ixrerix.blocodex.catalog.BlockClassificationService;
import io.github.ixrerix.blocodex.catalog.BlockRegistrySnapshotFactory;
import io.github.ixrerix.blocodex.catalog.BlockUniverse;
import io.github.ixrerix.blocodex.catalog.BlockUniverseService;
import io.github.ixrerix.blocodex.catalog.BlockodexBlocksLoader;
import io.github.ixrerix.blocodex.catalog.BlockodexOverridesLoader;
import io.github.ixrerix.blocodex.catalog.CanonicalBlockResolver;
import io.github.ixrerix.blocodex.catalog.DexEligibilityService;
import io.github.ixrerix.blocodex.catalog.UpdateGroupRegistryLoader;
import io.github.ixrerix.blocodex.catalog.VariantResolver;
import io.github.ixrerix.blocodex.catalog.tweaker.CatalogTweakerService;
import io.github.ixrerix.blocodex.command.BlocodexCommands;
import io.github.ixrerix.blocodex.network.BlocodexNetworking;
import io.github.ixrerix.blocodex.progression.BlockodexProgressService;
import io.github.ixrerix.blocodex.taxonomy.BlocodexTaxonomy;
import io.github.ixrerix.blocodex.taxonomy.BlocodexTaxonomyBuilder;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common initializer for Blocodex.
 */
public final class Blocodex implements ModInitializer {

    public static final String MOD_ID = "blocodex";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Both fields start empty, so the getters return usable objects before onInitialize runs. They
     * are later reassigned, by onInitialize and by refreshCatalog.
     */
    private static BlocodexTaxonomy taxonomy = BlocodexTaxonomy.empty();
    private static BlocCatalog catalog = BlocCatalog.empty();

    /**
     * Used with the modulo test below: the scan runs when method_3780() returns 0, 40, 80 and so
     * on, and the 39 calls in between return early.
     */
    private static final int SCAN_INTERVAL_TICKS = 40;

    @Override
    public void onInitialize() {
        taxonomy = BlocodexTaxonomyBuilder.bootstrap();
        refreshCatalog();
        BlocodexNetworking.initializeServer();
        BlockDiscoveryService.initialize();
        CommandRegistrationCallback.EVENT
                .register((dispatcher, registryAccess, environment) -> BlocodexCommands.register(dispatcher));
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (server.method_3780() % SCAN_INTERVAL_TICKS != 0) {
                return;
            }

            // Scans each class_3222 in the list from method_3760().method_14571(), so all listed
            // players are scanned on the same tick.
            for (class_3222 player : server.method_3760().method_14571()) {
                BlockodexProgressService.scanInventory(player);
            }
        });
        ServerLifecycleEvents.SERVER_STARTED
                .register(CatalogTweakerService::initializeServer);

        LOGGER.info("Blocodex initialized.");
    }

    public static BlocodexTaxonomy getTaxonomy() {
        return taxonomy;
    }

    /**
     * Synchronized, so two concurrent refreshes cannot interleave. The new catalog is built from
     * whatever taxonomy is current, so the taxonomy must be set before this is called.
     */
    public static synchronized void refreshCatalog() {
        catalog = BlocCatalogBuilder.bootstrap(taxonomy);
        LOGGER.info(
                "Blocodex catalog refreshed: {} entries across {} sources.",
                catalog.size(),
                catalog.sources().size());
    }

    public static BlocCatalog getCatalog() {
        return catalog;
    }

    /**
     * Builds a fresh universe on every call instead of caching one. The loaders run again and a
     * new registry snapshot is taken, so the result reflects the moment of the call and the
     * current taxonomy.
     */
    public static BlockUniverse buildCurrentBlockUniverse() {
        return new BlockUniverseService(
                new DexEligibilityService(new CanonicalBlockResolver()),
                new VariantResolver(),
                new BlockClassificationService(taxonomy, UpdateGroupRegistryLoader.load()),
                BlockodexOverridesLoader.load(),
                BlockodexBlocksLoader.load())
                .build(BlockRegistrySnapshotFactory.snapshot());
    }

}
