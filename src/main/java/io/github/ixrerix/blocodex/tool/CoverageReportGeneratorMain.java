/*
 * Compares the block ids from a raw registry dump with the ids in the catalog file and writes the
 * result as a Markdown report. The items dump must exist and its ids are counted, but they are
 * never compared with anything. The catalog is optional: without it every registry block counts as
 * missing. Three sets drive the report: registry ids missing from the catalog, catalog ids absent
 * from the registry, and catalog ids seen more than once. A short summary of the same figures is
 * also printed to standard output.
 */
package io.github.ixrerix.blocodex.tool;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Generates the coverage report from raw registry dumps vs the current catalog file.
 * Writes generated/reports/coverage-report.md.
 *
 * Pre-conditions: run exportRawRegistry first to produce raw registry dumps.
 *
 * Args (optional):
 *   [0] path to raw dumps directory (default: generated/raw)
 *   [1] path to catalog directory   (default: src/main/resources/data/blocodex/catalog)
 *   [2] path to reports output dir  (default: generated/reports)
 */
public final class CoverageReportGeneratorMain {

    private CoverageReportGeneratorMain() {
    }

    /**
     * Arguments are positional, so setting the catalog directory also requires giving the raw
     * directory first.
     */
    public static void main(String[] args) throws Exception {
        Path rawDir     = args.length > 0 ? Path.of(args[0]) : Path.of("generated/raw");
        Path catalogDir = args.length > 1 ? Path.of(args[1]) : Path.of("src/main/resources/data/blocodex/catalog");
        Path reportsDir = args.length > 2 ? Path.of(args[2]) : Path.of("generated/reports");

        // The reports directory is created before the dump check, so it exists even when the run
        // stops with exit code 1.
        Files.createDirectories(reportsDir);

        Path blocksRawPath = rawDir.resolve("blocks-raw.json");
        Path itemsRawPath  = rawDir.resolve("items-raw.json");

        // Both dumps are required, and a missing one ends the process with status 1. A missing
        // catalog only produces a warning further down.
        if (!Files.exists(blocksRawPath) || !Files.exists(itemsRawPath)) {
            System.err.println("ERROR: Raw registry dumps not found in " + rawDir);
            System.err.println("       Run './gradlew exportRawRegistry' first.");
            System.exit(1);
        }

        // Ids are deduplicated here, so a repeated id in a dump counts once in the registry
        // totals.
        Set<String> registryBlockIds = loadIds(blocksRawPath);
        Set<String> registryItemIds  = loadIds(itemsRawPath);

        // Load catalog (if available)
        Path blocksCatalogPath = catalogDir.resolve("blockodex_blocks.json");
        int     totalCatalogEntries    = 0;
        int     canonicalDexEntries    = 0;
        int     nonCanonicalDexEntries = 0;
        int     nonEligibleEntries     = 0;
        Set<String> catalogAllIds      = new LinkedHashSet<>();
        Set<String> duplicateIds       = new LinkedHashSet<>();

        if (Files.exists(blocksCatalogPath)) {
            String json = Files.readString(blocksCatalogPath, StandardCharsets.UTF_8);
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            JsonArray entries = root.getAsJsonArray("entries");
            Set<String> seenIds = new LinkedHashSet<>();

            // Each entry adds to the total and to exactly one of the three buckets, duplicates
            // included, so the three bucket counts always sum to the total. An absent flag reads
            // as false, so an entry marked canonical but without dex_entry is counted as
            // non-eligible.
            for (JsonElement el : entries) {
                JsonObject entry = el.getAsJsonObject();
                // Every entry must have an "id" member; without one, the null returned by get
                // makes the run abort.
                String id = entry.get("id").getAsString();
                boolean dexEntry  = entry.has("dex_entry") && entry.get("dex_entry").getAsBoolean();
                boolean canonical = entry.has("canonical") && entry.get("canonical").getAsBoolean();

                totalCatalogEntries++;

                if (dexEntry && canonical) {
                    canonicalDexEntries++;
                } else if (dexEntry) {
                    nonCanonicalDexEntries++;
                } else {
                    nonEligibleEntries++;
                }

                // Only the first occurrence reaches catalogAllIds. Later ones go to duplicateIds,
                // a set, so an id listed three times still adds 1 to the duplicate count.
                if (seenIds.contains(id)) {
                    duplicateIds.add(id);
                } else {
                    seenIds.add(id);
                    catalogAllIds.add(id);
                }
            }
        } else {
            System.out.println("WARNING: Catalog file not found at " + blocksCatalogPath);
            System.out.println("         Coverage comparison will show all registry blocks as missing.");
        }

        // Compute set differences
        // Missing: in registry but not in catalog
        Set<String> missingEntries = new TreeSet<>();
        // TreeSet keeps the missing and ghost lists alphabetical, while duplicateIds stays in
        // first-seen order.
        for (String id : registryBlockIds) {
            if (!catalogAllIds.contains(id)) missingEntries.add(id);
        }

        // Ghosts: in catalog but not in registry
        Set<String> ghostEntries = new TreeSet<>();
        for (String id : catalogAllIds) {
            if (!registryBlockIds.contains(id)) ghostEntries.add(id);
        }

        // Build report
        StringBuilder sb = new StringBuilder();
        sb.append("# Blocodex — Coverage Report\n\n");
        sb.append("Generated: ").append(LocalDate.now()).append("\n\n");

        sb.append("---\n\n");
        sb.append("## Summary\n\n");
        sb.append("| Metric | Count |\n");
        sb.append("|--------|-------|\n");
        sb.append("| Total blocks in registry | ").append(registryBlockIds.size()).append(" |\n");
        sb.append("| Total items in registry | ").append(registryItemIds.size()).append(" |\n");
        sb.append("| Total entries in catalog | ").append(totalCatalogEntries).append(" |\n");
        sb.append("| — Canonical dex entries | ").append(canonicalDexEntries).append(" |\n");
        sb.append("| — Non-canonical dex entries (variants) | ").append(nonCanonicalDexEntries).append(" |\n");
        sb.append("| — Non-eligible entries | ").append(nonEligibleEntries).append(" |\n");
        sb.append("| Missing entries (registry → catalog) | ").append(missingEntries.size()).append(" |\n");
        sb.append("| Ghost entries (catalog → registry) | ").append(ghostEntries.size()).append(" |\n");
        sb.append("| Duplicate IDs in catalog | ").append(duplicateIds.size()).append(" |\n\n");

        // Coverage percentage (registry blocks that have any catalog entry)
        int totalBlocks = registryBlockIds.size();
        // Example: 1000 registry blocks with 25 missing gives 975 covered, 97.5%. An empty
        // registry reports 100% and avoids dividing by zero.
        int covered     = totalBlocks - missingEntries.size();
        double pct      = totalBlocks > 0 ? (covered * 100.0 / totalBlocks) : 100.0;
        // %n writes the platform line separator here, whereas the rest of the report uses \n.
        sb.append(String.format("**Block coverage:** %d / %d (%.1f%%)%n%n", covered, totalBlocks, pct));

        // The in-sync note depends only on the three difference sets being empty, not on the
        // canonical or variant counts.
        if (missingEntries.isEmpty() && ghostEntries.isEmpty() && duplicateIds.isEmpty()) {
            sb.append("> ✓ Catalog is fully in sync with the current registry.\n\n");
        }

        // Missing entries
        if (!missingEntries.isEmpty()) {
            sb.append("---\n\n");
            sb.append("## Missing Entries (").append(missingEntries.size()).append(")\n\n");
            sb.append("Blocks present in the Minecraft registry but **absent from the catalog**.\n\n");
            appendIdList(sb, missingEntries);
        }

        // Ghost entries
        if (!ghostEntries.isEmpty()) {
            sb.append("---\n\n");
            sb.append("## Ghost Entries (").append(ghostEntries.size()).append(")\n\n");
            sb.append("Catalog entries whose ID **no longer exists** in the current Minecraft registry.\n\n");
            appendIdList(sb, ghostEntries);
        }

        // Duplicate IDs
        if (!duplicateIds.isEmpty()) {
            sb.append("---\n\n");
            sb.append("## Duplicate IDs (").append(duplicateIds.size()).append(")\n\n");
            sb.append("IDs appearing more than once in the catalog:\n\n");
            appendIdList(sb, duplicateIds);
        }

        // The report is overwritten on every run. It is dated with LocalDate.now(), so identical
        // inputs still produce a changed file on a different day.
        Path reportPath = reportsDir.resolve("coverage-report.md");
        Files.writeString(reportPath, sb.toString(), StandardCharsets.UTF_8);

        System.out.println("Coverage report → " + reportPath);
        System.out.println("  Blocks in registry : " + registryBlockIds.size());
        System.out.println("  Items in registry  : " + registryItemIds.size());
        System.out.println("  Canonical dex      : " + canonicalDexEntries);
        System.out.println("  Missing            : " + missingEntries.size());
        System.out.println("  Ghost              : " + ghostEntries.size());
        System.out.println("  Duplicates         : " + duplicateIds.size());
    }

    /**
     * Expects a top-level object whose "entries" array holds objects with a string "id". All other
     * members are ignored, and insertion order is kept.
     */
    private static Set<String> loadIds(Path path) throws IOException {
        String json = Files.readString(path, StandardCharsets.UTF_8);
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        JsonArray entries = root.getAsJsonArray("entries");
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement el : entries) {
            ids.add(el.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    /**
     * Each id becomes a Markdown bullet in a code span. The trailing blank line ends the list
     * before the next section starts.
     */
    private static void appendIdList(StringBuilder sb, Set<String> ids) {
        for (String id : ids) {
            sb.append("- `").append(id).append("`\n");
        }
        sb.append("\n");
    }
}
