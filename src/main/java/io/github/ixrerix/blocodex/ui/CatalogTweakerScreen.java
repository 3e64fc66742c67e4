/*
 * A client-side editor for a catalog draft held on the server, laid out as three tabs: entries,
 * collections and export. It reads the draft, its revisions, the server message, the export path
 * and validation errors from CatalogTweakerClientState, and reads the catalog from ClientDexState.
 * Edits go to the server as C2S payloads through ClientPlayNetworking. The only locally edited
 * copy is workingCollections, which is sent whole on each collection change. That copy is
 * overwritten by adoptServerState whenever the draft revision differs from the last one seen.
 * Widgets are built once in buildWidgets at positions taken from the Rect helpers, and
 * updateWidgetVisibility shows or hides them per tab, while list rows are drawn and hit-tested
 * from the same listRowsRect and scroll offsets.
 */
package io.github.ixrerix.blocodex.ui;

import io.github.ixrerix.blocodex.catalog.BlocEntry;
import io.github.ixrerix.blocodex.catalog.CatalogEntryType;
import io.github.ixrerix.blocodex.catalog.ItemCategoryResolver;
import io.github.ixrerix.blocodex.catalog.tweaker.CatalogTweakerDraft;
import io.github.ixrerix.blocodex.catalog.tweaker.CatalogTweakerJson;
import io.github.ixrerix.blocodex.network.packet.ApplyCatalogTweakerDraftC2SPayload;
import io.github.ixrerix.blocodex.network.packet.ExportCatalogTweakerDraftC2SPayload;
import io.github.ixrerix.blocodex.network.packet.ReplaceCatalogTweakerCollectionsC2SPayload;
import io.github.ixrerix.blocodex.network.packet.RequestCatalogTweakerStateC2SPayload;
import io.github.ixrerix.blocodex.network.packet.ResetCatalogTweakerDraftC2SPayload;
import io.github.ixrerix.blocodex.network.packet.UpsertCatalogTweakerBlockC2SPayload;
import io.github.ixrerix.blocodex.network.packet.UpsertCatalogTweakerItemC2SPayload;
import io.github.ixrerix.blocodex.network.packet.ValidateCatalogTweakerDraftC2SPayload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

import org.lwjgl.glfw.GLFW;

/**
 * Selection, scroll and toggle state for both list tabs live side by side, so switching tabs keeps
 * each tab's selection and scroll position.
 */
@Environment(EnvType.CLIENT)
public final class CatalogTweakerScreen extends class_437 {
    /**
     * Pixel sizes from which bodyRect, listRect, listRowsRect and detailRect derive every pane
     * together with the current screen size.
     */
    private static final int OUTER_MARGIN = 16;
    private static final int HEADER_HEIGHT = 24;
    private static final int FOOTER_HEIGHT = 28;
    private static final int TAB_HEIGHT = 20;
    private static final int LIST_WIDTH = 250;
    private static final int ROW_HEIGHT = 16;
    private static final int GUTTER = 8;

    /**
     * Screen handed back by method_25419, which both the Back button and Escape route through.
     */
    private final class_437 parent;

    private Tab activeTab = Tab.ENTRIES;
    /**
     * Besides choosing which ids the list shows, the filter decides the entry type when nothing is
     * selected (see selectedEntryType).
     */
    private EntryFilter entryFilter = EntryFilter.BLOCKS;
    /**
     * May name an id absent from the catalog, such as one typed into the manual box or a draft
     * override key; null makes the detail pane show a prompt instead of fields.
     */
    private String selectedEntryId;
    /**
     * Refers to an id in workingCollections; adoptServerState falls back to the first collection
     * when the id is not found there after a server refresh.
     */
    private String selectedCollectionId;
    /**
     * Index of the first visible row in filteredEntryIds; setEntryFilter resets it to 0 and wheel
     * scrolling clamps it.
     */
    private int entryScroll;
    private int collectionScroll;
    /**
     * Starts at Integer.MIN_VALUE so that the first loaded state seen by a non-forced
     * adoptServerState call counts as a new revision, even when the forced call in method_25426
     * returned early because nothing was loaded yet.
     */
    private int lastSeenDraftRevision = Integer.MIN_VALUE;

    /**
     * Block boxes and item boxes occupy the same rows of the detail pane; updateWidgetVisibility
     * shows only the set matching the selected entry's type.
     */
    private class_342 searchBox;
    private class_342 manualIdBox;
    private class_342 blockCanonicalBox;
    private class_342 blockVersionBox;
    private class_342 blockUpdateGroupBox;
    private class_342 blockCategoriesBox;
    private class_342 blockCollectionsBox;
    private class_342 itemCategoryBox;
    private class_342 itemVersionBox;
    private class_342 itemUpdateGroupBox;
    private class_342 itemCollectionsBox;
    private class_342 collectionIdBox;
    private class_342 collectionLabelBox;
    private class_342 collectionParentBox;
    private class_342 collectionMembersBox;

    private class_4185 entriesTabButton;
    private class_4185 collectionsTabButton;
    private class_4185 exportTabButton;
    private class_4185 blocksFilterButton;
    private class_4185 itemsFilterButton;
    private class_4185 manualIdButton;
    private class_4185 saveEntryButton;
    private class_4185 removeEntryOverrideButton;
    private class_4185 blockExcludedButton;
    private class_4185 blockPaletteButton;
    private class_4185 itemExcludedButton;
    private class_4185 saveCollectionsButton;
    private class_4185 newCollectionButton;
    private class_4185 deleteCollectionButton;
    private class_4185 moveCollectionUpButton;
    private class_4185 moveCollectionDownButton;
    private class_4185 refreshButton;
    private class_4185 validateButton;
    private class_4185 applyButton;
    private class_4185 exportButton;
    private class_4185 resetButton;
    private class_4185 backButton;

    /**
     * Local toggle values mirrored into button labels by updateDynamicLabels; they reach the
     * server only when Save Entry builds a draft entry from them.
     */
    private boolean blockExcluded;
    private boolean blockPaletteEnabled;
    private boolean itemExcluded;
    /**
     * Client-side working copy of the draft's collection list, in display and save order; each
     * save, delete or move sends the whole list, and adoptServerState replaces it on each new
     * draft revision.
     */
    private List<CatalogTweakerDraft.CollectionDraftEntry> workingCollections = new ArrayList<>();

