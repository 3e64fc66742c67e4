/*
 * Registers the mod's client-to-server and server-to-client payload types, installs the server
 * handlers for each incoming payload, and offers helpers that push catalog and progress data to
 * one player. Every incoming handler moves its work onto the server thread through
 * context.server().execute before it reads or writes persistent state. Tweaker handlers check the
 * player's permission first. A refused request gets a denial snapshot. An allowed one changes the
 * draft through CatalogTweakerService and then replies with a fresh snapshot built from
 * CatalogTweakerPersistentState. On join the applied draft, the tweaker state and the player's
 * progress are sent in that order.
 */
package io.github.ixrerix.blocodex.network;

import io.github.ixrerix.blocodex.Blocodex;
import io.github.ixrerix.blocodex.catalog.tweaker.CatalogTweakerDraft;
import io.github.ixrerix.blocodex.catalog.tweaker.CatalogTweakerJson;
import io.github.ixrerix.blocodex.catalog.tweaker.CatalogTweakerPersistentState;
import io.github.ixrerix.blocodex.catalog.tweaker.CatalogTweakerService;
import io.github.ixrerix.blocodex.network.packet.AppliedCatalogDraftS2CPayload;
import io.github.ixrerix.blocodex.network.packet.ApplyCatalogTweakerDraftC2SPayload;
import io.github.ixrerix.blocodex.network.packet.CatalogTweakerStateS2CPayload;
import io.github.ixrerix.blocodex.network.packet.CollectionCompletedS2CPayload;
import io.github.ixrerix.blocodex.network.packet.DiscoveryNotificationS2CPayload;
import io.github.ixrerix.blocodex.network.packet.ExportCatalogTweakerDraftC2SPayload;
import io.github.ixrerix.blocodex.network.packet.ReplaceCatalogTweakerCollectionsC2SPayload;
import io.github.ixrerix.blocodex.network.packet.RequestCatalogTweakerStateC2SPayload;
import io.github.ixrerix.blocodex.network.packet.ResetCatalogTweakerDraftC2SPayload;
import io.github.ixrerix.blocodex.network.packet.SyncPlayerStateS2CPayload;
import io.github.ixrerix.blocodex.network.packet.SyncSeenBlocksC2SPayload;
import io.github.ixrerix.blocodex.network.packet.UpsertCatalogTweakerBlockC2SPayload;
import io.github.ixrerix.blocodex.network.packet.UpsertCatalogTweakerItemC2SPayload;
import io.github.ixrerix.blocodex.network.packet.ValidateCatalogTweakerDraftC2SPayload;
import io.github.ixrerix.blocodex.progression.BlocodexPersistentState;
import io.github.ixrerix.blocodex.progression.PlayerDexEntryState;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_12099;
import net.minecraft.class_3222;

/**
 * Static-only holder for registration and send helpers; the private constructor keeps it from
 * being instantiated.
 */
public final class BlocodexNetworking {
    private BlocodexNetworking() {
    }

