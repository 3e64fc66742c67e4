/*
 * Client-side receivers that turn server payloads into client state, plus hooks for joining and
 * leaving a connection. The player-state receiver rebuilds plain maps from the payload's entry
 * lists and hands them to ClientDexState in one replaceState call. The tweaker payloads feed
 * CatalogTweakerClientState or CatalogRuntimeOverrides, the latter followed by a catalog refresh.
 * The notification payloads show a message, or a toast with a sound. Join loads preferences for a
 * computed world key, and disconnect clears each client store before refreshing the catalog.
 * initialize registers everything.
 */
package io.github.ixrerix.blocodex.network;

import io.github.ixrerix.blocodex.Blocodex;
import io.github.ixrerix.blocodex.catalog.CatalogRuntimeOverrides;
import io.github.ixrerix.blocodex.catalog.tweaker.CatalogTweakerJson;
import io.github.ixrerix.blocodex.network.packet.AppliedCatalogDraftS2CPayload;
import io.github.ixrerix.blocodex.network.packet.CatalogTweakerStateS2CPayload;
import io.github.ixrerix.blocodex.network.packet.CollectionCompletedS2CPayload;
import io.github.ixrerix.blocodex.network.packet.DiscoveryNotificationS2CPayload;
import io.github.ixrerix.blocodex.network.packet.SyncPlayerStateS2CPayload;
import io.github.ixrerix.blocodex.progression.BlocodexBlockStatus;
import io.github.ixrerix.blocodex.progression.PlayerDexEntryState;
import io.github.ixrerix.blocodex.ui.BlocodexPrefs;
import io.github.ixrerix.blocodex.ui.CatalogTweakerClientState;
import io.github.ixrerix.blocodex.ui.ClientDexState;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1109;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_370;
import net.minecraft.class_642;
import net.minecraft.class_7923;

@Environment(EnvType.CLIENT)
public final class BlocodexClientNetworking {
    /**
     * These sentinels mark fields the server left unset; the sync receiver compares against them
     * exactly and turns matches into Optional.empty().
     */
    private static final long NO_FIRST_SEEN_TIME = -1L;
    private static final long NO_FIRST_DISCOVERY_TIME = -1L;
    private static final long NO_FIRST_DISCOVERY_POS = Long.MIN_VALUE;

    /**
     * A single id instance is shared by every collection-completed toast passed to method_27024.
     */
    private static final class_370.class_9037 COLLECTION_TOAST_ID =
            new class_370.class_9037(5000L);

    private BlocodexClientNetworking() {
    }