    public CatalogTweakerScreen(class_437 parent) {
        super(class_2561.method_43470("Catalog Tweaker"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Widgets must exist before adoptServerState runs, because populateEntryFields writes into
        // the boxes without null checks.
        super.method_25426();
        this.method_37067();
        this.buildWidgets();
        this.adoptServerState(true);
        // The reply arrives asynchronously; method_25393 notices its new draft revision and adopts
        // it.
        ClientPlayNetworking.send(new RequestCatalogTweakerStateC2SPayload());
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // Non-forced, so fields are refilled only when the draft revision changed, leaving
        // in-progress typing alone otherwise.
        this.adoptServerState(false);
        this.updateDynamicLabels();
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Translucent backdrop over the whole screen, then the frame, header and tab caption,
        // drawn before the loading and authorization gates so they always show.
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, 0xB0101216);
        this.drawFrame(graphics);
        this.drawHeader(graphics);
        this.drawTabs(graphics);

        // The loaded check comes first because the authorized flag is only meaningful once a state
        // has arrived; super.method_25394 is still called before each early return.
        if (!CatalogTweakerClientState.get().loaded()) {
            graphics.method_25300(this.field_22793, "Loading server draft...", this.field_22789 / 2, this.field_22790 / 2, 0xFFFFFF);
            super.method_25394(graphics, mouseX, mouseY, partialTick);
            return;
        }

        if (!CatalogTweakerClientState.get().authorized()) {
            graphics.method_25300(this.field_22793, "Tweaker unavailable for this player.", this.field_22789 / 2, this.field_22790 / 2 - 10, 0xFFB0B0B0);
            graphics.method_25300(this.field_22793, CatalogTweakerClientState.get().message(), this.field_22789 / 2, this.field_22790 / 2 + 8, 0xFFFF7070);
            super.method_25394(graphics, mouseX, mouseY, partialTick);
            return;
        }

        switch (this.activeTab) {
            case ENTRIES -> this.renderEntriesTab(graphics, mouseX, mouseY);
            case COLLECTIONS -> this.renderCollectionsTab(graphics, mouseX, mouseY);
            case EXPORT -> this.renderExportTab(graphics);
        }

        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // The superclass handler gets the click first so widgets take priority over list rows
        // underneath.
        if (super.method_25402(event, doubleClick)) {
            return true;
        }
        // Without authorization, clicks never select list rows.
        if (!CatalogTweakerClientState.get().authorized()) {
            return false;
        }
        if (this.activeTab == Tab.ENTRIES) {
            String clickedEntryId = this.entryAt(event.comp_4798(), event.comp_4799());
            if (clickedEntryId != null) {
                this.selectEntry(clickedEntryId);
                return true;
            }
        }
        if (this.activeTab == Tab.COLLECTIONS) {
            String clickedCollectionId = this.collectionAt(event.comp_4798(), event.comp_4799());
            if (clickedCollectionId != null) {
                this.selectCollection(clickedCollectionId);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double hAmount, double vAmount) {
        // One row per wheel event whatever its magnitude, with the sign inverted so a positive
        // amount scrolls up; e.g. 40 ids and 20 visible rows cap scroll at 20, so scroll 20 with
        // vAmount -1 becomes 21 and is clamped back to 20.
        if (this.activeTab == Tab.ENTRIES && this.listRect().contains(mouseX, mouseY)) {
            this.entryScroll = clamp(this.entryScroll - (int)Math.signum(vAmount), 0, Math.max(0, this.filteredEntryIds().size() - this.visibleListRows()));
            return true;
        }
        if (this.activeTab == Tab.COLLECTIONS && this.listRect().contains(mouseX, mouseY)) {
            // Same rule over workingCollections, so unsaved local collections count toward the
            // scroll range.
            this.collectionScroll = clamp(this.collectionScroll - (int)Math.signum(vAmount), 0, Math.max(0, this.workingCollections.size() - this.visibleListRows()));
            return true;
        }
        return super.method_25401(mouseX, mouseY, hAmount, vAmount);
    }

    @Override
    public boolean method_25404(class_11908 event) {
        // Escape returns to the parent screen instead of closing to the game.
        if (event.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
            this.method_25419();
            return true;
        }
        return super.method_25404(event);
    }

    @Override
    public void method_25419() {
        // Replaces this screen with the stored parent rather than clearing it, so the caller's
        // screen comes back.
        this.field_22787.method_1507(this.parent);
    }

    /**
     * Positions are computed once here from the current size; both detail sets and both tab bodies
     * are created together and only toggled visible later.
     */
    private void buildWidgets() {
        Rect body = this.bodyRect();
        Rect list = this.listRect();
        Rect detail = this.detailRect();
        // Tabs sit in a strip of TAB_HEIGHT pixels ending 4 pixels above the body.
        int tabY = body.y - TAB_HEIGHT - 4;

        this.entriesTabButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Entries"), button -> this.switchTab(Tab.ENTRIES))
            .method_46434(body.x, tabY, 80, TAB_HEIGHT).method_46431());
        this.collectionsTabButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Collections"), button -> this.switchTab(Tab.COLLECTIONS))
            .method_46434(body.x + 84, tabY, 92, TAB_HEIGHT).method_46431());
        this.exportTabButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Export"), button -> this.switchTab(Tab.EXPORT))
            .method_46434(body.x + 180, tabY, 80, TAB_HEIGHT).method_46431());

        // Both boxes are 82 pixels narrower than the list, leaving a 76-pixel Select button plus a
        // 6-pixel gap at the right edge.
        this.searchBox = this.addBox(list.x, body.y, list.width - 82, 18, "Filter by id");
        this.manualIdBox = this.addBox(list.x, body.y + 22, list.width - 82, 18, "minecraft:stone");
        this.manualIdButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Select"), button -> this.selectManualId())
            .method_46434(list.right() - 76, body.y + 22, 76, 18).method_46431());
        this.blocksFilterButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Blocks"), button -> this.setEntryFilter(EntryFilter.BLOCKS))
            .method_46434(list.x, body.y + 46, 72, 18).method_46431());
        this.itemsFilterButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Items"), button -> this.setEntryFilter(EntryFilter.ITEMS))
            .method_46434(list.x + 76, body.y + 46, 72, 18).method_46431());

        // Block fields; the item fields below reuse the same rows, so their visibility must never
        // overlap.
        this.blockCanonicalBox = this.addBox(detail.x, body.y + 34, detail.width - 88, 18, "Canonical id");
        this.blockVersionBox = this.addBox(detail.x, body.y + 76, 120, 18, "Version");
        this.blockUpdateGroupBox = this.addBox(detail.x + 126, body.y + 76, detail.width - 126, 18, "Update group");
        this.blockCategoriesBox = this.addBox(detail.x, body.y + 118, detail.width, 18, "FACET=node1,node2;...");
        this.blockCollectionsBox = this.addBox(detail.x, body.y + 160, detail.width, 18, "collection ids");

        this.itemCategoryBox = this.addBox(detail.x, body.y + 34, detail.width, 18, "ingredients");
        this.itemVersionBox = this.addBox(detail.x, body.y + 76, 120, 18, "Version");
        this.itemUpdateGroupBox = this.addBox(detail.x + 126, body.y + 76, detail.width - 126, 18, "Update group");
        this.itemCollectionsBox = this.addBox(detail.x, body.y + 118, detail.width, 18, "collection ids");

        // Toggles only flip the local field and relabel; nothing is sent until Save Entry.
        this.blockExcludedButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Excluded: no"), button -> {
                this.blockExcluded = !this.blockExcluded;
                this.updateDynamicLabels();
            })
            .method_46434(detail.x, body.y + 8, 104, 18).method_46431());
        this.blockPaletteButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Palette: yes"), button -> {
                this.blockPaletteEnabled = !this.blockPaletteEnabled;
                this.updateDynamicLabels();
            })
            .method_46434(detail.x + 110, body.y + 8, 100, 18).method_46431());
        // Occupies the same spot as blockExcludedButton; one of the two is visible at a time.
        this.itemExcludedButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Excluded: no"), button -> {
                this.itemExcluded = !this.itemExcluded;
                this.updateDynamicLabels();
            })
            .method_46434(detail.x, body.y + 8, 104, 18).method_46431());

        // Entry actions share the detail pane's bottom row with the collection actions, which are
        // shown on the other tab.
        this.saveEntryButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Save Entry"), button -> this.saveSelectedEntry())
            .method_46434(detail.x, detail.bottom() - 22, 92, 18).method_46431());
        this.removeEntryOverrideButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Clear Override"), button -> this.clearSelectedOverride())
            .method_46434(detail.x + 98, detail.bottom() - 22, 110, 18).method_46431());

        // Collection editor boxes, filled by populateCollectionFields and read back by
        // saveCollections.
        this.collectionIdBox = this.addBox(detail.x, body.y + 12, detail.width, 18, "collection id");
        this.collectionLabelBox = this.addBox(detail.x, body.y + 54, detail.width, 18, "label key");
        this.collectionParentBox = this.addBox(detail.x, body.y + 96, detail.width, 18, "parent id");
        this.collectionMembersBox = this.addBox(detail.x, body.y + 138, detail.width, 18, "entry1,entry2,...");

        this.saveCollectionsButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Save Collections"), button -> this.saveCollections())
            .method_46434(detail.x, detail.bottom() - 22, 112, 18).method_46431());
        this.newCollectionButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("New"), button -> this.createCollection())
            .method_46434(detail.x + 118, detail.bottom() - 22, 52, 18).method_46431());
        this.deleteCollectionButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Delete"), button -> this.deleteCollection())
            .method_46434(detail.x + 176, detail.bottom() - 22, 60, 18).method_46431());
        // Up and Down pass -1 and +1 to moveCollection.
        this.moveCollectionUpButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Up"), button -> this.moveCollection(-1))
            .method_46434(detail.x + 242, detail.bottom() - 22, 40, 18).method_46431());
        this.moveCollectionDownButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Down"), button -> this.moveCollection(1))
            .method_46434(detail.x + 288, detail.bottom() - 22, 54, 18).method_46431());

        // Footer actions only send a request; their results are read from
        // CatalogTweakerClientState when the header and export tab are drawn.
        this.refreshButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Refresh"), button -> ClientPlayNetworking.send(new RequestCatalogTweakerStateC2SPayload()))
            .method_46434(body.x, this.footerY(), 70, 20).method_46431());
        this.validateButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Validate"), button -> ClientPlayNetworking.send(new ValidateCatalogTweakerDraftC2SPayload()))
            .method_46434(body.x + 74, this.footerY(), 74, 20).method_46431());
        this.applyButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Apply"), button -> ClientPlayNetworking.send(new ApplyCatalogTweakerDraftC2SPayload()))
            .method_46434(body.x + 152, this.footerY(), 64, 20).method_46431());
        this.exportButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Export"), button -> ClientPlayNetworking.send(new ExportCatalogTweakerDraftC2SPayload()))
            .method_46434(body.x + 220, this.footerY(), 68, 20).method_46431());
        this.resetButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Reset"), button -> ClientPlayNetworking.send(new ResetCatalogTweakerDraftC2SPayload()))
            .method_46434(body.x + 292, this.footerY(), 64, 20).method_46431());
        // Anchored to the right screen edge instead of following the other footer buttons.
        this.backButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Back"), button -> this.method_25419())
            .method_46434(this.field_22789 - OUTER_MARGIN - 64, this.footerY(), 64, 20).method_46431());

        // updateWidgetVisibility touches every widget without null checks, so it must run after
        // all of them are built.
        this.updateDynamicLabels();
        this.updateWidgetVisibility();
    }

    private void drawFrame(class_332 graphics) {
        Rect body = this.bodyRect();
        // The outer panel extends above the body to cover the tab strip and below it to cover the
        // footer; a one-pixel separator line sits 4 pixels above the footer buttons.
        graphics.method_25294(body.x - 2, body.y - TAB_HEIGHT - 8, body.right() + 2, body.bottom() + FOOTER_HEIGHT + 8, 0xCC101214);
        graphics.method_25294(body.x, body.y, body.right(), body.bottom(), 0xFF1D2228);
        graphics.method_25294(body.x, this.footerY() - 4, body.right(), this.footerY() - 3, 0xFF353C45);
    }

    private void drawHeader(class_332 graphics) {
        graphics.method_51439(this.field_22793, this.field_22785, OUTER_MARGIN, 16, 0xFFFFFFFF, false);
        // Both revisions are read live on every draw, so the header updates as soon as the client
        // state changes.
        graphics.method_51439(this.field_22793, class_2561.method_43470("Draft " + CatalogTweakerClientState.get().draftRevision() + " / Applied " + CatalogTweakerClientState.get().appliedRevision()), 144, 16, 0xFF9FB3C8, false);
    }

    private void drawTabs(class_332 graphics) {
        // One caption line per tab at a fixed y of 30, under the header.
        if (this.activeTab == Tab.ENTRIES) {
            graphics.method_51433(this.field_22793, "Edit entries, exclusions, categories and per-entry collection membership.", OUTER_MARGIN, 30, 0xFF9FC2FF, false);
        }
        if (this.activeTab == Tab.COLLECTIONS) {
            graphics.method_51433(this.field_22793, "Curate the full collection tree and ordered member lists.", OUTER_MARGIN, 30, 0xFF9FC2FF, false);
        }
        if (this.activeTab == Tab.EXPORT) {
            graphics.method_51433(this.field_22793, "Validate, apply, export and reset the server-side draft.", OUTER_MARGIN, 30, 0xFF9FC2FF, false);
        }
    }

    private void renderEntriesTab(class_332 graphics, int mouseX, int mouseY) {
        // The filtered id list is rebuilt on every draw, so typing in the search box takes effect
        // immediately.
        this.renderListPane(graphics, this.filteredEntryIds(), this.selectedEntryId, this.entryScroll, mouseX, mouseY);
        this.renderEntryDetail(graphics);
    }

    private void renderCollectionsTab(class_332 graphics, int mouseX, int mouseY) {
        // Built from workingCollections rather than the server draft, so a collection created
        // locally shows up before it is sent.
        List<String> ids = this.workingCollections.stream().map(CatalogTweakerDraft.CollectionDraftEntry::id).toList();
        this.renderListPane(graphics, ids, this.selectedCollectionId, this.collectionScroll, mouseX, mouseY);
        this.renderCollectionDetail(graphics);
    }

    /**
     * Lays out text top-down with a running y: 18 after the heading, 14 after each label, 20 after
     * each section and 12 per wrapped line.
     */
    private void renderExportTab(class_332 graphics) {
        Rect detail = this.detailRect();
        int x = detail.x;
        int y = detail.y;
        graphics.method_51433(this.field_22793, "Draft status", x, y, 0xFFFFFFFF, false);
        y += 18;
        graphics.method_51433(this.field_22793, "Draft revision: " + CatalogTweakerClientState.get().draftRevision(), x, y, 0xFFBFC7D1, false);
        y += 14;
        graphics.method_51433(this.field_22793, "Applied revision: " + CatalogTweakerClientState.get().appliedRevision(), x, y, 0xFFBFC7D1, false);
        y += 20;
        graphics.method_51433(this.field_22793, "Last server message", x, y, 0xFFFFFFFF, false);
        y += 14;
        // The server message is cut to a single line, unlike the export path and errors, which
        // wrap.
        graphics.method_51433(this.field_22793, this.trimToWidth(CatalogTweakerClientState.get().message(), detail.width), x, y, 0xFF9FD38C, false);
        y += 20;
        // The export-path section appears only once the state holds a non-blank path.
        if (!CatalogTweakerClientState.get().exportPath().isBlank()) {
            graphics.method_51433(this.field_22793, "Last export path", x, y, 0xFFFFFFFF, false);
            y += 14;
            for (String line : this.wrapText(CatalogTweakerClientState.get().exportPath(), detail.width)) {
                graphics.method_51433(this.field_22793, line, x, y, 0xFFBFC7D1, false);
                y += 12;
            }
            y += 8;
        }
        graphics.method_51433(this.field_22793, "Validation errors", x, y, 0xFFFFFFFF, false);
        y += 14;
        if (CatalogTweakerClientState.get().validationErrors().isEmpty()) {
            graphics.method_51433(this.field_22793, "No validation errors.", x, y, 0xFF9FD38C, false);
        } else {
            for (String error : CatalogTweakerClientState.get().validationErrors()) {
                // Each error gets a "- " prefix before wrapping, so only its first line carries
                // the dash.
                for (String line : this.wrapText("- " + error, detail.width)) {
                    graphics.method_51433(this.field_22793, line, x, y, 0xFFFF8C8C, false);
                    y += 12;
                }
            }
        }
    }

    /**
     * The chosen label set follows selectedEntryType, the same test updateWidgetVisibility uses,
     * so labels and visible boxes always agree.
     */
    private void renderEntryDetail(class_332 graphics) {
        Rect detail = this.detailRect();
        graphics.method_25294(detail.x, detail.y, detail.right(), detail.bottom(), 0x44101318);
        if (this.selectedEntryId == null) {
            graphics.method_51433(this.field_22793, "Select or type an entry id.", detail.x, detail.y + 8, 0xFFBFC7D1, false);
            return;
        }

        CatalogEntryType entryType = this.selectedEntryType();
        // The selected id is drawn 14 pixels above the detail rect, in the gutter over the pane.
        graphics.method_51433(this.field_22793, this.selectedEntryId, detail.x, detail.y - 14, 0xFFFFFFFF, false);
        if (entryType == CatalogEntryType.BLOCK) {
            graphics.method_51433(this.field_22793, "Block settings", detail.x, detail.y + 8, 0xFFFFFFFF, false);
            graphics.method_51433(this.field_22793, "Canonical", detail.x, detail.y + 24, 0xFFBFC7D1, false);
            graphics.method_51433(this.field_22793, "Version / Update", detail.x, detail.y + 66, 0xFFBFC7D1, false);
            graphics.method_51433(this.field_22793, "Categories", detail.x, detail.y + 108, 0xFFBFC7D1, false);
            graphics.method_51433(this.field_22793, "Collections", detail.x, detail.y + 150, 0xFFBFC7D1, false);
        } else {
            graphics.method_51433(this.field_22793, "Item settings", detail.x, detail.y + 8, 0xFFFFFFFF, false);
            graphics.method_51433(this.field_22793, "Category", detail.x, detail.y + 24, 0xFFBFC7D1, false);
            graphics.method_51433(this.field_22793, "Version / Update", detail.x, detail.y + 66, 0xFFBFC7D1, false);
            graphics.method_51433(this.field_22793, "Collections", detail.x, detail.y + 108, 0xFFBFC7D1, false);
            // Hint line listing the category names ItemCategoryResolver knows, as candidates for
            // the item category box.
            graphics.method_51433(this.field_22793, "Known categories: " + String.join(", ", ItemCategoryResolver.knownCategories()), detail.x, detail.y + 144, 0xFF7F8FA1, false);
        }
    }

    private void renderCollectionDetail(class_332 graphics) {
        Rect detail = this.detailRect();
        graphics.method_25294(detail.x, detail.y, detail.right(), detail.bottom(), 0x44101318);
        if (this.selectedCollectionId == null) {
            graphics.method_51433(this.field_22793, "Select a collection or create a new one.", detail.x, detail.y + 8, 0xFFBFC7D1, false);
            return;
        }

        graphics.method_51433(this.field_22793, this.selectedCollectionId, detail.x, detail.y - 14, 0xFFFFFFFF, false);
        graphics.method_51433(this.field_22793, "Collection id", detail.x, detail.y, 0xFFBFC7D1, false);
        graphics.method_51433(this.field_22793, "Label key", detail.x, detail.y + 42, 0xFFBFC7D1, false);
        graphics.method_51433(this.field_22793, "Parent id", detail.x, detail.y + 84, 0xFFBFC7D1, false);
        graphics.method_51433(this.field_22793, "Ordered members", detail.x, detail.y + 126, 0xFFBFC7D1, false);
    }

    /**
     * Draws at most visibleListRows rows starting at the scroll offset and stops early when ids
     * run out; e.g. scroll 5 with 10 ids and 20 visible rows draws ids 5 to 9 in rows 0 to 4.
     */
    private void renderListPane(class_332 graphics, List<String> ids, String selectedId, int scroll, int mouseX, int mouseY) {
        Rect list = this.listRect();
        Rect rows = this.listRowsRect();
        graphics.method_25294(list.x, list.y, list.right(), list.bottom(), 0x3313191F);
        graphics.method_25294(rows.x, rows.y, rows.right(), rows.bottom(), 0x5513191F);

        int visibleRows = this.visibleListRows();
        for (int index = 0; index < visibleRows; index++) {
            int listIndex = scroll + index;
            if (listIndex >= ids.size()) {
                break;
            }

            String id = ids.get(listIndex);
            int rowY = rows.y + index * ROW_HEIGHT;
            // Uses the same row bounds as entryAt and collectionAt, so the highlighted row is the
            // one a click would select.
            boolean hovered = mouseX >= rows.x && mouseX < rows.right() && mouseY >= rowY && mouseY < rowY + ROW_HEIGHT;
            boolean selected = id.equals(selectedId);
            // A selected row wins over hover; each fill stops one pixel short of the next row to
            // leave a separator.
            int fill = selected ? 0xFF33557A : (hovered ? 0x66486070 : 0x33202830);
            graphics.method_25294(rows.x, rowY, rows.right(), rowY + ROW_HEIGHT - 1, fill);
            graphics.method_51433(this.field_22793, this.trimToWidth(id, rows.width - 8), rows.x + 4, rowY + 4, 0xFFFFFFFF, false);
        }
    }

    private void selectManualId() {
        String raw = this.manualIdBox.method_1882().trim();
        // method_12829 returns null for text it cannot parse, and such input is ignored.
        var identifier = class_2960.method_12829(raw);
        if (identifier == null) {
            return;
        }

        // The parsed identifier's string form is stored, not the raw typed text.
        String id = identifier.toString();
        // The registry that selectedEntryType treats as blocks is checked first, so an id present
        // in both registries is selected as a block; ids found in neither are ignored.
        if (class_7923.field_41175.method_10250(identifier)) {
            this.selectEntry(id);
            return;
        }
        if (class_7923.field_41178.method_10250(identifier) && !class_7923.field_41175.method_10250(identifier)) {
            this.selectEntry(id);
        }
    }

    /**
     * Visibility is recomputed because the new selection may switch between the block and item
     * field sets.
     */
    private void selectEntry(String entryId) {
        this.selectedEntryId = entryId;
        this.populateEntryFields();
        this.updateWidgetVisibility();
    }

    /**
     * Visibility needs no update here, since collection widgets do not depend on which collection
     * is selected.
     */
    private void selectCollection(String collectionId) {
        this.selectedCollectionId = collectionId;
        this.populateCollectionFields();
    }

    /**
     * Each field takes the draft override value first, then the catalog entry's value, then a
     * fallback of "unknown" or empty text; toggles and boxes are overwritten, so unsaved edits are
     * lost.
     */
    private void populateEntryFields() {
        if (this.selectedEntryId == null) {
            return;
        }

        CatalogEntryType entryType = this.selectedEntryType();
        if (entryType == CatalogEntryType.BLOCK) {
            CatalogTweakerDraft.BlockDraftEntry draftEntry = CatalogTweakerClientState.get().draft().blockOverrides()
                .getOrDefault(this.selectedEntryId, CatalogTweakerDraft.BlockDraftEntry.empty());
            BlocEntry catalogEntry = ClientDexState.get().catalog().findById(this.selectedEntryId).orElse(null);
            // Only an explicit TRUE in the draft counts as excluded; null means no override and
            // shows as not excluded.
            this.blockExcluded = Boolean.TRUE.equals(draftEntry.excluded());
            // Palette defaults to enabled when neither the draft nor the catalog says otherwise;
            // e.g. a null draft value for an id missing from the catalog gives true.
            this.blockPaletteEnabled = draftEntry.paletteEnabled() != null
                ? draftEntry.paletteEnabled()
                : catalogEntry == null || catalogEntry.paletteEnabled();
            // A non-null draft canonical id is shown as is; otherwise currentCanonicalId supplies
            // one, which is empty when the block is its own canonical entry.
            this.blockCanonicalBox.method_1852(draftEntry.canonicalId() != null ? draftEntry.canonicalId() : this.currentCanonicalId(this.selectedEntryId));
            this.blockVersionBox.method_1852(firstNonBlank(draftEntry.introducedInVersion(), catalogEntry == null ? "unknown" : catalogEntry.introducedInVersion()));
            this.blockUpdateGroupBox.method_1852(firstNonBlank(draftEntry.introducedInUpdateGroup(), catalogEntry == null ? "unknown" : catalogEntry.introducedInUpdateGroup()));
            // Draft categories replace the catalog's only when the draft map is non-empty; an
            // empty draft map with a known catalog entry shows the catalog categories.
            this.blockCategoriesBox.method_1852(this.formatCategories(draftEntry.categories().isEmpty() && catalogEntry != null ? catalogEntry.categoriesByFacet() : draftEntry.categories()));
            // Membership is read from workingCollections, not from the entry override, because
            // collections hold the member lists.
            this.blockCollectionsBox.method_1852(String.join(",", this.currentCollectionsForEntry(this.selectedEntryId)));
        } else {
            CatalogTweakerDraft.ItemDraftEntry draftEntry = CatalogTweakerClientState.get().draft().itemOverrides()
                .getOrDefault(this.selectedEntryId, CatalogTweakerDraft.ItemDraftEntry.empty());
            BlocEntry catalogEntry = ClientDexState.get().catalog().findById(this.selectedEntryId).orElse(null);
            this.itemExcluded = Boolean.TRUE.equals(draftEntry.excluded());
            // The item category falls back to the catalog's primary node or the resolver, via
            // currentItemCategory.
            this.itemCategoryBox.method_1852(firstNonBlank(draftEntry.category(), this.currentItemCategory(catalogEntry, this.selectedEntryId)));
            this.itemVersionBox.method_1852(firstNonBlank(draftEntry.introducedInVersion(), catalogEntry == null ? "unknown" : catalogEntry.introducedInVersion()));
            this.itemUpdateGroupBox.method_1852(firstNonBlank(draftEntry.introducedInUpdateGroup(), catalogEntry == null ? "unknown" : catalogEntry.introducedInUpdateGroup()));
            this.itemCollectionsBox.method_1852(String.join(",", this.currentCollectionsForEntry(this.selectedEntryId)));
        }
        // Relabels the toggle buttons to match the values just loaded.
        this.updateDynamicLabels();
    }

    private void populateCollectionFields() {
        CatalogTweakerDraft.CollectionDraftEntry entry = this.selectedCollection();
        // Returns quietly when the selected id is no longer in workingCollections or the boxes are
        // not built yet.
        if (entry == null || this.collectionIdBox == null || this.collectionLabelBox == null || this.collectionParentBox == null || this.collectionMembersBox == null) {
            return;
        }
        this.collectionIdBox.method_1852(entry.id());
        this.collectionLabelBox.method_1852(entry.labelKey());
        // A null parent shows as empty text; saveCollections turns empty text back into null
        // through emptyToNull.
        this.collectionParentBox.method_1852(entry.parentId() == null ? "" : entry.parentId());
        this.collectionMembersBox.method_1852(String.join(",", entry.entryIds()));
    }

    /**
     * Builds a full override from the current boxes and toggles, with blank text turned into null,
     * then sends collection membership as a second, separate replace of the whole list.
     */
    private void saveSelectedEntry() {
        if (this.selectedEntryId == null) {
            return;
        }
        CatalogEntryType entryType = this.selectedEntryType();
        if (entryType == CatalogEntryType.BLOCK) {
            // Arguments follow the record's order: excluded, canonical id, palette flag, version,
            // update group, categories.
            CatalogTweakerDraft.BlockDraftEntry draftEntry = new CatalogTweakerDraft.BlockDraftEntry(
                this.blockExcluded,
                emptyToNull(this.blockCanonicalBox.method_1882()),
                this.blockPaletteEnabled,
                emptyToNull(this.blockVersionBox.method_1882()),
                emptyToNull(this.blockUpdateGroupBox.method_1882()),
                this.parseCategories(this.blockCategoriesBox.method_1882())
            );
            // The override travels as the JSON object form from CatalogTweakerJson, keyed by the
            // selected id.
            ClientPlayNetworking.send(new UpsertCatalogTweakerBlockC2SPayload(this.selectedEntryId, CatalogTweakerJson.toJsonObject(draftEntry)));
            this.saveEntryCollections(this.blockCollectionsBox.method_1882());
            return;
        }

        CatalogTweakerDraft.ItemDraftEntry draftEntry = new CatalogTweakerDraft.ItemDraftEntry(
            this.itemExcluded,
            emptyToNull(this.itemCategoryBox.method_1882()),
            emptyToNull(this.itemVersionBox.method_1882()),
            emptyToNull(this.itemUpdateGroupBox.method_1882())
        );
        ClientPlayNetworking.send(new UpsertCatalogTweakerItemC2SPayload(this.selectedEntryId, CatalogTweakerJson.toJsonObject(draftEntry)));
        this.saveEntryCollections(this.itemCollectionsBox.method_1882());
    }

    /**
     * Sends an empty string in place of a JSON body for the selected id; collection membership and
     * the local fields are left as they are until a new server state repopulates them.
     */
    private void clearSelectedOverride() {
        if (this.selectedEntryId == null) {
            return;
        }
        if (this.selectedEntryType() == CatalogEntryType.BLOCK) {
            ClientPlayNetworking.send(new UpsertCatalogTweakerBlockC2SPayload(this.selectedEntryId, ""));
        } else {
            ClientPlayNetworking.send(new UpsertCatalogTweakerItemC2SPayload(this.selectedEntryId, ""));
        }
    }

    /**
     * Rebuilds every collection: the entry is removed, then re-added at the end of the member list
     * when its collection id was typed. E.g. members [a, b, c] with entry b still wanted become
     * [a, c, b]. Typed ids naming no existing collection are ignored, and no collection is
     * created.
     */
    private void saveEntryCollections(String rawCollectionIds) {
        List<String> desiredCollectionIds = this.parseCsv(rawCollectionIds);
        // Keyed by id in insertion order; two collections sharing an id collapse into one, kept at
        // the first one's position with the later one's values.
        Map<String, CatalogTweakerDraft.CollectionDraftEntry> byId = new LinkedHashMap<>();
        for (CatalogTweakerDraft.CollectionDraftEntry collection : this.workingCollections) {
            LinkedHashSet<String> memberIds = new LinkedHashSet<>(collection.entryIds());
            memberIds.remove(this.selectedEntryId);
            if (desiredCollectionIds.contains(collection.id())) {
                memberIds.add(this.selectedEntryId);
            }
            byId.put(collection.id(), new CatalogTweakerDraft.CollectionDraftEntry(collection.id(), collection.labelKey(), collection.parentId(), List.copyOf(memberIds)));
        }
        // The rebuilt list replaces the working copy before it is sent, so the screen shows the
        // same list the server was given.
        this.workingCollections = new ArrayList<>(byId.values());
        ClientPlayNetworking.send(new ReplaceCatalogTweakerCollectionsC2SPayload(CatalogTweakerJson.toJsonObject(this.workingCollections)));
    }

    /**
     * Only collections whose id equals the selection are replaced, keeping list order; the id box
     * may rename the collection, and typed members keep their order and duplicates as parseCsv
     * returns them.
     */
    private void saveCollections() {
        if (this.selectedCollectionId == null) {
            return;
        }
        List<CatalogTweakerDraft.CollectionDraftEntry> updated = new ArrayList<>();
        for (CatalogTweakerDraft.CollectionDraftEntry collection : this.workingCollections) {
            if (!collection.id().equals(this.selectedCollectionId)) {
                updated.add(collection);
                continue;
            }
            updated.add(new CatalogTweakerDraft.CollectionDraftEntry(
                this.collectionIdBox.method_1882().trim(),
                this.collectionLabelBox.method_1882().trim(),
                emptyToNull(this.collectionParentBox.method_1882()),
                this.parseCsv(this.collectionMembersBox.method_1882())
            ));
        }
        this.workingCollections = updated;
        // Selection follows a renamed id so later lookups such as selectedCollection still find
        // the edited collection.
        this.selectedCollectionId = this.collectionIdBox.method_1882().trim();
        ClientPlayNetworking.send(new ReplaceCatalogTweakerCollectionsC2SPayload(CatalogTweakerJson.toJsonObject(this.workingCollections)));
    }

    /**
     * The id is numbered from the current list size, counting up past ids already in the list:
     * with 3 collections it is "custom.collection_4" and its label key is
     * "collection.blocodex.custom.collection_4". The collection exists only locally until a save,
     * delete or move sends the whole list.
     */
    private void createCollection() {
        int number = this.workingCollections.size() + 1;
        while (this.indexOfCollection("custom.collection_" + number) >= 0) {
            number++;
        }
        String baseId = "custom.collection_" + number;
        CatalogTweakerDraft.CollectionDraftEntry created = new CatalogTweakerDraft.CollectionDraftEntry(baseId, "collection.blocodex." + baseId.replace(':', '.'), null, List.of());
        // The new collection is added only to workingCollections; if adoptServerState picks up a
        // newer draft revision before it is sent, the working list is replaced and the collection
        // is dropped.
        this.workingCollections.add(created);
        this.selectedCollectionId = created.id();
        this.populateCollectionFields();
    }

    /**
     * Removes every collection with the selected id and moves the selection to the first remaining
     * one; with none left the selection becomes null and the boxes keep their old text.
     */
    private void deleteCollection() {
        if (this.selectedCollectionId == null) {
            return;
        }
        this.workingCollections.removeIf(collection -> collection.id().equals(this.selectedCollectionId));
        this.selectedCollectionId = this.workingCollections.isEmpty() ? null : this.workingCollections.getFirst().id();
        if (this.selectedCollectionId != null) {
            this.populateCollectionFields();
        }
        ClientPlayNetworking.send(new ReplaceCatalogTweakerCollectionsC2SPayload(CatalogTweakerJson.toJsonObject(this.workingCollections)));
    }

    /**
     * Moves the selected collection one place; the clamp makes Up on the first and Down on the
     * last a no-op that sends nothing, e.g. index 0 with delta -1 clamps to 0 and returns.
     */
    private void moveCollection(int delta) {
        if (this.selectedCollectionId == null) {
            return;
        }
        int index = this.indexOfCollection(this.selectedCollectionId);
        if (index < 0) {
            return;
        }
        int nextIndex = clamp(index + delta, 0, this.workingCollections.size() - 1);
        if (nextIndex == index) {
            return;
        }
        // Removing and then inserting at the new index swaps neighbours: [A, B, C] with B moved
        // down becomes [A, C] and then [A, C, B].
        CatalogTweakerDraft.CollectionDraftEntry moved = this.workingCollections.remove(index);
        this.workingCollections.add(nextIndex, moved);
        ClientPlayNetworking.send(new ReplaceCatalogTweakerCollectionsC2SPayload(CatalogTweakerJson.toJsonObject(this.workingCollections)));
    }

    /**
     * Adopts the server draft into local state: workingCollections is replaced, discarding unsent
     * local collection edits, and the selected entry's fields are refilled, discarding unsaved
     * typing.
     */
    private void adoptServerState(boolean force) {
        CatalogTweakerClientState state = CatalogTweakerClientState.get();
        if (!state.loaded()) {
            return;
        }
        // method_25426 passes force so a new screen always fills from the loaded state, even when
        // the revision matches.
        if (!force && state.draftRevision() == this.lastSeenDraftRevision) {
            return;
        }
        this.lastSeenDraftRevision = state.draftRevision();
        this.workingCollections = new ArrayList<>(state.draft().collections());
        if (this.selectedEntryId != null) {
            this.populateEntryFields();
        }
        // A selection that survived the refresh is kept; otherwise the first collection becomes
        // selected, while an empty list leaves the old selection untouched.
        if (this.selectedCollectionId != null && this.indexOfCollection(this.selectedCollectionId) >= 0) {
            this.populateCollectionFields();
        } else if (!this.workingCollections.isEmpty()) {
            this.selectedCollectionId = this.workingCollections.getFirst().id();
            this.populateCollectionFields();
        }
    }

    /**
     * Tab button flags refresh on the next updateDynamicLabels call, which method_25393 makes.
     */
    private void switchTab(Tab tab) {
        this.activeTab = tab;
        this.updateWidgetVisibility();
    }

    private void setEntryFilter(EntryFilter filter) {
        this.entryFilter = filter;
        // Scroll goes back to the top because the new filter yields a different list; visibility
        // is recomputed since, with no selection, the filter decides which field set shows.
        this.entryScroll = 0;
        this.updateWidgetVisibility();
    }

    /**
     * Null checks let this run from lambdas and populate methods without depending on build order;
     * field_22763 is false only on the button for the current filter or tab.
     */
    private void updateDynamicLabels() {
        if (this.blockExcludedButton != null) {
            this.blockExcludedButton.method_25355(class_2561.method_43470("Excluded: " + (this.blockExcluded ? "yes" : "no")));
        }
        if (this.blockPaletteButton != null) {
            this.blockPaletteButton.method_25355(class_2561.method_43470("Palette: " + (this.blockPaletteEnabled ? "yes" : "no")));
        }
        if (this.itemExcludedButton != null) {
            this.itemExcludedButton.method_25355(class_2561.method_43470("Excluded: " + (this.itemExcluded ? "yes" : "no")));
        }
        if (this.blocksFilterButton != null) {
            this.blocksFilterButton.field_22763 = this.entryFilter != EntryFilter.BLOCKS;
        }
        if (this.itemsFilterButton != null) {
            this.itemsFilterButton.field_22763 = this.entryFilter != EntryFilter.ITEMS;
        }
        // Only the entries button is checked because all three tab buttons are assigned together
        // in buildWidgets.
        if (this.entriesTabButton != null) {
            this.entriesTabButton.field_22763 = this.activeTab != Tab.ENTRIES;
            this.collectionsTabButton.field_22763 = this.activeTab != Tab.COLLECTIONS;
            this.exportTabButton.field_22763 = this.activeTab != Tab.EXPORT;
        }
    }

    /**
     * Sets field_22764 per tab; block or item detail widgets show only on the entries tab and only
     * for the selected type, and with no selection the filter picks the type, so the block set
     * shows under BLOCKS before anything is chosen.
     */
    private void updateWidgetVisibility() {
        boolean entriesVisible = this.activeTab == Tab.ENTRIES;
        boolean collectionsVisible = this.activeTab == Tab.COLLECTIONS;
        boolean exportVisible = this.activeTab == Tab.EXPORT;
        boolean blockEntry = entriesVisible && this.selectedEntryType() == CatalogEntryType.BLOCK;
        boolean itemEntry = entriesVisible && this.selectedEntryType() == CatalogEntryType.ITEM;

        this.searchBox.field_22764 = entriesVisible;
        this.manualIdBox.field_22764 = entriesVisible;
        this.manualIdButton.field_22764 = entriesVisible;
        this.blocksFilterButton.field_22764 = entriesVisible;
        this.itemsFilterButton.field_22764 = entriesVisible;

        this.blockExcludedButton.field_22764 = blockEntry;
        this.blockPaletteButton.field_22764 = blockEntry;
        this.blockCanonicalBox.field_22764 = blockEntry;
        this.blockVersionBox.field_22764 = blockEntry;
        this.blockUpdateGroupBox.field_22764 = blockEntry;
        this.blockCategoriesBox.field_22764 = blockEntry;
        this.blockCollectionsBox.field_22764 = blockEntry;

        this.itemExcludedButton.field_22764 = itemEntry;
        this.itemCategoryBox.field_22764 = itemEntry;
        this.itemVersionBox.field_22764 = itemEntry;
        this.itemUpdateGroupBox.field_22764 = itemEntry;
        this.itemCollectionsBox.field_22764 = itemEntry;
        // Save and Clear stay visible on the entries tab even with no selection; their handlers
        // return early when selectedEntryId is null.
        this.saveEntryButton.field_22764 = entriesVisible;
        this.removeEntryOverrideButton.field_22764 = entriesVisible;

        this.collectionIdBox.field_22764 = collectionsVisible;
        this.collectionLabelBox.field_22764 = collectionsVisible;
        this.collectionParentBox.field_22764 = collectionsVisible;
        this.collectionMembersBox.field_22764 = collectionsVisible;
        this.saveCollectionsButton.field_22764 = collectionsVisible;
        this.newCollectionButton.field_22764 = collectionsVisible;
        this.deleteCollectionButton.field_22764 = collectionsVisible;
        this.moveCollectionUpButton.field_22764 = collectionsVisible;
        this.moveCollectionDownButton.field_22764 = collectionsVisible;

        // Footer actions show on every tab.
        this.refreshButton.field_22764 = true;
        this.validateButton.field_22764 = true;
        this.applyButton.field_22764 = true;
        this.exportButton.field_22764 = true;
        this.resetButton.field_22764 = true;
        this.backButton.field_22764 = true;
    }

    /**
     * Union of catalog entries matching the filter and the draft's override keys for that type,
     * de-duplicated, kept when the lower-cased id contains the lower-cased query, and sorted
     * lexicographically; e.g. query "Stone" matches "minecraft:cobblestone". Rebuilt on each call
     * from drawing, clicks and scrolling.
     */
    private List<String> filteredEntryIds() {
        Set<String> ids = new LinkedHashSet<>();
        // Before the search box exists, the query is empty and every id passes.
        String query = this.searchBox == null ? "" : this.searchBox.method_1882().trim().toLowerCase(Locale.ROOT);
        for (BlocEntry entry : ClientDexState.get().catalog().entries()) {
            if (this.entryFilter == EntryFilter.BLOCKS && !entry.isBlockEntry()) {
                continue;
            }
            if (this.entryFilter == EntryFilter.ITEMS && !entry.isItemEntry()) {
                continue;
            }
            // Catalog entries are keyed by blockId() under both filters.
            ids.add(entry.blockId());
        }
        // Override keys are added even when the catalog lacks them, so an id picked manually and
        // saved stays listed.
        if (this.entryFilter == EntryFilter.BLOCKS) {
            ids.addAll(CatalogTweakerClientState.get().draft().blockOverrides().keySet());
        } else {
            ids.addAll(CatalogTweakerClientState.get().draft().itemOverrides().keySet());
        }

        return ids.stream()
            .filter(id -> query.isBlank() || id.toLowerCase(Locale.ROOT).contains(query))
            .sorted()
            .toList();
    }

    /**
     * Row index is the y offset divided by ROW_HEIGHT plus the scroll; e.g. rows.y 136, mouseY 170
     * and scroll 3 give 34 / 16 = 2, so index 5.
     */
    private String entryAt(double mouseX, double mouseY) {
        Rect rows = this.listRowsRect();
        if (!rows.contains(mouseX, mouseY)) {
            return null;
        }
        int relativeIndex = (int)((mouseY - rows.y) / ROW_HEIGHT);
        int index = this.entryScroll + relativeIndex;
        List<String> ids = this.filteredEntryIds();
        return index >= 0 && index < ids.size() ? ids.get(index) : null;
    }

    /**
     * Same row arithmetic as entryAt, indexing workingCollections instead.
     */
    private String collectionAt(double mouseX, double mouseY) {
        Rect rows = this.listRowsRect();
        if (!rows.contains(mouseX, mouseY)) {
            return null;
        }
        int relativeIndex = (int)((mouseY - rows.y) / ROW_HEIGHT);
        int index = this.collectionScroll + relativeIndex;
        return index >= 0 && index < this.workingCollections.size() ? this.workingCollections.get(index).id() : null;
    }

    /**
     * Linear search returning the first collection with the selected id, or null when none
     * matches.
     */
    private CatalogTweakerDraft.CollectionDraftEntry selectedCollection() {
        if (this.selectedCollectionId == null) {
            return null;
        }
        for (CatalogTweakerDraft.CollectionDraftEntry collection : this.workingCollections) {
            if (collection.id().equals(this.selectedCollectionId)) {
                return collection;
            }
        }
        return null;
    }

    /**
     * Position of the first collection with the id, or -1; createCollection and moveCollection
     * rely on -1 meaning absent.
     */
    private int indexOfCollection(String collectionId) {
        for (int index = 0; index < this.workingCollections.size(); index++) {
            if (this.workingCollections.get(index).id().equals(collectionId)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Without a selection the filter decides; otherwise BLOCK only when the block-side registry
     * holds the id, so unparseable ids and every other id count as ITEM.
     */
    private CatalogEntryType selectedEntryType() {
        if (this.selectedEntryId == null) {
            return this.entryFilter == EntryFilter.BLOCKS ? CatalogEntryType.BLOCK : CatalogEntryType.ITEM;
        }
        var identifier = class_2960.method_12829(this.selectedEntryId);
        return identifier != null && class_7923.field_41175.method_10250(identifier)
            ? CatalogEntryType.BLOCK
            : CatalogEntryType.ITEM;
    }

    /**
     * Empty when the catalog has no canonical id or the block is its own canonical, so the box
     * shows empty and a save stores null through emptyToNull.
     */
    private String currentCanonicalId(String blockId) {
        return ClientDexState.get().catalog().canonicalEntryIdForBlock(blockId)
            .filter(canonicalId -> !canonicalId.equals(blockId))
            .orElse("");
    }

    /**
     * A primary node id with the "item." prefix gives the category directly, e.g. "item.tools"
     * gives "tools"; otherwise ItemCategoryResolver derives one from the id.
     */
    private String currentItemCategory(BlocEntry entry, String itemId) {
        if (entry != null && entry.primaryNodeId() != null && entry.primaryNodeId().startsWith("item.")) {
            return entry.primaryNodeId().substring("item.".length());
        }
        return ItemCategoryResolver.resolve(itemId);
    }

    /**
     * Collection ids in workingCollections order, which is the order the collections box shows.
     */
    private List<String> currentCollectionsForEntry(String entryId) {
        List<String> collectionIds = new ArrayList<>();
        for (CatalogTweakerDraft.CollectionDraftEntry collection : this.workingCollections) {
            if (collection.entryIds().contains(entryId)) {
                collectionIds.add(collection.id());
            }
        }
        return collectionIds;
    }

    /**
     * Parses "FACET=node1,node2;FACET2=node3"; e.g. "shape = slab, stairs ; ;color" gives {shape:
     * [slab, stairs]}, since the blank chunk and the chunk without '=' are skipped. A repeated
     * facet keeps its first position with the later value.
     */
    private Map<String, List<String>> parseCategories(String rawValue) {
        Map<String, List<String>> categories = new LinkedHashMap<>();
        for (String facetChunk : rawValue.split(";")) {
            String trimmedChunk = facetChunk.trim();
            if (trimmedChunk.isBlank()) {
                continue;
            }
            int separator = trimmedChunk.indexOf('=');
            if (separator < 0) {
                continue;
            }
            String facetId = trimmedChunk.substring(0, separator).trim();
            List<String> nodeIds = this.parseCsv(trimmedChunk.substring(separator + 1));
            categories.put(facetId, nodeIds);
        }
        return categories;
    }

    /**
     * Inverse of parseCategories in map iteration order, so a parsed map formats back without
     * spaces.
     */
    private String formatCategories(Map<String, List<String>> categories) {
        List<String> chunks = new ArrayList<>();
        categories.forEach((facetId, nodeIds) -> chunks.add(facetId + "=" + String.join(",", nodeIds)));
        return String.join(";", chunks);
    }

    /**
     * Splits on commas, trims, drops blanks and keeps order and duplicates; e.g. " a, ,b,a " gives
     * [a, b, a]. The result is unmodifiable via List.copyOf.
     */
    private List<String> parseCsv(String rawValue) {
        List<String> values = new ArrayList<>();
        for (String value : rawValue.split(",")) {
            String trimmed = value.trim();
            if (!trimmed.isBlank()) {
                values.add(trimmed);
            }
        }
        return List.copyOf(values);
    }

    /**
     * The hint text goes to both the constructor and method_47404; the box is registered through
     * method_37063 like the buttons.
     */
    private class_342 addBox(int x, int y, int width, int height, String hint) {
        class_342 box = new class_342(this.field_22793, x, y, width, height, class_2561.method_43470(hint));
        box.method_47404(class_2561.method_43470(hint));
        // Member lists and categories run far past the default 32 characters, which setText cuts.
        box.method_1880(Integer.MAX_VALUE);
        box.method_71503(false);
        this.method_37063(box);
        return box;
    }

    /**
     * Splits text into lines of at most maxWidth using method_27523 and strips leading whitespace
     * after each cut; a blank result stops the loop, since removing zero characters would
     * otherwise repeat forever.
     */
    private List<String> wrapText(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        String remaining = text;
        while (!remaining.isBlank()) {
            String line = this.field_22793.method_27523(remaining, maxWidth);
            if (line.isBlank()) {
                break;
            }
            lines.add(line);
            remaining = remaining.substring(line.length()).stripLeading();
        }
        return lines;
    }

    private String trimToWidth(String text, int maxWidth) {
        // Negative widths are raised to 0 before measuring.
        return this.field_22793.method_27523(text, Math.max(0, maxWidth));
    }

    /**
     * The body starts 60 pixels down, below the header and tab strip; e.g. a 427 by 240 screen
     * gives a width of 395 and a height of 240 - 60 - 16 - 28 = 136.
     */
    private Rect bodyRect() {
        int x = OUTER_MARGIN;
        int y = HEADER_HEIGHT + 36;
        int w = this.field_22789 - OUTER_MARGIN * 2;
        int h = this.field_22790 - y - OUTER_MARGIN - FOOTER_HEIGHT;
        return new Rect(x, y, w, h);
    }

    /**
     * Fixed-width list pane inset by GUTTER; with the body above it is at x 24, y 68, 250 wide and
     * 120 tall.
     */
    private Rect listRect() {
        Rect body = this.bodyRect();
        return new Rect(body.x + GUTTER, body.y + GUTTER, LIST_WIDTH, body.height - GUTTER * 2);
    }

    private Rect listRowsRect() {
        Rect list = this.listRect();
        // The top 68 pixels of the list pane hold the search box, the manual id row and the filter
        // buttons, which end at body.y + 64; rows start below them, e.g. 120 - 68 = 52 pixels of
        // rows.
        return new Rect(list.x, list.y + 68, list.width, list.height - 68);
    }

    /**
     * Fills the space right of the list; on a 427-wide screen x is 16 + 8 + 250 + 8 = 282 and the
     * width is 411 - 282 - 8 = 121.
     */
    private Rect detailRect() {
        Rect body = this.bodyRect();
        int x = body.x + GUTTER + LIST_WIDTH + GUTTER;
        return new Rect(x, body.y + GUTTER, body.right() - x - GUTTER, body.height - GUTTER * 2);
    }

    private int footerY() {
        // Footer buttons are 20 tall and end at the bottom margin, e.g. y 204 on a 240-high
        // screen.
        return this.field_22790 - OUTER_MARGIN - 20;
    }

    private int visibleListRows() {
        // Never below 1, even when the rows rect is too short or negative in height; e.g. 52
        // pixels give 3 rows.
        return Math.max(1, this.listRowsRect().height / ROW_HEIGHT);
    }

    private static int clamp(int value, int min, int max) {
        // When min exceeds max the result is min, which keeps empty lists at scroll 0.
        return Math.max(min, Math.min(max, value));
    }

    /**
     * A null or blank first value falls through to the second, and a null second value becomes
     * empty text, so boxes never receive null.
     */
    private static String firstNonBlank(String first, String second) {
        if (first != null && !first.isBlank()) {
            return first;
        }
        return second == null ? "" : second;
    }

    private static String emptyToNull(String value) {
        // Values are trimmed before the emptiness test, so saved fields never carry surrounding
        // spaces.
        String trimmed = value == null ? "" : value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    @Environment(EnvType.CLIENT)
    private enum Tab {
        ENTRIES,
        COLLECTIONS,
        EXPORT
    }

    @Environment(EnvType.CLIENT)
    private enum EntryFilter {
        BLOCKS,
        ITEMS
    }

    /**
     * Screen-space rectangle; contains is half-open, including the left and top edges and
     * excluding the right and bottom.
     */
    @Environment(EnvType.CLIENT)
    private record Rect(int x, int y, int width, int height) {
        int right() {
            return this.x + this.width;
        }

        int bottom() {
            return this.y + this.height;
        }

        boolean contains(double px, double py) {
            return px >= this.x && px < this.right() && py >= this.y && py < this.bottom();
        }
    }
}
