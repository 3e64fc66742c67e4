/*
 * Checks that tracked sections and expanded sidebar nodes are saved under a world key and restored
 * when that key is initialised again, while another key starts empty. Pointing the game directory
 * at a temp folder keeps these saves apart from other runs. It also checks that the track-id
 * builders join their fields with "|" in the order the dashboard reads back with a four-part
 * split.
 */
package io.github.ixrerix.blocodex.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.ixrerix.blocodex.catalog.SourceSection;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BlocodexPrefsTest {
    @AfterEach
    void leaveWorld() {
        // Leaves the current world after every test, so the next test does not start with this
        // one's loaded prefs.
        BlocodexPrefs.onWorldLeft();
    }

    @Test
    void trackedAndExpandedAreSavedPerWorld(@TempDir Path gameDir) {
        FabricLoader.getInstance().setGameDir(gameDir);
        String trackId = BlocodexPrefs.sectionTrackId("minecraft", SourceSection.BLOCKS);

        BlocodexPrefs.initForWorld("server_127.0.0.1:25565");
        // toggleTracked gives true when the id becomes tracked and false when it is removed, as
        // the later call shows.
        assertTrue(BlocodexPrefs.get().toggleTracked(trackId));
        BlocodexPrefs.get().replaceExpandedSidebarNodes(List.of("source:minecraft"));

        // A different world key must load with nothing tracked.
        BlocodexPrefs.initForWorld("local_Other World");
        assertTrue(BlocodexPrefs.get().trackedSections().isEmpty());

        // Re-entering the first world must bring back what was saved before switching away.
        BlocodexPrefs.initForWorld("server_127.0.0.1:25565");
        assertEquals(List.of(trackId), List.copyOf(BlocodexPrefs.get().trackedSections()));
        assertEquals(List.of("source:minecraft"), List.copyOf(BlocodexPrefs.get().expandedSidebarNodes()));
        assertFalse(BlocodexPrefs.get().toggleTracked(trackId));

        // Loading the same world again shows that the untracking from the previous toggle was
        // saved too.
        BlocodexPrefs.initForWorld("server_127.0.0.1:25565");
        assertTrue(BlocodexPrefs.get().trackedSections().isEmpty());
    }

    /**
     * BlocodexScreen.resolveTrackedSummaries splits on "|" into at most 4 parts and reads the
     * section with SourceSection.valueOf.
     */
    @Test
    void trackIdsSplitAsTheDashboardReadsThem() {
        // The limit of 4 keeps a name that itself holds "|" whole. "a|b" stays one fourth field
        // instead of becoming two.
        String[] collection = BlocodexPrefs.collectionTrackId("minecraft", SourceSection.REDSTONE, "a|b").split("\\|", 4);
        assertEquals(List.of("collection", "minecraft", "REDSTONE", "a|b"), List.of(collection));
        assertEquals(SourceSection.BLOCKS, SourceSection.valueOf(BlocodexPrefs.sectionTrackId("minecraft", SourceSection.BLOCKS).split("\\|", 4)[2]));
        assertEquals(List.of("biome", "minecraft", "overworld.surface"), List.of(BlocodexPrefs.biomeTrackId("minecraft", "overworld.surface").split("\\|", 4)));
        // The legacy builder takes no namespace, yet its id still carries minecraft as the second
        // field.
        assertEquals(List.of("collection_auto", "minecraft", "wood"), List.of(BlocodexPrefs.legacyCollectionTrackId("wood").split("\\|", 4)));
    }
}
