/*
 * Mirrors on the client the catalog tweaker state the server last sent, in one shared instance.
 * replace overwrites every field together and clear puts back the defaults; the getters return
 * whatever was stored last. loaded tells a received state apart from the defaults, since both can
 * hold empty drafts.
 */
package io.github.ixrerix.blocodex.ui;

import io.github.ixrerix.blocodex.catalog.tweaker.CatalogTweakerDraft;
import io.github.ixrerix.blocodex.catalog.tweaker.CatalogTweakerJson;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side singleton holding the last tweaker state the server sent. Until the first state
 * arrives, and again after clear, it is not loaded and not authorized, with empty drafts.
 */
@Environment(EnvType.CLIENT)
public final class CatalogTweakerClientState {
    private static final CatalogTweakerClientState INSTANCE = new CatalogTweakerClientState();

    private boolean authorized;
    private boolean loaded;
    private int draftRevision;
    private int appliedRevision;
    /**
     * Initial values match what clear sets, so a fresh and a cleared instance look the same.
     */
    private List<String> validationErrors = List.of();
    private String message = "";
    private String exportPath = "";
    private CatalogTweakerDraft draft = CatalogTweakerDraft.empty();
    private CatalogTweakerDraft appliedDraft = CatalogTweakerDraft.empty();

    private CatalogTweakerClientState() {
    }

    public static CatalogTweakerClientState get() {
        return INSTANCE;
    }

    /**
     * Replaces the whole state. Unparsable draft text gives an empty draft (see
     * CatalogTweakerJson.fromJson).
     */
    public void replace(boolean authorized, String draftJson, String appliedDraftJson, int draftRevision,
                        int appliedRevision, List<String> validationErrors, String message, String exportPath) {
        this.authorized = authorized;
        this.draft = CatalogTweakerJson.fromJson(draftJson);
        this.appliedDraft = CatalogTweakerJson.fromJson(appliedDraftJson);
        this.draftRevision = draftRevision;
        this.appliedRevision = appliedRevision;
        // List.copyOf stores an immutable copy and throws on a null list or a null element.
        this.validationErrors = List.copyOf(validationErrors);
        this.message = message;
        this.exportPath = exportPath;
        // Set even when the draft text parsed to an empty draft, so loaded means a state arrived,
        // not that it was valid.
        this.loaded = true;
    }

    public void clear() {
        this.authorized = false;
        this.loaded = false;
        this.draftRevision = 0;
        this.appliedRevision = 0;
        this.validationErrors = List.of();
        this.message = "";
        this.exportPath = "";
        this.draft = CatalogTweakerDraft.empty();
        this.appliedDraft = CatalogTweakerDraft.empty();
    }

    public boolean authorized() {
        return this.authorized;
    }

    public boolean loaded() {
        return this.loaded;
    }

    public int draftRevision() {
        return this.draftRevision;
    }

    public int appliedRevision() {
        return this.appliedRevision;
    }

    public List<String> validationErrors() {
        // The immutable copy from replace, so callers cannot change the stored errors.
        return this.validationErrors;
    }

    public String message() {
        return this.message;
    }

    public String exportPath() {
        return this.exportPath;
    }

    public CatalogTweakerDraft draft() {
        return this.draft;
    }

    public CatalogTweakerDraft appliedDraft() {
        return this.appliedDraft;
    }
}
