/*
 * Holds the dex screen's text colours in one immutable Palette that reload swaps in whole, and the
 * static getters read whichever palette is current. reload parses the theme resource key by key
 * through color, so each key falls back to its own default on its own.
 */
package io.github.ixrerix.blocodex.ui;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.github.ixrerix.blocodex.Blocodex;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

/**
 * Text colours of the dex screen, read from assets/blocodex/ui_theme.json. Keys are named like the
 * getters; values are "#RRGGBB" (opaque) or "#AARRGGBB".
 */
@Environment(EnvType.CLIENT)
public final class BlocodexUiTheme {
    /**
     * Resolved in the mod's namespace through the resource manager passed to reload.
     */
    private static final class_2960 THEME_ID = class_2960.method_60655(Blocodex.MOD_ID, "ui_theme.json");
    /**
     * Dark colours read on the light-grey inventory panel; textLight is for dark overlays.
     */
    private static final Palette DEFAULTS = new Palette(
            0xFF404040, 0xFF404040, 0xFFFFFFFF, 0xFF5A5A5A, 0xFF2E7D32, 0xFF6B6B6B);

    /**
     * volatile, and replaced only by a fully built Palette, so a reader sees either all old
     * colours or all new ones.
     */
    private static volatile Palette palette = DEFAULTS;

    private BlocodexUiTheme() {
    }

    /**
     * Never throws. A missing or unreadable file keeps every default; a missing or bad key keeps
     * that key's default.
     */
    public static void reload(class_3300 resourceManager) {
        // loaded is replaced only after every key has been parsed, so a failure part-way leaves
        // all six defaults.
        Palette loaded = DEFAULTS;
        try {
            Optional<class_3298> resource = resourceManager.method_14486(THEME_ID);
            if (resource.isPresent()) {
                try (Reader reader = new InputStreamReader(resource.get().method_14482(), StandardCharsets.UTF_8)) {
                    // A root that is not a JSON object throws here and is caught below as a
                    // RuntimeException.
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    loaded = new Palette(
                            color(json, "headerTitle", DEFAULTS.headerTitle()),
                            color(json, "textDark", DEFAULTS.textDark()),
                            color(json, "textLight", DEFAULTS.textLight()),
                            color(json, "textMuted", DEFAULTS.textMuted()),
                            color(json, "textSuccess", DEFAULTS.textSuccess()),
                            color(json, "textGray", DEFAULTS.textGray()));
                }
            }
        } catch (IOException | RuntimeException e) {
            Blocodex.LOGGER.warn("Blocodex UI theme could not be loaded, using defaults.", e);
        }
        palette = loaded;
    }

    public static int headerTitle() {
        return palette.headerTitle();
    }

    public static int textDark() {
        return palette.textDark();
    }

    public static int textLight() {
        return palette.textLight();
    }

    public static int textMuted() {
        return palette.textMuted();
    }

    public static int textSuccess() {
        return palette.textSuccess();
    }

    public static int textGray() {
        return palette.textGray();
    }

    private static int color(JsonObject json, String key, int fallback) {
        JsonElement element = json.get(key);
        // Only string values count: a number such as 16777215 or a nested object keeps the
        // fallback.
        if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
            return fallback;
        }
        String value = element.getAsString().trim();
        // The '#' is optional, so "2E7D32" and "#2E7D32" parse alike.
        String hex = value.startsWith("#") ? value.substring(1) : value;
        try {
            if (hex.length() == 6) {
                // Six digits get full alpha: "#2E7D32" gives 0xFF2E7D32.
                return 0xFF000000 | Integer.parseUnsignedInt(hex, 16);
            }
            if (hex.length() == 8) {
                // parseUnsignedInt accepts values above Integer.MAX_VALUE, so "#80FFFFFF" gives
                // 0x80FFFFFF instead of failing.
                return Integer.parseUnsignedInt(hex, 16);
            }
        } catch (NumberFormatException ignored) {
        }
        // Any other length, such as "#FFF", or non-hex text keeps the fallback.
        return fallback;
    }

    private record Palette(int headerTitle, int textDark, int textLight, int textMuted, int textSuccess, int textGray) {
    }
}
