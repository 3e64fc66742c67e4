/*
 * Runs the offline command-line tools in-process against a JUnit temporary directory. The raw
 * registry exporter writes block and item dumps, and the coverage report generator then reads them
 * together with the catalog resources, so those two steps must run in that order. The data
 * generator writes block and item definition files, and the icon generator writes PNG icons at
 * four sizes. One case starts the coverage generator in a separate JVM to check that missing raw
 * dumps end the process with exit status 1 and an explanatory message.
 */
package io.github.ixrerix.blocodex.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OfflineToolsTest {
    @TempDir
    Path dir;

    @Test
    void rawExportFeedsTheCoverageReport() throws Exception {
        Path raw = dir.resolve("raw");
        // Writes blocks-raw.json and items-raw.json under raw. The report step below reads them
        // from this same folder.
        RawRegistryExporterMain.main(new String[]{raw.toString()});
        var blocks = JsonParser.parseString(Files.readString(raw.resolve("blocks-raw.json"))).getAsJsonObject();
        assertTrue(blocks.toString().contains("\"minecraft:oak_stairs\""));
        assertTrue(Files.readString(raw.resolve("items-raw.json")).contains("\"minecraft:bread\""));

        CoverageReportGeneratorMain.main(new String[]{
                raw.toString(), "src/main/resources/data/blocodex/catalog", dir.resolve("reports").toString()});
        String report = Files.readString(dir.resolve("reports/coverage-report.md"));
        // The total of 47 ties the test to the number of blocks the exporter sees in this test
        // environment.
        assertTrue(report.contains("Total blocks in registry | 47"), report);
        assertTrue(report.contains("- `minecraft:oak_stairs`"), report);
    }

    @Test
    void coverageReportStopsWithoutRawDumps() throws Exception {
        // A child process with the same java binary and classpath lets the test read the
        // generator's exit status. The folder "none" is never created, so the raw dumps are
        // absent.
        Process process = new ProcessBuilder(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"),
                CoverageReportGeneratorMain.class.getName(),
                dir.resolve("none").toString(), "src/main/resources/data/blocodex/catalog", dir.resolve("r").toString())
                .redirectErrorStream(true).start();
        // redirectErrorStream merges stderr into this stream, so the message is found whichever
        // stream it goes to. Reading all output before waitFor keeps the child from stalling on a
        // full pipe.
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(1, process.waitFor());
        assertTrue(output.contains("Raw registry dumps not found"), output);
    }

    @Test
    void dataGeneratorWritesBlockAndItemDefinitions() throws Exception {
        Path blocks = dir.resolve("blockodex_blocks.json");
        // Only the block file path is passed in. The item file is expected beside it, named
        // blockodex_items.json.
        DexDataGeneratorMain.main(new String[]{blocks.toString()});
        String blockJson = Files.readString(blocks);
        assertTrue(blockJson.contains("\"minecraft:oak_planks\""), blockJson);
        String itemJson = Files.readString(dir.resolve("blockodex_items.json"));
        assertTrue(itemJson.contains("\"minecraft:diamond_sword\""), itemJson);
    }

    @Test
    void iconGeneratorWritesFourSizes() throws Exception {
        // The full-size icon.png must be 256 pixels wide. The files icon_128, icon_64 and icon_32
        // must have heights matching their names.
        IconGeneratorMain.main(new String[]{dir.toString()});
        assertEquals(256, ImageIO.read(dir.resolve("icon.png").toFile()).getWidth());
        for (int size : new int[]{128, 64, 32}) {
            File file = dir.resolve("icon_" + size + ".png").toFile();
            assertEquals(size, ImageIO.read(file).getHeight());
        }
    }
}
