/*
 * Runs the server-side jobs as host sessions: startup and join sync, the op-gated debug commands,
 * the 40-tick inventory scan, mining and seen-block updates, announcements, persistence across a
 * restart and the tweaker's draft requests. count tallies how often a piece of text appears. after
 * cuts the output from a line's echo on, so checks cover that line and those after it. Sessions in
 * one test share the world folder "world", so a test can quit and start again on the saved state.
 */
package io.github.ixrerix.blocodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static io.github.ixrerix.blocodex.HostScript.after;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;


import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The server-side jobs, each run as a session of the example host on a fresh world; the game dir
 * (and with it config/) is the world's parent, the temp dir.
 */
class ServerJobsTest {
    /**
     * Prefix of every tweaker state reply, so counting it gives the number of replies.
     */
    private static final String CATALOG_STATE = "S2C blocodex:catalog_tweaker_state";
    /**
     * %s takes a comma-separated list of quoted ids.
     */
    private static final String SEEN_BLOCKS = "send blocodex:sync_seen_blocks {\"blockIds\":[%s]}";

    @TempDir
    Path gameDir;

    private String host(String... lines) {
        return HostScript.run(gameDir.resolve("world"), lines);
    }


    /**
     * The limit -1 keeps trailing empty strings, so a match at the very end still counts. "aXbX"
     * split on X gives ["a", "b", ""], and 3 - 1 = 2. The default split would drop the last piece
     * and give 1.
     */
    private static int count(String output, String text) {
        return output.split(Pattern.quote(text), -1).length - 1;
    }

    /**
     * quit ends the session at once, so every line printed comes from startup and join: the log's
     * 31 entries from 1 source, then the applied-draft sync, the tweaker state and an empty player
     * state.
     */
    @Test
    void startLogsTheCatalogAndSyncsThePlayerOnJoin() {
        PrintStream stderr = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        String output;
        try {
            output = host("quit");
        } finally {
            System.setErr(stderr);
        }
        assertTrue(log.toString(StandardCharsets.UTF_8).contains("Blocodex initialized."));
        assertTrue(log.toString(StandardCharsets.UTF_8).contains("Blocodex catalog refreshed: 31 entries across 1 sources."));
        assertTrue(output.startsWith("S2C blocodex:sync_applied_catalog_draft"));
        assertTrue(output.contains(CATALOG_STATE));
        assertTrue(output.contains("S2C blocodex:sync_player_state SyncPlayerStateS2CPayload[blockStats=[], "));
    }

    @Test
    void unlockNeedsOpAndReportsEachCase() {
        String output = host(
                "/blocodex debug unlock minecraft:stone",
                "op 2",
                "/blocodex debug unlock minecraft:stone",
                "/blocodex debug unlock minecraft:stone",
                "/blocodex debug unlock Bad:Id",
                "/blocodex debug unlock minecraft:bedrock");
        // after finds the first run, the one before op 2, which gets no Blocodex reply.
        assertTrue(after(output, "/blocodex debug unlock minecraft:stone").startsWith(
                "> /blocodex debug unlock minecraft:stone\nUnknown or incomplete command"));
        // Of the two stone unlocks after op, one is Unlocked and one Already discovered.
        assertEquals(1, count(output, "[Blocodex] Unlocked: minecraft:stone"));
        assertEquals(1, count(output, "[Blocodex] Already discovered: minecraft:stone"));
        assertTrue(output.contains("[Blocodex] Invalid identifier: Bad:Id"));
        assertTrue(output.contains("[Blocodex] Unknown catalog entry: minecraft:bedrock"));
    }

    @Test
    void rescanDiscoversTheGivenItems() {
        String output = after(host("op 2", "give minecraft:oak_log 3", "/blocodex debug rescan"), "/blocodex debug rescan");
        assertTrue(output.contains("DiscoveryNotificationS2CPayload[blockId=minecraft:oak_log]"));
        assertTrue(output.contains("[Blocodex] Inventory rescanned for Player"));
    }

    @Test
    void progressCountsDiscoveredEntries() {
        String output = host("op 2", "/blocodex debug unlock minecraft:stone", "/blocodex debug unlock minecraft:bread",
                "/blocodex debug progress", "/blocodex debug progress Player", "/blocodex debug progress Nobody");
        // Two of 31 is 6.45%, printed as 6.5%. Both the bare command and the one naming Player
        // report it, hence the count of 2.
        assertEquals(2, count(output, "[Blocodex] Player — 2 / 31 (6.5%)"));
        assertTrue(after(output, "/blocodex debug progress Nobody").contains("No player was found"));
    }

