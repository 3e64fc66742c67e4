/*
 * Cleans wiki links and summaries for catalog entries. An explicit URL is trimmed and used as
 * given. Without one, a Minecraft wiki search link is built from a minecraft-namespace id, and ids
 * in other namespaces get no link.
 */
package io.github.ixrerix.blocodex.catalog;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class CatalogWikiUrls {
    private static final String MINECRAFT_WIKI_SEARCH_PREFIX = "https://minecraft.wiki/w/Special:Search?search=";

    private CatalogWikiUrls() {
    }

    public static String normalizeEntryUrl(String id, String wikiUrl) {
        String normalized = normalizeExplicitUrl(wikiUrl);
        if (normalized != null) {
            return normalized;
        }

        if (id == null) {
            return null;
        }

        int namespaceSeparator = id.indexOf(':');
        // An id with no colon counts as being in the minecraft namespace.
        String namespace = namespaceSeparator >= 0 ? id.substring(0, namespaceSeparator) : "minecraft";
        if (!"minecraft".equals(namespace)) {
            return null;
        }

        String path = namespaceSeparator >= 0 ? id.substring(namespaceSeparator + 1) : id;
        // Underscores become spaces before encoding: "minecraft:oak_log" gives the query "oak
        // log", which URLEncoder writes as "oak+log".
        String query = path.replace('_', ' ');
        return MINECRAFT_WIKI_SEARCH_PREFIX + URLEncoder.encode(query, StandardCharsets.UTF_8);
    }

    public static String normalizeBlockUrl(String blockId, String wikiUrl) {
        return normalizeEntryUrl(blockId, wikiUrl);
    }

    public static String normalizeExplicitUrl(String wikiUrl) {
        if (wikiUrl == null) {
            return null;
        }
        String normalized = wikiUrl.trim();
        // Blank input becomes null, so callers can drop the field instead of storing an empty
        // string.
        return normalized.isEmpty() ? null : normalized;
    }

    public static String normalizeSummary(String wikiSummary) {
        if (wikiSummary == null) {
            return null;
        }
        // Line breaks and runs of whitespace collapse into single spaces: " Oak\r\n  log " becomes
        // "Oak log".
        String normalized = wikiSummary
                .replace('\r', ' ')
                .replace('\n', ' ')
                .replaceAll("\\s+", " ")
                .trim();
        return normalized.isEmpty() ? null : normalized;
    }
}
