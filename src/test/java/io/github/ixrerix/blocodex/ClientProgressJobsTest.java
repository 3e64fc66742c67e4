/*
 * Drives the dex's client side through scripted sessions of the example host and checks what each
 * line printed: sidebar expansion per world, seen blocks, discovery feedback, catalog rebuilds,
 * the op-only tweaker panel and screen, new collection ids and the theme. Every session runs under
 * the shared temp game dir, and host fails on any "Error:". steps, step and compact cut the output
 * down to what one script line produced, so an assertion can't be met by another line's output.
 */
package io.github.ixrerix.blocodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;


import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The client's progress, tweaker and theme jobs (issue 4, jobs 8 to 14), each run as a session of
 * the example host. At 427x240 the dex's sidebar rows are 14 px from y 50 (x 48..198); the in-dex
 * tweaker panel needs a wider window, so job 12 resizes to 854x480 (sidebar rows from y 170).
 */
class ClientProgressJobsTest {
    /** Opens the dex and expands Progress, Minecraft, Catalog and Blocks: its collections from y 120. */
    private static final String[] OPEN_BLOCKS = {"key b", "tick", "click 60 70", "click 60 85", "click 60 99", "click 60 113"};

    /**
     * The world names passed to host become subfolders of this dir. Two sessions on the same name
     * share saved state, and a different name starts clean.
     */
    @TempDir
    Path gameDir;

    /**
     * Fails with the whole output as its message once anything printed "Error:", so every test
     * also checks that no script line was rejected.
     */
    private String host(String world, String... lines) {
        String printed = HostScript.run(gameDir.resolve(world), lines);
        assertFalse(printed.contains("Error:"), printed);
        return printed;
    }

    /**
     * Puts start's lines first, so a shared prefix such as OPEN_BLOCKS can lead a script.
     */
    private static String[] script(String[] start, String... lines) {
        return Stream.concat(Arrays.stream(start), Arrays.stream(lines)).toArray(String[]::new);
    }

    /** What the host printed for each time the line ran: from its echo up to the next echo. */
    private static List<String> steps(String output, String line) {
        // The lookahead keeps each "> " echo at the head of its chunk, and output printed before
        // the first echo never matches. Appending "\n" lets a chunk that holds only the echo still
        // match, while the required newline keeps "tick" from matching "> tick 2".
        return Arrays.stream(output.split("\n(?=> )")).filter(step -> (step + "\n").startsWith("> " + line + "\n")).toList();
    }

    /**
     * Only the first run of the line is used; fails, naming the line, when it never ran.
     */
    private static String step(String output, String line) {
        List<String> steps = steps(output, line);
        assertFalse(steps.isEmpty(), line);
        return steps.getFirst();
    }

    /** The step without whitespace, so the pretty-printed JSON of payloads reads on one line. */
    private static String compact(String output, String line) {
        // Spaces inside text go too, so "C2S blocodex:..." reads "C2Sblocodex:...". Assertions on
        // messages with spaces use step instead.
        return step(output, line).replaceAll("\\s", "");
    }

    /**
     * The first session expands Progress, Minecraft and Catalog but not Blocks. A second session
     * in the same world must show Catalog open (▾) and Blocks closed (▸), while the world named
     * other shows Progress collapsed.
     */
    @Test
    void sidebarExpansionIsSavedPerWorldAndRestored() {
        host("world", "key b", "tick", "click 60 70", "click 60 85", "click 60 99");
        String restored = step(host("world", "key b", "tick", "screen"), "screen");
        assertTrue(restored.contains("  Minecraft\n  ▾\n  Catalog\n  ▸\n  Blocks\n"), restored);
        String other = step(host("other", "key b", "tick", "screen"), "screen");
        assertTrue(other.contains("  ▸\n  Progress\n") && !other.contains("Minecraft"), other);
    }

    /**
     * Nothing is sent while the dex is closed; the sync goes out on the tick after key b. Oak
     * stairs report as oak_planks and water not at all, so one id goes up, the server answers SEEN
     * and the counter reads 1/31.
     */
    @Test
    void blocksInTheLoadedChunkBecomeSeenOnceTheDexIsOpen() {
        String output = host("world", "place minecraft:oak_stairs", "place minecraft:water", "tick 2",
                "key b", "tick", "click 60 70", "click 60 85", "screen");
        assertFalse(step(output, "tick 2").contains("C2S"));
        String opened = step(output, "tick");
        assertTrue(opened.contains("C2S blocodex:sync_seen_blocks SyncSeenBlocksC2SPayload[blockIds=[minecraft:oak_planks]]"));
        assertTrue(opened.contains("BlockStatsEntry[blockId=minecraft:oak_planks, status=SEEN, "));
        assertTrue(step(output, "screen").contains("  Blocks seen\n  1/31\n"));
    }

