/*
 * Reloads the UI theme from JSON files served by a lookup function. A valid color string is
 * applied with full alpha, and a key whose value is not a color keeps its default. A file that is
 * not valid JSON puts textDark back to its default.
 */
package io.github.ixrerix.blocodex.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.class_3298;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BlocodexUiThemeTest {
    @Test
    void badKeyOrBadFileKeepsDefaults(@TempDir Path dir) throws Exception {
        // The default is read before any reload, so it can be compared after the theme changes.
        int defaultGray = BlocodexUiTheme.textGray();
        Path good = Files.writeString(dir.resolve("good.json"), "{\"textDark\": \"#102030\", \"textGray\": \"grey\"}");
        Path bad = Files.writeString(dir.resolve("bad.json"), "{\"textDark\": \"#102030\"");

        // Each resource is built from its file URL. The lambdas below return it for any id the
        // theme asks for.
        class_3298 goodFile = new class_3298(good.toUri().toURL());
        class_3298 badFile = new class_3298(bad.toUri().toURL());
        BlocodexUiTheme.reload(id -> Optional.of(goodFile));
        // "#102030" gains an opaque alpha byte, giving 0xFF102030.
        assertEquals(0xFF102030, BlocodexUiTheme.textDark());
        assertEquals(defaultGray, BlocodexUiTheme.textGray());

        BlocodexUiTheme.reload(id -> Optional.of(badFile));
        // The broken file does not keep the value loaded just before. textDark goes back to
        // 0xFF404040.
        assertEquals(0xFF404040, BlocodexUiTheme.textDark());
    }
}