    @Test
    void resetWipesProgressAndResyncs() {
        String output = after(host("op 2", "/blocodex debug unlock minecraft:stone", "/blocodex debug reset Player",
                "/blocodex debug progress"), "/blocodex debug reset Player");
        assertTrue(output.contains("SyncPlayerStateS2CPayload[blockStats=[], "));
        assertTrue(output.contains("[Blocodex] Progression reset for Player"));
        assertTrue(output.contains("[Blocodex] Player — 0 / 31 (0.0%)"));
    }

    @Test
    void tickScanRunsEveryFortyTicks() {
        String output = host("give minecraft:dirt", "tick 39", "tick");
        // After 39 ticks, no S2C line follows the echo.
        assertFalse(after(output, "tick 39").startsWith("> tick 39\nS2C"));
        // after looks for "> tick\n", which the "tick 39" echo doesn't contain, so this finds the
        // 40th tick.
        assertTrue(after(output, "tick").contains("DiscoveryNotificationS2CPayload[blockId=minecraft:dirt]"));
    }

    @Test
    void miningCountsCatalogBlocksAndRescans() {
        // Mining granite counts it and triggers a rescan, which discovers the dirt given first.
        // Mining water sends nothing.
        String output = host("give minecraft:dirt", "mine minecraft:granite", "mine minecraft:water");
        String mined = after(output, "mine minecraft:granite");
        assertTrue(mined.contains("minedCounts=[CountEntry[id=minecraft:granite, count=1]]"));
        assertTrue(mined.contains("DiscoveryNotificationS2CPayload[blockId=minecraft:dirt]"));
        assertFalse(after(output, "mine minecraft:water").contains("S2C"));
    }

    @Test
    void seenBlocksAreMarkedForCatalogEntriesOnly() {
        // Obsidian is recorded as SEEN and bedrock dropped. A list holding only bedrock changes
        // nothing, so no state is sent back.
        String output = host(SEEN_BLOCKS.formatted("\"minecraft:obsidian\",\"minecraft:bedrock\""),
                SEEN_BLOCKS.formatted("\"minecraft:bedrock\""));
        String seen = after(output, SEEN_BLOCKS.formatted("\"minecraft:obsidian\",\"minecraft:bedrock\""));
        assertTrue(seen.contains("blockStats=[BlockStatsEntry[blockId=minecraft:obsidian, status=SEEN, "));
        assertFalse(seen.contains("blockId=minecraft:bedrock, status"));
        assertFalse(after(output, SEEN_BLOCKS.formatted("\"minecraft:bedrock\"")).contains("S2C"));
    }

    @Test
    void firstDiscoveryAndCompletedCollectionAreAnnouncedOnce() {
        // The sword is unlocked first, so giving and rescanning don't announce it again, and
        // combat completes once. The later stone reply still lists combat in completedNodeIds.
        String output = host("op 2", "/blocodex debug unlock minecraft:diamond_sword", "give minecraft:diamond_sword",
                "/blocodex debug rescan", "/blocodex debug unlock minecraft:stone");
        assertEquals(1, count(output, "DiscoveryNotificationS2CPayload[blockId=minecraft:diamond_sword]"));
        assertEquals(1, count(output, "CollectionCompletedS2CPayload[nodeId=combat, labelKey="));
        assertTrue(after(output, "/blocodex debug unlock minecraft:stone").contains("completedNodeIds=[combat]"));
    }

    @Test
    void progressAndTweakerStateSurviveARestart() {
        host("op 2", "/blocodex debug unlock minecraft:stone", "send blocodex:upsert_catalog_tweaker_item "
                + "{\"itemId\":\"minecraft:bread\",\"entryJson\":\"{\\\"excluded\\\":true}\"}", "quit");
        // The second session reopens the world the first one quit: 1 / 31 is 3.2%. The seeded
        // revision 1 plus one upsert makes draftRevision 2, with nothing applied.
        String output = host("op 2", "/blocodex debug progress", "send blocodex:request_catalog_tweaker_state");
        assertTrue(output.contains("[Blocodex] Player — 1 / 31 (3.2%)"));
        assertTrue(after(output, "send blocodex:request_catalog_tweaker_state").contains("draftRevision=2, appliedRevision=0"));
    }

