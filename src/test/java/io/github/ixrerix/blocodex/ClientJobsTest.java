/*
 * Runs the dex screen end to end: each test feeds a script of input and command lines to
 * HostScript for a world in a temporary folder and asserts on the printed output. screens cuts
 * that output into what each screen print showed, and cells counts grid cells in a coordinate
 * print. Clicks depend on the screen's fixed layout described above.
 */
package io.github.ixrerix.blocodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The dex screen's jobs (issue 4, jobs 1 to 7), each run as a session of the example host. Clicks
 * use the screen's fixed layout at 427x240: sidebar rows are 14 px from y 50 (x 48..198), the
 * grid's cells 18 px from (208, 50), the search field at (240, 22).
 */
class ClientJobsTest {
    /**
     * Matches lines like "  209,51 [item minecraft:cobblestone]" or "  209,51 ?"; MULTILINE makes
     * ^ and $ apply per line.
     */
    private static final Pattern CELL = Pattern.compile("^  (\\d+),(\\d+) (\\?|\\[item .+])$", Pattern.MULTILINE);
    /** Opens the dex and expands Progress, Minecraft and Catalog: Blocks at y 112, Items at 126. */
    private static final String[] OPEN_CATALOG = {"key b", "tick", "click 100 70", "click 100 84", "click 100 98"};

    /**
     * A new folder per test, so each test starts with no world data or saved prefs.
     */
    @TempDir
    Path gameDir;

    private String host(String... lines) {
        // The world lives in gameDir/world; the prefs test reads config files from gameDir itself.
        return HostScript.run(gameDir.resolve("world"), lines);
    }

    private static String[] script(String[]... parts) {
        // Joins the script parts in the order given.
        return Arrays.stream(parts).flatMap(Arrays::stream).toArray(String[]::new);
    }

    /** What each `screen` line printed, in order. */
    private static List<String> screens(String output) {
        // Splits on the echoed "> screen" or "> screen xy" command; the first part is output
        // before any screen print and is dropped.
        List<String> parts = Arrays.asList(output.split("> screen(?: xy)?\n"));
        // Each part ends at the next echoed command, so "screen none\n> key b" keeps "screen
        // none".
        return parts.subList(1, parts.size()).stream().map(part -> part.split("\n> ", 2)[0].stripTrailing()).toList();
    }

    /** The grid cells (an item or a hidden "?") in a `screen xy` print. */
    private static long cells(String screen) {
        Matcher matcher = CELL.matcher(screen);
        long count = 0;
        while (matcher.find()) {
            // Only cells at x 208 or more and y 50 or more are counted, which keeps sidebar text
            // out; "209,51" counts.
            if (Integer.parseInt(matcher.group(1)) >= 208 && Integer.parseInt(matcher.group(2)) >= 50) {
                count++;
            }
        }
        return count;
    }

    @Test
    void keyBTogglesTheDexUnlessTheSearchHasFocus() {
        // The third b opens the dex; after clicking into the search field, the next b is typed
        // there, so the dex stays open with "b" searched, and esc then closes it.
        List<String> screens = screens(host("key b", "tick", "screen", "key b", "tick", "screen",
                "key b", "tick", "click 250 30", "key b", "tick", "type b", "screen", "key esc", "screen"));
        assertTrue(screens.get(0).startsWith("screen BlocodexScreen"));
        assertEquals("screen none", screens.get(1));
        assertTrue(screens.get(2).startsWith("screen BlocodexScreen") && screens.get(2).endsWith("\n  b"));
        assertEquals("screen none", screens.get(3));
    }

    @Test
    void viewportShowsTheLookedAtBlockOrTheBestSearchMatch() {
        // op 2 is needed for the debug unlock commands.
        List<String> screens = screens(host("op 2", "/blocodex debug unlock minecraft:stone",
                "/blocodex debug unlock minecraft:cobblestone", "look stone", "key b", "tick", "screen",
                "look water", "screen", "click 250 30", "type stone", "screen"));
        assertTrue(screens.get(0).contains("  Stone\n  Status: Discovered\n  Type: Block\n  Source: Minecraft\n  Family: Natural Bl"));
        assertTrue(screens.get(1).contains("  Water\n  Status: Not in cat"));
        assertTrue(screens.get(2).contains("  Stone\n  Status: Discovered"));
        // The search for "stone" shows only the best match, not Cobblestone.
        assertFalse(screens.get(2).contains("Cobblestone"));
    }

    @Test
    void dashboardShowsGlobalProgressFollowedAndRecentDiscoveries() {
        String screen = screens(host("op 2", "/blocodex debug unlock minecraft:stone", "/blocodex debug unlock minecraft:dirt",
                "key b", "tick", "click 100 70", "screen xy")).getFirst();
        // Checks labels and their printed coordinates, so a layout change also fails this test.
        assertTrue(screen.contains(" Global progress\n  218,71 2 / 31 discovered\n  218,100 Followed\n  218,112 Double-click a section,"));
        // Dirt was unlocked after stone and is listed first.
        assertTrue(screen.contains(" Recent discoveries\n  219,161 [item minecraft:dirt]\n  239,161 [item minecraft:stone]"));
    }