    /**
     * White wool alone is announced on the action bar. Red wool then completes Colored Blocks,
     * which brings the toast, the sound and a ✓. After the Progress row at y 70 is clicked again,
     * the totals read 2 / 31.
     */
    @Test
    void progressFromTheServerShowsDiscoveriesAndCompletedCollections() {
        String output = host("world", script(OPEN_BLOCKS, "pickup minecraft:white_wool", "pickup minecraft:red_wool",
                "screen", "click 60 70", "screen xy"));
        assertTrue(step(output, "pickup minecraft:white_wool").contains("[actionbar] Discovered: White Wool"));
        String completed = step(output, "pickup minecraft:red_wool");
        assertTrue(completed.contains("[toast] Collection complete! - Colored Blocks"));
        assertTrue(completed.contains("[sound] minecraft:ui.toast.challenge_complete"));
        assertTrue(step(output, "screen").contains("  Colored Blocks\n  ✓\n"));
        assertTrue(step(output, "screen xy").contains(" 2 / 31 discovered\n"));
    }

    @Test
    void anAppliedDraftRebuildsTheClientCatalogAndDisconnectRevertsIt() {
        // stderr goes to a buffer so the catalog refresh log can be read, and finally puts it back
        // even when the session fails.
        PrintStream stderr = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        String output;
        try {
            output = host("world", "op 2", "send blocodex:upsert_catalog_tweaker_item "
                    + "{\"itemId\":\"minecraft:bread\",\"entryJson\":\"{\\\"excluded\\\":true}\"}",
                    "send blocodex:apply_catalog_tweaker_draft", "key b", "tick", "click 60 70", "screen");
        } finally {
            System.setErr(stderr);
        }
        assertTrue(step(output, "screen").contains("  0 / 30 discovered\n"));
        List<String> refreshes = log.toString(StandardCharsets.UTF_8).lines()
                .filter(line -> line.contains("Blocodex catalog refreshed: ")).toList();
        // 31 entries until the apply; then the server's rebuild and the client's, then the disconnect's.
        assertEquals(2, refreshes.stream().filter(line -> line.contains(": 30 entries")).count(), refreshes.toString());
        assertTrue(refreshes.getLast().contains(": 31 entries"), refreshes.toString());
    }

    /**
     * No ⚙ shows before op 2. The clicks then exclude red_wool, which turns Remove entry into
     * Restore entry, remove it from Colored Blocks and add glass.
     */
    @Test
    void inDexTweakerPanelEditsTheDraftForOpsOnly() {
        String output = host("world", "key b", "tick", "resize 854 480", "screen",
                "op 2", "send blocodex:request_catalog_tweaker_state", "click 583 151",
                "click 270 191", "click 270 205", "click 270 219", "click 270 233", "click 270 261", "click 430 179", "screen xy",
                "click 700 208", "screen color", "click 700 258",
                "click 650 277", "type minecraft:glass", "click 750 277",
                "click 651 323", "click 700 301", "click 652 323", "click 740 323");
        assertFalse(step(output, "screen").contains("⚙"));
        assertTrue(step(output, "click 583 151").contains("C2S blocodex:request_catalog_tweaker_state"));
        String panel = step(output, "screen xy");
        assertTrue(panel.contains(" minecraft:red_wool\n") && panel.contains(" Colored Blocks\n") && panel.contains(" Remove entry\n"));
        assertTrue(compact(output, "click 700 208").contains("[blockId=minecraft:red_wool,entryJson={\"excluded\":true"));
        assertTrue(step(output, "screen color").contains(" Restore entry\n"));
        String colored = "\"id\":\"colored_blocks\",\"labelKey\":\"collection.blocodex.colored_blocks\",\"entryIds\":";
        assertTrue(compact(output, "click 700 258").contains("C2Sblocodex:replace_catalog_tweaker_collections"));
        assertTrue(compact(output, "click 700 258").contains(colored + "[\"minecraft:white_wool\"]"));
        assertTrue(compact(output, "click 750 277").contains(colored + "[\"minecraft:white_wool\",\"minecraft:glass\"]"));
        // The click at 651 323 sends no request, unlike the one at 652 323 after the apply.
        assertFalse(step(output, "click 651 323").contains("C2S"));
        // The draft is seeded at revision 1, and the three edits take it to 4, which apply also
        // makes the applied revision.
        assertTrue(step(output, "click 700 301").contains("draftRevision=4, appliedRevision=4, validationErrors=[], message=Draft applied."));
        assertTrue(step(output, "click 652 323").contains("message=Applied catalog exported., exportPath=" + gameDir));
        assertTrue(step(output, "click 740 323").contains("message=Draft reset to the last applied state."));
    }

