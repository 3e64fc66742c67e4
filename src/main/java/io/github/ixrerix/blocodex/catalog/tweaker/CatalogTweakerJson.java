/*
 * Serialises catalog tweaker drafts and other values with one shared Gson instance that
 * pretty-prints and leaves HTML characters unescaped. The draft reader never throws and never
 * returns null: blank, null-valued or malformed input all give an empty draft. The generic readers
 * instead return null on any parse failure, so their callers must handle null.
 */
package io.github.ixrerix.blocodex.catalog.tweaker;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public final class CatalogTweakerJson {
    private static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .setPrettyPrinting()
            .create();

    private CatalogTweakerJson() {
    }

    public static String toJson(CatalogTweakerDraft draft) {
        // A null draft is written as the empty draft, so stored text always reads back as a real
        // draft.
        return GSON.toJson(draft == null ? CatalogTweakerDraft.empty() : draft);
    }

    public static CatalogTweakerDraft fromJson(String json) {
        if (json == null || json.isBlank()) {
            return CatalogTweakerDraft.empty();
        }

        try {
            CatalogTweakerDraft draft = GSON.fromJson(json, CatalogTweakerDraft.class);
            // Gson can yield null, for example for the JSON literal null, which is mapped to the
            // empty draft here.
            return draft == null ? CatalogTweakerDraft.empty() : draft;
        } catch (RuntimeException exception) {
            return CatalogTweakerDraft.empty();
        }
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException exception) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException exception) {
            return null;
        }
    }

    public static String toJsonObject(Object value) {
        return GSON.toJson(value);
    }

    /**
     * The anonymous TypeToken subclass keeps the generic element type, so the Type overload of
     * fromJson builds a list of CollectionDraftEntry values.
     */
    public static Type collectionDraftListType() {
        return new TypeToken<List<CatalogTweakerDraft.CollectionDraftEntry>>() {
        }.getType();
    }
}