    @Test
    void gridListsSectionsCollectionsAndBiomesAndTheSidebarScrolls() {
        List<String> screens = screens(host(script(new String[] {"op 2", "/blocodex debug unlock minecraft:lever"}, OPEN_CATALOG,
                new String[] {"click 100 112", "screen xy", "click 100 154", "screen xy", "click 100 112", "click 100 126", "screen xy",
                        "click 100 98", "click 100 112", "click 100 126", "screen xy", "click 100 140", "screen xy",
                        "click 100 210", "screen xy", "scroll 100 100 -1", "screen"})));
        // The first six prints, in order, must show these grid cell counts after each sidebar
        // click.
        assertEquals(List.of(26L, 13L, 5L, 13L, 12L, 4L), screens.subList(0, 6).stream().map(ClientJobsTest::cells).toList());
        assertTrue(screens.get(1).contains("87,150 Natural Blocks") && screens.get(3).contains("88,122 Biomes"));
        assertTrue(screens.get(4).contains("96,136 Overworld") && screens.get(5).contains("[item minecraft:lever]"));
        // After scrolling the sidebar by one step, "Viewport" is out of view, and the long
        // collection label is shortened with "...".
        assertFalse(screens.get(6).contains("Viewport"));
        assertTrue(screens.get(6).contains("Redstone Compo..."));
    }

    @Test
    void searchFiltersTheGridToDiscoveredMatches() {
        List<String> screens = screens(host(script(new String[] {"op 2", "/blocodex debug unlock minecraft:stone",
                "/blocodex debug unlock minecraft:cobblestone", "/blocodex debug unlock minecraft:dirt"}, OPEN_CATALOG,
                new String[] {"click 100 112", "click 250 30", "type stone", "screen xy", "type x", "screen"})));
        // Dirt is discovered but does not match, so only the two stone entries remain.
        assertEquals(2, cells(screens.get(0)));
        assertTrue(screens.get(0).contains("209,51 [item minecraft:cobblestone]\n  227,51 [item minecraft:stone]"));
        // Typing x extends the query to "stonex", which matches nothing.
        assertTrue(screens.get(1).contains("  Nothing here yet.\n  stonex"));
    }

    @Test
    void entryDetailShowsTheEntryAndTheWikiButtonOpensTheLink() {
        String output = host(script(new String[] {"op 2", "/blocodex debug unlock minecraft:stone",
                "/blocodex debug unlock minecraft:bread"}, OPEN_CATALOG, new String[] {"click 100 112", "click 217 59", "screen",
                "click 178 68", "screen", "click 150 140", "screen", "click 100 112", "click 100 126", "click 217 59", "screen"}));
        List<String> screens = screens(output);
        assertTrue(screens.get(0).contains("  Stone\n  Status: Discovered\n  Type: Block\n  Source: Minecraft\n"
                + "  Family: Natural Bl...\n  Biome: Underground\n  Found: 1\n"));
        // The wiki button leads to a prompt showing the search link for the entry's name.
        assertTrue(screens.get(1).startsWith("screen class_407\n  Open this link?\n  https://minecraft.wiki/w/Special:Search?search=stone"));
        // Confirming the prompt makes the host print the opened link.
        assertTrue(output.contains("> click 150 140\n[open] https://minecraft.wiki/w/Special:Search?search=stone\n"));
        // After confirming, the dex screen is back.
        assertTrue(screens.get(2).startsWith("screen BlocodexScreen"));
        assertTrue(screens.get(3).contains("  Bread\n  Status: Discovered\n  Type: Item\n  Source: Minecraft\n"
                + "  Family: Food & Drinks\n  Found: 1\n  First discovery: 0..."));
    }

    @Test
    void followedSectionCollectionAndBiomeAreSavedPerWorld() throws Exception {
        // Each pair of clicks on the same row is a double click, which follows that row.
        String output = host(script(new String[] {"op 2", "/blocodex debug unlock minecraft:stone"}, OPEN_CATALOG,
                new String[] {"click 100 112", "click 100 112", "click 100 154", "click 100 154", "screen xy", "click 100 112",
                        "click 100 140", "click 100 154", "click 100 182", "click 100 182", "click 100 70", "screen"}));
        // The dashboard's Followed list: a star, the label, and discovered/total, with biomes
        // marked as such.
        String followed = "  Followed\n  ★ Blocks  1/26\n  ★ Natural Blocks  1/13...\n  ★ The Nether  0/1  Biomes\n";
        List<String> screens = screens(output);
        // A star after a sidebar label marks it followed.
        assertTrue(screens.get(0).contains("88,108 Blocks\n  126,108 ★\n") && screens.get(0).contains("87,150 Natural Blocks\n  173,150 ★\n"));
        assertTrue(screens.get(1).contains(followed));
        // The world's prefs file holds the followed biome's track id.
        assertTrue(Files.readString(gameDir.resolve("config/blocodex/prefs/local_world.json")).contains("biome|minecraft|nether"));
        // A second host session in the same folder shows the same followed list, so the prefs were
        // read back from disk.
        assertTrue(screens(host("key b", "tick", "click 100 70", "screen")).getFirst().contains(followed));
    }
}