    /**
     * Each tab's edits end with a save near y 175 and a tick. The item save carries 1.21, typed
     * after three backspaces. Glass is appended after colored_blocks' white_wool and red_wool. The
     * buttons at y 214 validate, apply, export and reset in that order, and after the one at 400
     * 214 no screen is open.
     */
    @Test
    void catalogTweakerScreenEditsEntriesAndCollectionsAndRunsTheDraftActions() {
        String output = host("world", "op 2", "open catalog_tweaker", "tick",
                "click 100 95", "type minecraft:stone", "click 250 95", "click 330 77", "click 300 175", "tick",
                "click 150 115", "click 100 144", "click 300 145", "key backspace", "key backspace", "key backspace",
                "type 1.21", "click 331 77", "click 301 175", "tick",
                "click 150 46", "click 100 160", "click 300 205", "type ,minecraft:glass", "click 302 175", "tick",
                "click 250 46", "click 120 214", "click 195 214", "click 260 214", "click 330 214", "click 400 214", "screen");
        assertTrue(compact(output, "click 300 175").contains(
                "UpsertCatalogTweakerBlockC2SPayload[blockId=minecraft:stone,entryJson={\"excluded\":true,\"paletteEnabled\":true,"));
        assertTrue(compact(output, "click 301 175").contains("UpsertCatalogTweakerItemC2SPayload[itemId=minecraft:bread,entryJson="
                + "{\"excluded\":true,\"category\":\"food_drinks\",\"introducedInVersion\":\"1.21\","));
        assertTrue(compact(output, "click 302 175").contains("\"id\":\"colored_blocks\",\"labelKey\":\"collection.blocodex.colored_blocks\","
                + "\"entryIds\":[\"minecraft:white_wool\",\"minecraft:red_wool\",\"minecraft:glass\"]"));
        assertTrue(step(output, "click 120 214").contains("validationErrors=[], message=Draft validated."));
        assertTrue(step(output, "click 195 214").contains("message=Draft applied."));
        assertTrue(step(output, "click 260 214").contains("message=Applied catalog exported."));
        assertTrue(step(output, "click 330 214").contains("message=Draft reset to the last applied state."));
        assertTrue(step(output, "screen").contains("screen none"));
    }

    @Test
    void newCollectionAfterADeleteTakesAnUnusedId() {
        // New adds custom.collection_11 to the 10 bundled ones; deleting the first leaves 10 again.
        String output = host("world", "op 2", "open catalog_tweaker", "tick", "click 150 46",
                "click 420 175", "click 100 140", "click 475 175", "tick", "click 421 175", "click 300 175");
        // The saved list must hold custom.collection_11 and custom.collection_12. After the delete
        // the count is 10 again, yet the first new collection still holds 11.
        String saved = compact(output, "click 300 175");
        assertTrue(saved.contains("\"id\":\"custom.collection_11\"") && saved.contains("\"id\":\"custom.collection_12\""), saved);
    }

    /**
     * The good pack's #123456 is drawn with full alpha as #FF123456. The bad pack's file breaks
     * off mid-object, and reloading it brings back the default #FF404040 rather than keeping the
     * good colour.
     */
    @Test
    void themeIsReloadedWithTheResourcesAndABadFileKeepsTheDefaults() throws IOException {
        Path good = Files.createDirectories(gameDir.resolve("good/assets/blocodex"));
        Files.writeString(good.resolve("ui_theme.json"), "{\"headerTitle\": \"#123456\"}");
        Path bad = Files.createDirectories(gameDir.resolve("bad/assets/blocodex"));
        Files.writeString(bad.resolve("ui_theme.json"), "{\"headerTitle\": ");
        // steps keeps all three "screen color" runs, in the order they ran.
        List<String> screens = steps(host("world", "key b", "tick", "screen color", "reload " + gameDir.resolve("good"),
                "screen color", "reload " + gameDir.resolve("bad"), "screen color"), "screen color");
        assertTrue(screens.get(0).contains("  #FF404040 Blocodex\n"));
        assertTrue(screens.get(1).contains("  #FF123456 Blocodex\n"));
        assertTrue(screens.get(2).contains("  #FF404040 Blocodex\n"));
    }
}