    /**
     * Payload types are registered before the receivers that decode them, and this must happen
     * before any send helper below is used, since Fabric only sends registered payload types.
     */
    public static void initializeServer() {
        // Nine client-to-server payloads: one progress sync, one state request and seven tweaker
        // edit or command messages.
        PayloadTypeRegistry.playC2S().register(SyncSeenBlocksC2SPayload.TYPE, SyncSeenBlocksC2SPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(RequestCatalogTweakerStateC2SPayload.TYPE, RequestCatalogTweakerStateC2SPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(UpsertCatalogTweakerBlockC2SPayload.TYPE, UpsertCatalogTweakerBlockC2SPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(UpsertCatalogTweakerItemC2SPayload.TYPE, UpsertCatalogTweakerItemC2SPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(ReplaceCatalogTweakerCollectionsC2SPayload.TYPE, ReplaceCatalogTweakerCollectionsC2SPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(ValidateCatalogTweakerDraftC2SPayload.TYPE, ValidateCatalogTweakerDraftC2SPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(ApplyCatalogTweakerDraftC2SPayload.TYPE, ApplyCatalogTweakerDraftC2SPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(ExportCatalogTweakerDraftC2SPayload.TYPE, ExportCatalogTweakerDraftC2SPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(ResetCatalogTweakerDraftC2SPayload.TYPE, ResetCatalogTweakerDraftC2SPayload.STREAM_CODEC);
        // Five server-to-client payloads, each sent by a helper further down.
        PayloadTypeRegistry.playS2C().register(SyncPlayerStateS2CPayload.TYPE, SyncPlayerStateS2CPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(DiscoveryNotificationS2CPayload.TYPE, DiscoveryNotificationS2CPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(CollectionCompletedS2CPayload.TYPE, CollectionCompletedS2CPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(CatalogTweakerStateS2CPayload.TYPE, CatalogTweakerStateS2CPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(AppliedCatalogDraftS2CPayload.TYPE, AppliedCatalogDraftS2CPayload.STREAM_CODEC);

        // Records a batch of blocks the client reports as seen and syncs the player once if any
        // entry changed.
        ServerPlayNetworking.registerGlobalReceiver(SyncSeenBlocksC2SPayload.TYPE, (payload, context) -> context.server().execute(() -> {
            class_3222 player = context.player();
            BlocodexPersistentState persistentState = BlocodexPersistentState.get(player.method_51469().method_8503());
            boolean changed = false;

            for (String blockId : payload.blockIds()) {
                // Ids with no canonical entry id become null here and are skipped below.
                String canonicalBlockId = Blocodex.getCatalog().canonicalEntryIdForBlock(blockId).orElse(null);

                // Both checks must pass: the id must canonicalize, and the catalog must still
                // contain an entry with that canonical id.
                if (canonicalBlockId != null
                    && Blocodex.getCatalog().findById(canonicalBlockId).isPresent()) {
                    // The |= keeps changed true once any call returns true. For the batch [a, b]
                    // where only a is new, changed becomes true on a and stays true after b.
                    changed |= persistentState.recordSeen(player, canonicalBlockId, player.method_51469().method_75260());
                }
            }

            // A batch in which every id is already seen or unknown sends nothing back.
            if (changed) {
                syncPlayer(player);
            }
        }));

        // No permission check here, because sendTweakerState already blanks the draft fields for
        // players without permission, so anyone may request a snapshot.
        ServerPlayNetworking.registerGlobalReceiver(RequestCatalogTweakerStateC2SPayload.TYPE, (payload, context) -> context.server().execute(() ->
            sendTweakerState(context.player(), "", "")
        ));

        ServerPlayNetworking.registerGlobalReceiver(UpsertCatalogTweakerBlockC2SPayload.TYPE, (payload, context) -> context.server().execute(() -> {
            class_3222 player = context.player();

            // The permission is checked before the draft is read, so a refused player never causes
            // a write.
            if (!isTweakerAuthorized(player)) {
                sendUnauthorizedTweakerState(player);
                return;
            }

            var state = CatalogTweakerService.state(player.method_51469().method_8503());
            // The entry arrives as JSON text and is turned into a BlockDraftEntry before it is
            // merged.
            CatalogTweakerDraft.BlockDraftEntry entry = CatalogTweakerJson.fromJson(payload.entryJson(), CatalogTweakerDraft.BlockDraftEntry.class);
            // Read, modify, replace: withBlockOverride builds the next draft from the current one,
            // and replaceDraft stores it. All of this runs on the server thread, so two edits
            // cannot interleave.
            var nextDraft = state.draft().withBlockOverride(payload.blockId(), entry);
            CatalogTweakerService.replaceDraft(player.method_51469().method_8503(), nextDraft);
            // Empty message and export path: the reply only carries the updated draft.
            sendTweakerState(player, "", "");
        }));

        ServerPlayNetworking.registerGlobalReceiver(UpsertCatalogTweakerItemC2SPayload.TYPE, (payload, context) -> context.server().execute(() -> {
            class_3222 player = context.player();

            if (!isTweakerAuthorized(player)) {
                sendUnauthorizedTweakerState(player);
                return;
            }

            var state = CatalogTweakerService.state(player.method_51469().method_8503());
            // Same flow as the block upsert, but for item overrides keyed by itemId.
            CatalogTweakerDraft.ItemDraftEntry entry = CatalogTweakerJson.fromJson(payload.entryJson(), CatalogTweakerDraft.ItemDraftEntry.class);
            var nextDraft = state.draft().withItemOverride(payload.itemId(), entry);
            CatalogTweakerService.replaceDraft(player.method_51469().method_8503(), nextDraft);
            sendTweakerState(player, "", "");
        }));

        ServerPlayNetworking.registerGlobalReceiver(ReplaceCatalogTweakerCollectionsC2SPayload.TYPE, (payload, context) -> context.server().execute(() -> {
            class_3222 player = context.player();

            if (!isTweakerAuthorized(player)) {
                sendUnauthorizedTweakerState(player);
                return;
            }

            var state = CatalogTweakerService.state(player.method_51469().method_8503());
            // A reflective Type is passed so the JSON decodes into a list of CollectionDraftEntry
            // rather than an untyped list.
            Type listType = CatalogTweakerJson.collectionDraftListType();
            List<CatalogTweakerDraft.CollectionDraftEntry> collections = CatalogTweakerJson.fromJson(payload.collectionsJson(), listType);
            // The whole collection list is replaced, not merged. A null decode result becomes an
            // empty list, so the collections are cleared rather than set to null.
            var nextDraft = state.draft().withCollections(collections == null ? List.of() : collections);
            CatalogTweakerService.replaceDraft(player.method_51469().method_8503(), nextDraft);
            sendTweakerState(player, "", "");
        }));

        ServerPlayNetworking.registerGlobalReceiver(ValidateCatalogTweakerDraftC2SPayload.TYPE, (payload, context) -> context.server().execute(() -> {
            class_3222 player = context.player();

            if (!isTweakerAuthorized(player)) {
                sendUnauthorizedTweakerState(player);
                return;
            }

            // The reply message is fixed. Any errors the client sees come from validationErrors(),
            // which sendTweakerState reads next.
            CatalogTweakerService.validateDraft(player.method_51469().method_8503());
            sendTweakerState(player, "Draft validated.", "");
        }));

        ServerPlayNetworking.registerGlobalReceiver(ApplyCatalogTweakerDraftC2SPayload.TYPE, (payload, context) -> context.server().execute(() -> {
            class_3222 player = context.player();

            if (!isTweakerAuthorized(player)) {
                sendUnauthorizedTweakerState(player);
                return;
            }

            // The message depends only on whether the returned list is empty. For example, an
            // empty list gives "Draft applied.", and two errors give "Draft contains validation
            // errors.".
            List<String> errors = CatalogTweakerService.applyDraft(player.method_51469().method_8503());
            sendTweakerState(player, errors.isEmpty() ? "Draft applied." : "Draft contains validation errors.", "");
        }));

        ServerPlayNetworking.registerGlobalReceiver(ExportCatalogTweakerDraftC2SPayload.TYPE, (payload, context) -> context.server().execute(() -> {
            class_3222 player = context.player();

            if (!isTweakerAuthorized(player)) {
                sendUnauthorizedTweakerState(player);
                return;
            }

            // A failed export is reported to the client as a state message instead of propagating
            // out of the server task.
            try {
                Path exportPath = CatalogTweakerService.exportAppliedBundle(player.method_51469().method_8503());
                // The absolute path is sent so the client can show where the bundle was written.
                sendTweakerState(player, "Applied catalog exported.", exportPath.toAbsolutePath().toString());
            } catch (IOException exception) {
                // The exception text is appended to the message, and the export path stays empty.
                sendTweakerState(player, "Export failed: " + exception.getMessage(), "");
            }
        }));

        ServerPlayNetworking.registerGlobalReceiver(ResetCatalogTweakerDraftC2SPayload.TYPE, (payload, context) -> context.server().execute(() -> {
            class_3222 player = context.player();

            if (!isTweakerAuthorized(player)) {
                sendUnauthorizedTweakerState(player);
                return;
            }

            // Discards the working draft in favour of the last applied state, as the reply message
            // states.
            CatalogTweakerService.resetDraft(player.method_51469().method_8503());
            sendTweakerState(player, "Draft reset to the last applied state.", "");
        }));

        // The applied catalog goes first, then the tweaker snapshot, then the player's progress.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            syncAppliedCatalogDraft(handler.method_32311());
            sendTweakerState(handler.method_32311(), "", "");
            syncPlayer(handler.method_32311());
        });
    }

    /**
     * Sends the player's progress, but only entry states whose ids the current catalog still
     * contains. Ids removed from the catalog stay stored and are simply not sent.
     */
    public static void syncPlayer(class_3222 player) {
        BlocodexPersistentState persistentState = BlocodexPersistentState.get(player.method_51469().method_8503());
        // LinkedHashMap keeps the iteration order of getEntryStates in the synced map.
        Map<String, PlayerDexEntryState> syncedStats = new LinkedHashMap<>();

        for (Map.Entry<String, PlayerDexEntryState> entry : persistentState.getEntryStates(player).entrySet()) {
            if (Blocodex.getCatalog().findById(entry.getKey()).isPresent()) {
                syncedStats.put(entry.getKey(), entry.getValue());
            }
        }

        // Crafted, picked-up and mined counts and the rewarded node ids are sent without the
        // catalog filter applied to entry states.
        var crafted = persistentState.getCraftedCounts(player);
        var pickedUp = persistentState.getPickedUpCounts(player);
        var mined = persistentState.getMinedCounts(player);
        var completedNodes = persistentState.getRewardedNodeIds(player);
        ServerPlayNetworking.send(
            player,
            SyncPlayerStateS2CPayload.fromState(syncedStats, crafted, pickedUp, mined, completedNodes)
        );
    }

    /**
     * One-shot notice for a single block id; it does not change any stored state.
     */
    public static void sendDiscoveryNotification(class_3222 player, String blockId) {
        ServerPlayNetworking.send(player, new DiscoveryNotificationS2CPayload(blockId));
    }

    /**
     * One-shot notice carrying a node id and its label key.
     */
    public static void sendCollectionCompleted(class_3222 player, String nodeId, String labelKey) {
        ServerPlayNetworking.send(player, new CollectionCompletedS2CPayload(nodeId, labelKey));
    }

    /**
     * Sent to every joining player whatever their tweaker permission, because the applied draft is
     * not gated.
     */
    public static void syncAppliedCatalogDraft(class_3222 player) {
        var state = CatalogTweakerPersistentState.get(player.method_51469().method_8503());
        ServerPlayNetworking.send(player, new AppliedCatalogDraftS2CPayload(state.appliedDraftJson()));
    }

    /**
     * Tweaker access is the single permission check against class_12099.field_63210, and every
     * tweaker handler goes through it.
     */
    private static boolean isTweakerAuthorized(class_3222 player) {
        return player.method_64396().method_75037().hasPermission(class_12099.field_63210);
    }

    /**
     * The denial snapshot marks the player unauthorized, with an empty draft and draft revision 0.
     * It still carries the applied draft and applied revision, plus a fixed error entry and
     * message.
     */
    private static void sendUnauthorizedTweakerState(class_3222 player) {
        var state = CatalogTweakerPersistentState.get(player.method_51469().method_8503());
        ServerPlayNetworking.send(player, new CatalogTweakerStateS2CPayload(
            false,
            "",
            state.appliedDraftJson(),
            0,
            state.appliedRevision(),
            List.of("Tweaker access denied."),
            "Access denied.",
            ""
        ));
    }

    /**
     * Builds the usual snapshot. The applied draft and applied revision are always included, while
     * the draft JSON, draft revision and validation errors appear only when the player is
     * authorized. Otherwise they are "", 0 and an empty list.
     */
    private static void sendTweakerState(class_3222 player, String message, String exportPath) {
        var state = CatalogTweakerPersistentState.get(player.method_51469().method_8503());
        boolean authorized = isTweakerAuthorized(player);
        ServerPlayNetworking.send(player, new CatalogTweakerStateS2CPayload(
            authorized,
            authorized ? state.draftJson() : "",
            state.appliedDraftJson(),
            authorized ? state.draftRevision() : 0,
            state.appliedRevision(),
            authorized ? state.validationErrors() : List.of(),
            message,
            exportPath
        ));
    }
}
