/*
 * Drives the tweaker workflow on the server. Each operation fetches the persistent state,
 * validates a draft with CatalogTweakerValidator and stores the draft or errors back. Applying
 * pushes the draft into CatalogRuntimeOverrides, rebuilds the catalog, normalises progression
 * entries and resyncs every online player. initializeServer restores the saved applied draft at
 * startup and seeds an empty working draft. Exporting writes the rebuilt catalog's data files into
 * a timestamped config folder.
 */
package io.github.ixrerix.blocodex.catalog.tweaker;

import io.github.ixrerix.blocodex.Blocodex;
import io.github.ixrerix.blocodex.catalog.BlockCollection;
import io.github.ixrerix.blocodex.catalog.BlockCollectionLoader;
import io.github.ixrerix.blocodex.catalog.BlockodexItemsLoader;
import io.github.ixrerix.blocodex.catalog.BlockodexOverridesLoader;
import io.github.ixrerix.blocodex.catalog.CatalogDataExporter;
import io.github.ixrerix.blocodex.catalog.CatalogRuntimeOverrides;
import io.github.ixrerix.blocodex.network.BlocodexNetworking;
import io.github.ixrerix.blocodex.progression.BlocodexPersistentState;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class CatalogTweakerService {
    /**
     * Second resolution, so two exports within the same second resolve to the same folder.
     */
    private static final DateTimeFormatter EXPORT_TIMESTAMP = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");

    private CatalogTweakerService() {
    }

    public static void initializeServer(MinecraftServer server) {
        CatalogTweakerPersistentState state = CatalogTweakerPersistentState.get(server);
        // The applied draft is installed before refreshCatalog, so the rebuilt catalog and any
        // seed taken from it include the saved overrides.
        CatalogRuntimeOverrides.setAppliedDraft(state.appliedDraft());
        Blocodex.refreshCatalog();
        // The seed replaces any draft that has no collections, even one that already holds block
        // or item overrides.
        if (state.draft().collections().isEmpty()) {
            CatalogTweakerDraft seededDraft = seedDraftFromEffectiveCatalog();
            List<String> errors = CatalogTweakerValidator.validate(seededDraft);
            state.resetDraft(seededDraft, errors);
        }
    }

    public static CatalogTweakerPersistentState state(MinecraftServer server) {
        return CatalogTweakerPersistentState.get(server);
    }

    public static CatalogTweakerDraft seedDraftFromEffectiveCatalog() {
        BlockCollection collection = BlockCollectionLoader.load();
        // The seed starts from an empty draft and takes its collections from whatever
        // BlockCollectionLoader currently loads.
        return CatalogTweakerDraft.empty().resetToAppliedCollections(collection);
    }

    public static List<String> replaceDraft(MinecraftServer server, CatalogTweakerDraft draft) {
        List<String> errors = CatalogTweakerValidator.validate(draft);
        state(server).replaceDraft(draft, errors);
        return errors;
    }

    public static List<String> resetDraft(MinecraftServer server) {
        CatalogTweakerPersistentState state = state(server);
        // Falls back to a fresh seed when nothing has been applied yet; appliedDraft() parses the
        // stored JSON again on each call.
        CatalogTweakerDraft draft = state.appliedDraft().isEmpty() ? seedDraftFromEffectiveCatalog() : state.appliedDraft();
        List<String> errors = CatalogTweakerValidator.validate(draft);
        state.resetDraft(draft, errors);
        return errors;
    }

    public static List<String> validateDraft(MinecraftServer server) {
        CatalogTweakerPersistentState state = state(server);
        List<String> errors = CatalogTweakerValidator.validate(state.draft());
        state.updateValidationErrors(errors);
        return errors;
    }

    public static List<String> applyDraft(MinecraftServer server) {
        CatalogTweakerPersistentState state = state(server);
        CatalogTweakerDraft draft = state.draft();
        List<String> errors = CatalogTweakerValidator.validate(draft);
        if (!errors.isEmpty()) {
            // A failing draft is stored again with its errors, which also bumps draftRevision; the
            // applied draft and runtime overrides stay untouched.
            state.replaceDraft(draft, errors);
            return errors;
        }

        // The draft is persisted as applied before the runtime overrides change, then the catalog
        // is rebuilt before progression entries are normalised against it.
        state.markApplied(draft, errors);
        CatalogRuntimeOverrides.setAppliedDraft(draft);
        Blocodex.refreshCatalog();
        BlocodexPersistentState.get(server).normalizeAllEntries();

        // Each online player receives the new applied draft and then their own resync.
        for (class_3222 player : server.method_3760().method_14571()) {
            BlocodexNetworking.syncAppliedCatalogDraft(player);
            BlocodexNetworking.syncPlayer(player);
        }

        // errors is known to be empty at this point, so a fresh empty list is returned.
        return List.of();
    }

    public static Path exportAppliedBundle(MinecraftServer server) throws IOException {
        CatalogTweakerDraft appliedDraft = state(server).appliedDraft();
        // Reinstalls the stored applied draft and rebuilds first, so the exported files reflect
        // applied state rather than whatever the runtime overrides last held.
        CatalogRuntimeOverrides.setAppliedDraft(appliedDraft);
        Blocodex.refreshCatalog();

        // The folder is config/blocodex/catalog-exports/<timestamp>, using local time.
        Path exportRoot = FabricLoader.getInstance().getConfigDir()
                .resolve("blocodex")
                .resolve("catalog-exports")
                .resolve(EXPORT_TIMESTAMP.format(LocalDateTime.now()));
        CatalogDataExporter.writeBlockDefinitions(exportRoot.resolve("blockodex_blocks.json"), Blocodex.buildCurrentBlockUniverse());
        CatalogDataExporter.writeItemDefinitions(exportRoot.resolve("blockodex_items.json"), BlockodexItemsLoader.loadDefinitions().values());
        CatalogDataExporter.writeOverrides(exportRoot.resolve("blockodex_overrides.json"), BlockodexOverridesLoader.load());
        CatalogDataExporter.writeCollections(exportRoot.resolve("blockodex_collections.json"), BlockCollectionLoader.load());
        return exportRoot;
    }
}