    public static void initialize() {
        // ── Server → Client state sync ──────────────────────────────────────

        ClientPlayNetworking.registerGlobalReceiver(SyncPlayerStateS2CPayload.TYPE, (payload, context) -> {
            // LinkedHashMap keeps entries in payload order.
            Map<String, PlayerDexEntryState> blockStats = new LinkedHashMap<>();
            for (var entry : payload.blockStats()) {
                blockStats.put(entry.blockId(), new PlayerDexEntryState(
                        BlocodexBlockStatus.valueOf(entry.status()),
                        entry.totalFound(),
                        entry.firstSeenAt() == NO_FIRST_SEEN_TIME ? Optional.empty() : Optional.of(entry.firstSeenAt()),
                        entry.firstDiscoveryGameTime() == NO_FIRST_DISCOVERY_TIME ? Optional.empty() : Optional.of(entry.firstDiscoveryGameTime()),
                        entry.firstDiscoveryPos() == NO_FIRST_DISCOVERY_POS ? Optional.empty() : Optional.of(entry.firstDiscoveryPos()),
                        entry.discoveryOrder() < 0 ? Optional.empty() : Optional.of(entry.discoveryOrder())
                ));
            }

            Map<String, Integer> craftedCounts = new LinkedHashMap<>();
            Map<String, Integer> pickedUpCounts = new LinkedHashMap<>();
            Map<String, Integer> minedCounts = new LinkedHashMap<>();
            // A repeated id in a count list keeps the later entry's count, since put overwrites.
            for (var e : payload.craftedCounts()) craftedCounts.put(e.id(), e.count());
            for (var e : payload.pickedUpCounts()) pickedUpCounts.put(e.id(), e.count());
            for (var e : payload.minedCounts()) minedCounts.put(e.id(), e.count());

            ClientDexState.get().replaceState(
                    blockStats,
                    craftedCounts,
                    pickedUpCounts,
                    minedCounts,
                    payload.completedNodeIds()
            );
        });

        // ── Server → Client tweaker management state ────────────────────────

        ClientPlayNetworking.registerGlobalReceiver(CatalogTweakerStateS2CPayload.TYPE, (payload, context) -> {
            CatalogTweakerClientState.get().replace(
                    payload.authorized(),
                    payload.draftJson(),
                    payload.appliedDraftJson(),
                    payload.draftRevision(),
                    payload.appliedRevision(),
                    payload.validationErrors(),
                    payload.message(),
                    payload.exportPath()
            );
        });

        // ── Server → Client applied tweaker draft refresh ───────────────────

        ClientPlayNetworking.registerGlobalReceiver(AppliedCatalogDraftS2CPayload.TYPE, (payload, context) -> {
            // The parsed draft must be installed before refreshCatalog, so the refresh sees it.
            CatalogRuntimeOverrides.setAppliedDraft(CatalogTweakerJson.fromJson(payload.appliedDraftJson()));
            Blocodex.refreshCatalog();
        });

        // ── Server → Client discovery notification ──────────────────────────

        ClientPlayNetworking.registerGlobalReceiver(DiscoveryNotificationS2CPayload.TYPE, (payload, context) -> {
            // resolveEntryName never returns null; at worst it shows the raw id string.
            class_2561 name = resolveEntryName(payload.blockId());
            context.client().field_1705.method_1758(
                    class_2561.method_43469("message.blocodex.discovered", name),
                    false
            );
        });

        // ── Server → Client collection completed notification ────────────────

        ClientPlayNetworking.registerGlobalReceiver(CollectionCompletedS2CPayload.TYPE, (payload, context) -> {
            // The node is marked rewarded in client state before the toast and sound are shown.
            ClientDexState.get().markNodeRewarded(payload.nodeId());
            class_370.method_27024(
                    context.client().method_1566(),
                    COLLECTION_TOAST_ID,
                    class_2561.method_43471("toast.blocodex.collection_complete"),
                    class_2561.method_43471(payload.labelKey())
            );
            // Plays class_3417.field_15195 at a fixed 1.0f through the client's method_1483.
            context.client().method_1483().method_4873(
                    class_1109.method_4758(class_3417.field_15195, 1.0f)
            );
        });

        // ── Client lifecycle ─────────────────────────────────────────────────

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // Determine the world key and load prefs for this world.
            String worldKey = resolveWorldKey(client);
            BlocodexPrefs.initForWorld(worldKey);
        });

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Overrides are cleared before refreshCatalog, so the rebuilt catalog no longer
            // includes the server's applied draft. Prefs are released last.
            ClientDexState.get().clear();
            CatalogTweakerClientState.get().clear();
            CatalogRuntimeOverrides.clear();
            Blocodex.refreshCatalog();
            BlocodexPrefs.onWorldLeft();
        });
    }

    /**
     * Picks the key used to load preferences. If method_1496 is true, it returns "local_" plus the
     * level name, so a level named "Alpha" gives "local_Alpha". Otherwise it returns "server_"
     * plus the server data's field_3761. When method_1558 returns null, it returns "unknown".
     */
    private static String resolveWorldKey(class_310 client) {
        if (client.method_1496()) {
            // Singleplayer — use the integrated server save name.
            String levelName = client.method_1576().method_27728().method_150();
            return "local_" + levelName;
        } else {
            class_642 serverData = client.method_1558();
            if (serverData != null) {
                return "server_" + serverData.field_3761;
            }
        }
        return "unknown";
    }

    /**
     * Builds a display name for a notification. An unparsable id returns a literal of the raw
     * string. An id found in field_41175 uses that registry's name first. An id found only in
     * field_41178 uses that entry's method_7854 stack name. Anything else falls back to the raw
     * string.
     */
    private static class_2561 resolveEntryName(String blockId) {
        class_2960 identifier = class_2960.method_12829(blockId);
        if (identifier == null) return class_2561.method_43470(blockId);
        if (class_7923.field_41175.method_10250(identifier)) {
            class_2248 block = class_7923.field_41175.method_63535(identifier);
            return block.method_9518();
        }
        if (class_7923.field_41178.method_10250(identifier)) {
            class_1792 item = class_7923.field_41178.method_63535(identifier);
            return item.method_7854().method_7964();
        }
        return class_2561.method_43470(blockId);
    }
}