    @Test
    void tweakerEditsValidatesAppliesExportsAndResets() throws IOException {
        String collections = "send blocodex:replace_catalog_tweaker_collections {\"collectionsJson\":\"[{\\\"id\\\":\\\"natural_blocks\\\","
                + "\\\"labelKey\\\":\\\"collection.blocodex.natural_blocks\\\",\\\"entryIds\\\":[\\\"minecraft:stone\\\"%s]}]\"}";
        String output = host("op 2",
                "send blocodex:upsert_catalog_tweaker_block {\"blockId\":\"minecraft:granite\",\"entryJson\":\"{\\\"canonicalId\\\":\\\"minecraft:stone\\\"}\"}",
                "send blocodex:upsert_catalog_tweaker_item {\"itemId\":\"minecraft:bread\",\"entryJson\":\"{\\\"excluded\\\":true}\"}",
                collections.formatted(",\\\"minecraft:bogus\\\""),
                "send blocodex:validate_catalog_tweaker_draft",
                "send blocodex:apply_catalog_tweaker_draft",
                collections.formatted(""),
                "send blocodex:apply_catalog_tweaker_draft",
                "/blocodex debug progress",
                "send blocodex:export_catalog_tweaker_draft",
                "send blocodex:reset_catalog_tweaker_draft");
        // Nine states follow op 2, as many as there are send lines. The state sent on join comes
        // before the echo of op 2, so it isn't counted.
        assertEquals(9, count(after(output, "op 2"), CATALOG_STATE));
        assertTrue(after(output, "send blocodex:validate_catalog_tweaker_draft").contains(
                "validationErrors=[Collection natural_blocks references unknown entry minecraft:bogus.], message=Draft validated."));
        // The first apply, made while minecraft:bogus is still listed, is refused with this
        // message.
        assertTrue(output.contains("message=Draft contains validation errors."));
        String applied = after(output, collections.formatted(""));
        assertTrue(applied.contains("S2C blocodex:sync_applied_catalog_draft AppliedCatalogDraftS2CPayload[appliedDraftJson={"));
        assertTrue(applied.contains("appliedRevision=6, validationErrors=[], message=Draft applied."));
        // After the clean apply the dex holds 29 entries, two fewer than 31, with granite pointed
        // at stone and bread excluded.
        assertTrue(applied.contains("[Blocodex] Player — 0 / 29 (0.0%)"));
        // The greedy group runs to the last "]" on the message's line and captures the exported
        // folder's path.
        Matcher export = Pattern.compile("message=Applied catalog exported., exportPath=(.+)]").matcher(output);
        assertTrue(export.find());
        Path exportDir = Path.of(export.group(1));
        // Both sides go through toRealPath, so a temp dir reached through a symbolic link still
        // compares equal.
        assertEquals(gameDir.resolve("config/blocodex/catalog-exports").toRealPath(), exportDir.getParent().toRealPath());
        try (Stream<Path> files = Files.list(exportDir)) {
            assertEquals(4, files.filter(file -> file.toString().endsWith(".json")).count());
        }
        // Reset raises the draft revision to 7 and leaves the applied revision at 6.
        assertTrue(output.contains("draftRevision=7, appliedRevision=6, validationErrors=[], message=Draft reset to the last applied state."));
    }

    @Test
    void tweakerRequestsWithoutOpAreDeniedWithTheAppliedState() {
        // After op 1 the reset is denied. The reply still carries the applied draft, set at
        // revision 1 by the earlier apply, but with an empty draftJson and draftRevision 0.
        String output = after(host("op 2", "send blocodex:apply_catalog_tweaker_draft", "op 1",
                "send blocodex:reset_catalog_tweaker_draft"), "op 1");
        assertTrue(output.contains("CatalogTweakerStateS2CPayload[authorized=false, draftJson=, appliedDraftJson={"));
        assertTrue(output.contains("draftRevision=0, appliedRevision=1, validationErrors=[Tweaker access denied.], message=Access denied."));
    }

    @Test
    void serverStartSeedsTheDraftFromTheBundledCollections() {
        // The seeded draft is pretty-printed, hence the space after "id":. It starts at revision 1
        // with nothing applied.
        String output = after(host("op 2", "send blocodex:request_catalog_tweaker_state"), "send blocodex:request_catalog_tweaker_state");
        assertTrue(output.contains("\"id\": \"building_blocks\""));
        assertTrue(output.contains("draftRevision=1, appliedRevision=0, validationErrors=[]"));
    }
}
