/*
 * Draws and drives a client-only catalog screen: a collapsible sidebar tree, a scrollable 9-column
 * entry grid, a detail card drawn over the sidebar, a viewport for the looked-at or searched
 * block, a progress dashboard and an optional tweaker side panel that sends edit payloads. Each
 * frame, render rebuilds the discovery-count caches from ClientDexState, builds the filtered and
 * sorted entry list for the active source and section, clamps scroll and selection, and then
 * paints the one content view picked by activeRootView, activeSourceNamespace and activeSection.
 * Navigation lives in instance fields that the open* methods reset together and that the input
 * handlers change. buildLayout computes the rectangles once, and they are reused for both drawing
 * and hit testing, so the two must change in step. Tracked sections and expanded rows are saved
 * through BlocodexPrefs, and tweaker results come back through CatalogTweakerClientState.
 */
package io.github.ixrerix.blocodex.ui;

import io.github.ixrerix.blocodex.BlocodexClient;
import io.github.ixrerix.blocodex.catalog.BlocEntry;
import io.github.ixrerix.blocodex.catalog.BlockCollection;
import io.github.ixrerix.blocodex.catalog.CatalogSource;
import io.github.ixrerix.blocodex.catalog.SourceSection;
import io.github.ixrerix.blocodex.catalog.tweaker.CatalogTweakerDraft;
import io.github.ixrerix.blocodex.catalog.tweaker.CatalogTweakerJson;
import io.github.ixrerix.blocodex.network.packet.ApplyCatalogTweakerDraftC2SPayload;
import io.github.ixrerix.blocodex.network.packet.ExportCatalogTweakerDraftC2SPayload;
import io.github.ixrerix.blocodex.network.packet.ReplaceCatalogTweakerCollectionsC2SPayload;
import io.github.ixrerix.blocodex.network.packet.RequestCatalogTweakerStateC2SPayload;
import io.github.ixrerix.blocodex.network.packet.ResetCatalogTweakerDraftC2SPayload;
import io.github.ixrerix.blocodex.network.packet.UpsertCatalogTweakerBlockC2SPayload;
import io.github.ixrerix.blocodex.network.packet.UpsertCatalogTweakerItemC2SPayload;
import io.github.ixrerix.blocodex.preview.BlockPreviewWidget;
import io.github.ixrerix.blocodex.progression.BlocodexBlockStatus;
import io.github.ixrerix.blocodex.progression.PlayerDexEntryState;
import io.github.ixrerix.blocodex.taxonomy.BlocodexTaxonomy;
import io.github.ixrerix.blocodex.taxonomy.BlocodexTaxonomyBuilder;
import io.github.ixrerix.blocodex.taxonomy.TaxonomyNode;

import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1074;
import net.minecraft.class_10799;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_3965;
import net.minecraft.class_407;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

import org.lwjgl.glfw.GLFW;

/**
 * Screen subclass holding all navigation, scroll and tweaker state for one open catalog session;
 * opening a new instance starts again from the viewport, with only expansion and tracking restored
 * from BlocodexPrefs.
 */
@Environment(EnvType.CLIENT)
public final class BlocodexScreen extends class_437 {
    /**
     * OUTER_MARGIN is the smallest gap buildLayout keeps between the centred panel and the screen
     * edge; INNER_PADDING is reused as the inset inside every panel, card and detail view.
     */
    private static final int OUTER_MARGIN = 8;
    private static final int INNER_PADDING = 10;
    private static final int COLUMN_GAP = 10;
    /**
     * CELL_SIZE matches the 18x18 slot sprite drawn by renderVanillaSlot, and ITEM_OFFSET 1 places
     * a 16-pixel item icon one pixel inside that slot, so icon and overlays both span 16 pixels.
     */
    private static final int CELL_SIZE = 18;
    private static final int ITEM_OFFSET = 1;
    /**
     * The sidebar is fixed at 150 pixels and each row is 14 pixels tall; click handling in
     * method_25402 uses the same row height, so changing one without the other breaks row hit
     * tests.
     */
    private static final int SIDEBAR_W = 150;
    private static final int SIDEBAR_ENTRY_H = 14;
    /**
     * The grid scroll bar is 6 pixels wide with a 3-pixel gap after the grid; the sidebar reuses
     * the same width for its own scroll bar, drawn over the sidebar's right edge.
     */
    private static final int GRID_SCROLLER_W = 6;
    private static final int GRID_SCROLLER_GAP = 3;
    private static final int BODY_TOP_PAD = 4;
    private static final int INDENT_PX = 8;
    /**
     * The grid always has 9 columns; rows start from 8 but buildLayout may raise them, so code
     * reads layout.gridRows() and never this constant directly.
     */
    private static final int FIXED_GRID_COLS = 9;
    private static final int FIXED_GRID_ROWS = 8;
    /**
     * Header control sizes: the search box is at most 120 wide and 18 tall, and the gear and wiki
     * buttons are 18-pixel squares.
     */
    private static final int HEADER_SEARCH_W = 120;
    private static final int HEADER_SEARCH_H = 18;
    private static final int HEADER_BUTTON_SIZE = 18;
    /**
     * Extra hover margin around the wiki button; renderDetailPanel uses it so the card stays shown
     * while the pointer is near the button, even though it lies over the sidebar.
     */
    private static final int WIKI_BUTTON_HOVER_MARGIN = 4;
    private static final int HEADER_TITLE_Y_OFFSET = 2;
    /**
     * Preferred tweaker panel width; buildLayout shrinks it to the space left right of the main
     * panel, or drops the panel if none is left.
     */
    private static final int TWEAKER_PANEL_W = 180;
    private static final int TWEAKER_BUTTON_H = 18;
    /**
     * Square preview frames are clamped between 36 and 54 pixels, and the inner render area is
     * inset 3 pixels on each side (see previewInnerSize).
     */
    private static final int PREVIEW_FRAME_MIN = 36;
    private static final int PREVIEW_FRAME_MAX = 54;
    private static final int PREVIEW_FRAME_INSET = 3;

    /**
     * Colour accessors ask BlocodexUiTheme at each use instead of holding constants, so text
     * colours are read fresh every frame.
     */
    private static int colHeaderTitle() { return io.github.ixrerix.blocodex.ui.BlocodexUiTheme.headerTitle(); }

    private static int colTextDark() { return io.github.ixrerix.blocodex.ui.BlocodexUiTheme.textDark(); }

    private static int colTextLight() { return io.github.ixrerix.blocodex.ui.BlocodexUiTheme.textLight(); }

    private static int colTextMuted() { return io.github.ixrerix.blocodex.ui.BlocodexUiTheme.textMuted(); }

    private static int colTextSuccess() { return io.github.ixrerix.blocodex.ui.BlocodexUiTheme.textSuccess(); }

    private static int colTextGray() { return io.github.ixrerix.blocodex.ui.BlocodexUiTheme.textGray(); }

    /**
     * The inventory background is cut into nine pieces by drawInventoryPanel; the two experience
     * bar textures are stretched by renderVanillaExperienceBar.
     */
    private static final class_2960 INVENTORY_GUI_TEXTURE =
            class_2960.method_60656("textures/gui/container/inventory.png");
    private static final class_2960 EXPERIENCE_BAR_BACKGROUND_TEXTURE =
            class_2960.method_60656("textures/gui/sprites/hud/experience_bar_background.png");
    private static final class_2960 EXPERIENCE_BAR_PROGRESS_TEXTURE =
            class_2960.method_60656("textures/gui/sprites/hud/experience_bar_progress.png");
    /**
     * Sprite ids passed to method_52706 for slots, the gear and wiki buttons (plain and
     * highlighted) and the scroll bar track and thumb.
     */
    private static final class_2960 SLOT_SPRITE = class_2960.method_60656("container/slot");
    private static final class_2960 BUTTON_SPRITE = class_2960.method_60656("widget/button");
    private static final class_2960 BUTTON_HIGHLIGHTED_SPRITE = class_2960.method_60656("widget/button_highlighted");
    private static final class_2960 SCROLLER_SPRITE = class_2960.method_60656("widget/scroller");
    private static final class_2960 SCROLLER_BACKGROUND_SPRITE =
            class_2960.method_60656("widget/scroller_background");
    /**
     * Texture dimensions used to turn u/v pixel offsets into texture space; the experience bar
     * source is 182x5 and its filled part is scaled against that 182.
     */
    private static final int INVENTORY_GUI_TEXTURE_SIZE = 256;
    private static final int EXPERIENCE_BAR_TEXTURE_W = 182;
    private static final int EXPERIENCE_BAR_TEXTURE_H = 5;
    /**
     * Source rectangle of the inventory background, 176x166 from its top-left, and the 4-pixel
     * border copied as corners and edges; the 8x8 patch at u 136, v 60 is stretched across the
     * panel interior.
     */
    private static final int INVENTORY_PANEL_SOURCE_W = 176;
    private static final int INVENTORY_PANEL_SOURCE_H = 166;
    private static final int INVENTORY_PANEL_BORDER = 4;
    private static final int INVENTORY_PANEL_FILL_U = 136;
    private static final int INVENTORY_PANEL_FILL_V = 60;
    private static final int INVENTORY_PANEL_FILL_W = 8;
    private static final int INVENTORY_PANEL_FILL_H = 8;
    /**
     * Top-level collection ids listed under the Blocks section, in display order; a root appears
     * only when its count for the source is positive (see addCollectionNode).
     */
    private static final List<String> BLOCK_COLLECTION_ROOTS = List.of(
            "building_blocks",
            "colored_blocks",
            "natural_blocks",
            "functional_blocks"
    );
    /**
     * Top-level collection ids listed under the Items section, filtered in the same way as the
     * block roots.
     */
    private static final List<String> ITEM_COLLECTION_ROOTS = List.of(
            "tools_utilities",
            "combat",
            "food_drinks",
            "ingredients"
    );
    /**
     * Parent collection whose children make up the Redstone section; rebuildCollectionStats also
     * counts any entry under this root a second time under SourceSection.REDSTONE.
     */
    private static final String REDSTONE_COLLECTION_ROOT = "redstone";
    /**
     * Folders that group the minecraft source's sections in the sidebar; a section named by
     * neither group, such as OVERVIEW, is never listed under the minecraft source.
     */
    @Environment(EnvType.CLIENT)
    private enum MinecraftSidebarGroup {
        CATALOG(
                "catalog",
                "screen.blocodex.nav.catalog",
                List.of(
                        SourceSection.BLOCKS,
                        SourceSection.ITEMS
                )
        ),
        COLLECTIONS(
                "collections",
                "screen.blocodex.nav.collections",
                List.of(
                        SourceSection.BIOMES,
                        SourceSection.REDSTONE
                )
        );

        private final String id;
        private final String labelKey;
        private final List<SourceSection> sections;

        /**
         * List.copyOf takes a copy, so later changes to the caller's list cannot alter the group;
         * the id is also stored in SidebarItem.nodeId so minecraftSidebarGroup can find the group
         * again.
         */
        MinecraftSidebarGroup(String id, String labelKey, List<SourceSection> sections) {
            this.id = id;
            this.labelKey = labelKey;
            this.sections = List.copyOf(sections);
        }

        String id() {
            return id;
        }

        String labelKey() {
            return labelKey;
        }

        List<SourceSection> sections() {
            return sections;
        }

        boolean contains(SourceSection section) {
            return sections.contains(section);
        }
    }

    /**
     * Ids of the two fixed root rows; the double underscore keeps them apart from the source:,
     * collection: and biome: ids built below, and PROGRESS_NODE_ID is also the expansion key that
     * shows or hides every source row.
     */
    private static final String PROGRESS_NODE_ID = "__progress";
    private static final String VIEWPORT_NODE_ID = "__viewport";

    /**
     * Kind of each sidebar row; statsForSidebarItem, isSidebarItemSelected, sidebarTextColor and
     * handleSidebarSelection each branch on it.
     */
    @Environment(EnvType.CLIENT)
    private enum SidebarItemKind {
        DASHBOARD,
        VIEWPORT,
        SOURCE,
        SOURCE_GROUP,
        SOURCE_SECTION,
        COLLECTION,
        BIOME_NODE
    }

    /**
     * Top-level mode. PROGRESS covers the dashboard, source overviews and grids, told apart by
     * activeSourceNamespace and activeSection; VIEWPORT shows the looked-at or searched block.
     */
    @Environment(EnvType.CLIENT)
    private enum RootView {
        PROGRESS,
        VIEWPORT
    }

    /**
     * One row of the flattened sidebar, rebuilt on every draw and click. id is the expansion key,
     * nodeId the raw collection, taxonomy or group id, depth sets the indent, isSection keeps
     * section-level text dark, and hasChildren draws the arrow.
     */
    @Environment(EnvType.CLIENT)
    private record SidebarItem(
            SidebarItemKind kind,
            String id,
            class_2561 label,
            String sourceNamespace,
            SourceSection section,
            String nodeId,
            int depth,
            boolean isSection,
            boolean hasChildren
    ) {
        boolean isDashboard() {
            return kind == SidebarItemKind.DASHBOARD;
        }

        boolean isViewport() {
            return kind == SidebarItemKind.VIEWPORT;
        }

        boolean isSource() {
            return kind == SidebarItemKind.SOURCE;
        }

        boolean isSourceGroup() {
            return kind == SidebarItemKind.SOURCE_GROUP;
        }

        boolean isSourceSection() {
            return kind == SidebarItemKind.SOURCE_SECTION;
        }

        boolean isCollection() {
            return kind == SidebarItemKind.COLLECTION;
        }

        boolean isBiomeNode() {
            return kind == SidebarItemKind.BIOME_NODE;
        }
    }

    /**
     * Integer rectangle with half-open bounds: contains includes x and y but excludes right() and
     * bottom(), so two 18-pixel cells side by side never both claim the shared edge. Example:
     * UiRect(10, 10, 18, 18) contains 27.9 but not 28.
     */
    @Environment(EnvType.CLIENT)
    private record UiRect(int x, int y, int width, int height) {
        int right() {
            return x + width;
        }

        int bottom() {
            return y + height;
        }

        boolean contains(double px, double py) {
            return px >= x && px < right() && py >= y && py < bottom();
        }
    }

    /**
     * Rectangles produced by buildLayout and reused for drawing and hit tests alike. tweakerPanel
     * is null when the panel is closed or no room is left to the right, and gridCols and gridRows
     * give the size of the visible grid window.
     */
    @Environment(EnvType.CLIENT)
    private record Layout(
            UiRect panel,
            UiRect header,
            UiRect searchField,
            UiRect tweakerButton,
            UiRect sidebar,
            UiRect gridArea,
            UiRect gridScroller,
            UiRect contentArea,
            UiRect tweakerPanel,
            int gridCols,
            int gridRows
    ) {}

    /**
     * Cache keys; because they are records they compare by value, so a new key built at lookup
     * time finds the array stored under an equal key.
     */
    @Environment(EnvType.CLIENT)
    private record SectionStatsKey(String sourceNamespace, SourceSection section) {}

    @Environment(EnvType.CLIENT)
    private record CollectionStatsKey(String sourceNamespace, SourceSection section, String collectionId) {}

    /**
     * One clickable card on a non-minecraft source overview; rect is used both to draw the card
     * and, through sourceOverviewCardAt, to test clicks.
     */
    @Environment(EnvType.CLIENT)
    private record SourceOverviewCard(CatalogSource source, SourceSection section, UiRect rect, int[] stats) {}

    /**
     * A resolved dashboard line for one tracked id; contextLabel is null for section tracks and
     * names the section for collection and biome tracks.
     */
    @Environment(EnvType.CLIENT)
    private record TrackedSectionSummary(String label, String contextLabel, int[] stats) {}

    /**
     * discoveredEntries counts DISCOVERED status and seenEntries counts every status other than
     * UNDISCOVERED, so seen is never below discovered.
     */
    @Environment(EnvType.CLIENT)
    private record SourceOverviewProgressStats(int discoveredEntries, int seenEntries, int totalEntries) {}

    /**
     * What the viewport shows. previewBlockId is the raw registry id given to the preview widget,
     * and catalogEntry is null when the block maps to no catalog block entry, in which case the
     * status line reads not in catalog.
     */
    @Environment(EnvType.CLIENT)
    private record ViewportTarget(
            String previewBlockId,
            class_2561 displayName,
            String sourceLabel,
            BlocEntry catalogEntry
    ) {}

    /**
     * Built only by wikiLinkTarget, and only for DISCOVERED entries whose wiki URL parses.
     */
    @Environment(EnvType.CLIENT)
    private record WikiLinkTarget(BlocEntry entry, URI uri) {}

    /**
     * The screen opens on the viewport; PROGRESS with a null namespace means the dashboard, and a
     * namespace with OVERVIEW means that source's overview page.
     */
    private RootView activeRootView = RootView.VIEWPORT;
    private String activeSourceNamespace = null;
    private SourceSection activeSection = SourceSection.OVERVIEW;
    /**
     * Collection or taxonomy node that narrows the grid; null means the whole section. The open*
     * methods clear it, so handleSidebarSelection sets it after calling openSection.
     */
    private String selectedNodeId = null;
    /**
     * Expanded row ids in insertion order, loaded from BlocodexPrefs by ensureDefaultExpansion and
     * saved again after every toggle.
     */
    private final Set<String> expandedNodeIds = new LinkedHashSet<>();
    /**
     * Sidebar scroll offset in pixels; the wheel handler only stops it at 0, and renderSidebar
     * clamps the upper end against the current content height every frame.
     */
    private int sidebarScrollY = 0;
    /**
     * Sort order used by sortComparator; CATEGORY and FAMILY also switch filteredEntries to the
     * collection-defined order while a collection is selected.
     */
    private DexSortMode sortMode = DexSortMode.MOST_RECENTLY_DISCOVERED;
    /**
     * Block id of the selected grid entry; ensureValidSelection re-checks it against the filtered
     * list each frame.
     */
    private String selectedId;
    /**
     * Raw search text as typed; normalizedSearchQuery trims and lower-cases it at each use.
     */
    private String searchQuery = "";
    private class_342 searchBox;
    /**
     * True while the grid scroll thumb is being dragged; gridScrollerDragOffsetY is the distance
     * from the thumb top to the grab point, so the thumb does not jump under the pointer.
     */
    private boolean gridScrollerDragging;
    private int gridScrollerDragOffsetY;
    /**
     * User toggle only; isTweakerVisible also needs authorization and a panel rectangle from
     * buildLayout.
     */
    private boolean tweakerOpen;
    private class_342 tweakerAddIdBox;
    private class_4185 tweakerToggleEntryButton;
    private class_4185 tweakerToggleCollectionButton;
    private class_4185 tweakerAddIdButton;
    private class_4185 tweakerApplyButton;
    private class_4185 tweakerExportButton;
    private class_4185 tweakerResetButton;
    /**
     * Text of the manual id box, kept in a field so it survives rebuildLayoutAndWidgets creating a
     * new box.
     */
    private String tweakerPendingId = "";
    /**
     * First visible grid row, counted in rows rather than pixels; it is clamped against the
     * filtered list before each use.
     */
    private int gridScrollRow;
    /**
     * Null until the first rebuild; render builds it on demand so nothing later in a frame sees
     * null.
     */
    private Layout layout;

    // Cached per-section stats — rebuilt once per frame in rebuildStatsCaches()
    private Map<String, int[]> sourceStatsCache = Map.of();
    /**
     * Every int[] in these caches holds {discovered, total}; each map is replaced as a whole with
     * an immutable copy, so readers never see a partly built map.
     */
    private Map<SectionStatsKey, int[]> sectionStatsCache = Map.of();
    private Map<CollectionStatsKey, int[]> collectionStatsCache = Map.of();
    private Map<String, int[]> biomeStatsCache = Map.of();

    // Cycling item for header icon
    private class_1799 headerIconStack = class_1799.field_8037;
    /**
     * Wall-clock time in milliseconds of the next icon change. The pool is built on the first tick
     * and then kept for the life of this screen instance, so entries discovered while it is open
     * do not join it.
     */
    private long headerIconNextChange = 0;
    private List<BlocEntry> headerIconPool = null;
    private final Random headerIconRng = new Random();

    public BlocodexScreen() {
        // The title comes from a translation key; renderHeader trims it to fit before the search
        // box.
        super(class_2561.method_43471("screen.blocodex.title"));
    }

    @Override
    protected void method_25426() {
        // method_37067 runs before anything is added and again inside rebuildLayoutAndWidgets;
        // saved expansion is restored before the widgets are built.
        super.method_25426();
        method_37067();
        ensureDefaultExpansion();
        rebuildLayoutAndWidgets();
    }

    @Override
    public void method_25410(int width, int height) {
        super.method_25410(width, height);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Guards against render running before method_25426 has built a layout; every step below
        // reads layout without a null check.
        if (layout == null) {
            rebuildLayoutAndWidgets();
        }
        // Widget visibility and enablement depend on selection and tweaker state that can change
        // between frames, so they are synced before drawing.
        syncTweakerWidgets();
        // Seen blocks are refreshed from the client first, so the counts rebuilt next include them
        // in this same frame.
        ClientDexState.get().refreshSeenBlocks(field_22787);
        // Caches must be rebuilt before the sidebar, dashboard or overview read them; without this
        // they would show the previous frame's counts, or empty maps on the first frame.
        rebuildStatsCaches();
        // The filtered list is built once per frame and shared by the clamp, the selection check
        // and renderGrid, so all three see the same entries.
        List<BlocEntry> filtered = isGridView() ? filteredEntries() : List.of();
        if (isGridView()) {
            // Clamp before validating the selection, because ensureValidSelection reads the
            // entries visible at the clamped row.
            gridScrollRow = clampGridScrollRow(filtered, gridScrollRow);
            ensureValidSelection(filtered);
        } else {
            // Outside a grid, scroll and selection are cleared, so going back to a grid starts at
            // row 0 and ensureValidSelection picks the first visible entry.
            gridScrollRow = 0;
            selectedId = null;
        }

        // Draw order sets the layering: frame, header, sidebar, exactly one content view, then the
        // detail card over the sidebar, then the tweaker panel, with super.method_25394 last.
        renderPanel(graphics);
        renderHeader(graphics, mouseX, mouseY);
        renderSidebar(graphics, mouseX, mouseY);
        // Checked in this order; whatever is left is a grid section of a chosen source, so
        // renderGrid always gets the list built above.
        if (isViewportView()) {
            renderViewport(graphics, mouseX, mouseY);
        } else if (isDashboardView()) {
            renderDashboard(graphics, mouseX, mouseY);
        } else if (activeSection == SourceSection.OVERVIEW) {
            renderSourceOverview(graphics, mouseX, mouseY);
        } else {
            renderGrid(graphics, mouseX, mouseY, filtered);
        }
        renderDetailPanel(graphics, mouseX, mouseY);
        renderTweakerPanel(graphics);
        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        super.method_25420(graphics, mouseX, mouseY, partialTick);
    }

    private void renderPanel(class_332 graphics) {
        // The outer frame comes first, then a faint veil inset one pixel over the content column
        // to set it apart from the sidebar.
        drawInventoryPanel(graphics, layout.panel());
        graphics.method_25294(layout.contentArea().x() + 1, layout.contentArea().y() + 1,
                layout.contentArea().right() - 1, layout.contentArea().bottom() - 1, COL_PANEL_SECTION_VEIL);
    }

    /**
     * ARGB colours with alpha in the top byte, the layout mixColor reads; the COL_PROGRESS_*
     * values are the gradient stops used by progressColorForStats.
     */
    private static final int COL_PANEL_BG = 0xFFC6C6C6;
    private static final int COL_PANEL_HI = 0xFFFFFFFF;
    private static final int COL_PANEL_SH = 0xFF555555;
    private static final int COL_SLOT_BG = 0xFF8B8B8B;
    private static final int COL_SLOT_HI = 0xFFFFFFFF;
    private static final int COL_SLOT_SH = 0xFF373737;
    private static final int COL_SIDEBAR_BG = 0xFFD6DBE0;
    private static final int COL_SECTION_BG = 0xFFC7CDD3;
    private static final int COL_TAB_BORDER = 0xFF373737;
    private static final int COL_HEADER_BG = 0xFF5A5A5A;
    private static final int COL_SEL_OUTLINE = 0xFFFFAA00;
    private static final int COL_HOV_OVERLAY = 0x40FFFFFF;
    private static final int COL_ACCENT_BLUE = 0xFF4A90D9;
    private static final int COL_ACCENT_GREEN = 0xFF7CB87C;
    private static final int COL_ACCENT_GOLD = 0xFFC59B3A;
    private static final int COL_SOURCE_ROW_BG = 0xFFE6E9ED;
    private static final int COL_PROGRESS_ZERO = 0xFF7B7B7B;
    private static final int COL_PROGRESS_LOW = 0xFFB86D34;
    private static final int COL_PROGRESS_MID = 0xFFD1A64A;
    private static final int COL_PROGRESS_HIGH = 0xFFA7C765;
    private static final int COL_PROGRESS_FULL = 0xFF4FA45E;
    private static final int COL_PANEL_INNER_VEIL = 0x08FFFFFF;
    private static final int COL_PANEL_SECTION_VEIL = 0x06FFFFFF;
    private static final int COL_PANEL_SEPARATOR_SHADOW = 0x30000000;
    private static final int COL_PANEL_SEPARATOR_HIGHLIGHT = 0x22FFFFFF;
    private static final int COL_PANEL_HOVER_VEIL = 0x16FFFFFF;
    /**
     * Height of flat progress bars and their gap from the card bottom, used by renderProgressBar
     * and renderSourceOverviewCard.
     */
    private static final int PROGRESS_BAR_HEIGHT = 6;
    private static final int PROGRESS_BAR_CARD_BOTTOM_MARGIN = 5;
    /**
     * Veils drawn over grid icons by overlayColor; OVERLAY_UNKNOWN is also the fill of
     * renderHiddenEntrySlot.
     */
    private static final int OVERLAY_SEEN = 0x80000000;
    private static final int OVERLAY_UNKNOWN = 0xC8050505;
    private void renderHeader(class_332 graphics, int mouseX, int mouseY) {
        UiRect headerRect = layout.header();
        // Two one-pixel lines along the header's bottom edge, inset 4 pixels, form a
        // shadow-and-highlight separator.
        graphics.method_25294(headerRect.x() + 4, headerRect.bottom() - 2, headerRect.right() - 4, headerRect.bottom() - 1, COL_PANEL_SEPARATOR_SHADOW);
        graphics.method_25294(headerRect.x() + 4, headerRect.bottom() - 1, headerRect.right() - 4, headerRect.bottom(), COL_PANEL_SEPARATOR_HIGHLIGHT);
        // Item icon: natural catalog entries cycling every 200ms
        tickHeaderIcon();
        // The icon is centred on the header, shifted by HEADER_TITLE_Y_OFFSET like the title, and
        // lifted one more pixel. Example: a header at y 20 and 29 tall has its centre at 34, so
        // the icon y is 34 - 8 - 1 + 2 = 27.
        final int ICON_SIZE = 16;
        int iconX = headerRect.x() + INNER_PADDING;
        int headerCenterY = headerRect.y() + (headerRect.height() / 2);
        int iconY = headerCenterY - (ICON_SIZE / 2) - 1 + HEADER_TITLE_Y_OFFSET;
        if (!headerIconStack.method_7960()) {
            graphics.method_51427(headerIconStack, iconX, iconY);
        }
        // The title starts 3 pixels after the icon and may use the width up to 8 pixels before the
        // search box, but never less than 48 pixels.
        int titleX = iconX + ICON_SIZE + 3;
        int titleY = headerCenterY - (this.field_22793.field_2000 / 2) + HEADER_TITLE_Y_OFFSET;
        int titleMaxWidth = Math.max(48, layout.searchField().x - titleX - 8);
        graphics.method_51439(this.field_22793, trimToWidth(this.field_22785, titleMaxWidth),
                titleX, titleY, colHeaderTitle(), false);
        // The gear is drawn only for authorized users and stays highlighted while hovered or while
        // the panel is open, so it also shows the toggle state.
        if (canOpenTweaker()) {
            boolean highlighted = layout.tweakerButton().contains(mouseX, mouseY) || isTweakerVisible();
            graphics.method_52706(class_10799.field_56883,
                    highlighted ? BUTTON_HIGHLIGHTED_SPRITE : BUTTON_SPRITE,
                    layout.tweakerButton().x(), layout.tweakerButton().y(),
                    layout.tweakerButton().width(), layout.tweakerButton().height());
            // The glyph is centred by its measured width and the font height, with floors of 3 and
            // 1 pixels so an oversized glyph still starts inside the button.
            int glyphX = layout.tweakerButton().x()
                    + Math.max(3, (layout.tweakerButton().width() - this.field_22793.method_1727("\u2699")) / 2);
            int glyphY = layout.tweakerButton().y()
                    + Math.max(1, (layout.tweakerButton().height() - this.field_22793.field_2000) / 2);
            graphics.method_51433(this.field_22793, "\u2699", glyphX, glyphY, colTextLight(), true);
        }
    }

    private boolean canOpenTweaker() {
        // Authorization is read from CatalogTweakerClientState at every call, so losing it hides
        // the gear and the panel on the next frame without a rebuild.
        return CatalogTweakerClientState.get().authorized();
    }

    private boolean isTweakerVisible() {
        // All four must hold: authorized, toggled open, layout built, and buildLayout found room
        // for the panel; syncTweakerWidgets and renderTweakerPanel both depend on this one test.
        return canOpenTweaker() && tweakerOpen && layout != null && layout.tweakerPanel() != null;
    }

    /**
     * MATERIAL_AND_PROCESS category ids that make an entry eligible for the cycling header icon.
     */
    private static final Set<String> ICON_NATURAL_CATS = Set.of(
                    "natural.stone", "natural.wood", "natural.ice_snow");
    /**
     * Star after tracked sidebar rows, check after rewarded minecraft collection and biome rows,
     * and the placeholder name shown for every UNDISCOVERED entry.
     */
    private static final String FOLLOW_STAR = "★";
    private static final String COMPLETE_CHECK = "✓";
    private static final String UNKNOWN_ENTRY_NAME = "?????";

    private boolean isHeaderIconEligible(final BlocEntry entry) {
        // Tests run from cheapest to most costly: category match, then a parseable and registered
        // block id, then path exclusions, then the default state's method_26225, and last a
        // non-empty stack.
        final boolean natural = entry.categoryIdsForFacet("MATERIAL_AND_PROCESS").stream()
                .anyMatch(ICON_NATURAL_CATS::contains);
        if (!natural) return false;
        final String blockId = entry.blockId();
        if (blockId == null) return false;
        final class_2960 rl = class_2960.method_12829(blockId);
        if (rl == null || !class_7923.field_41175.method_10250(rl)) return false;
        final String path = rl.method_12832();
        // Substring exclusions on the id path; "snow" is matched exactly so only that one block is
        // dropped, while every powder_snow id is dropped by prefix.
        if (path.contains("shelf")) return false;
        if (path.contains("stonecutter")) return false;
        if (path.contains("grindstone")) return false;
        if (path.equals("snow")) return false;
        if (path.startsWith("powder_snow")) return false;
        final class_2248 block = class_7923.field_41175.method_63535(rl);
        if (!block.method_9564().method_26225()) return false;
        // A block with no item form gives the empty stack and is rejected, because the header
        // draws an item stack.
        final class_1799 stack = entryStack(entry);
        return !stack.method_7960();
    }

    private void initSearchBox() {
        // Needs the layout for its rectangle; the box is recreated on each rebuild, and
        // searchQuery restores the typed text, so toggling the tweaker keeps the search.
        if (layout == null) {
            return;
        }
        searchBox = new class_342(
                this.field_22793,
                layout.searchField().x(),
                layout.searchField().y(),
                layout.searchField().width(),
                layout.searchField().height(),
                class_2561.method_43471("screen.blocodex.search")
        );
        searchBox.method_47404(class_2561.method_43471("screen.blocodex.search_hint"));
        searchBox.method_1852(searchQuery);
        searchBox.method_1880(64);
        searchBox.method_71503(false);
        // The listener is attached after method_1852, so restoring the old text does not call
        // onSearchQueryChanged and reset scroll or selection.
        searchBox.method_1863(this::onSearchQueryChanged);
        method_37063(searchBox);
    }

    private void rebuildLayoutAndWidgets() {
        // Reads the manual id before widgets are cleared: from the live box if one exists,
        // otherwise from the saved field on the first build.
        String preservedTweakerId = tweakerAddIdBox == null ? tweakerPendingId : tweakerAddIdBox.method_1882();
        method_37067();
        // The layout must exist before either init method runs, since both read its rectangles.
        layout = buildLayout();
        initSearchBox();
        initTweakerWidgets(preservedTweakerId);
        // Syncing at once gives new widgets the right visibility and labels instead of a one-frame
        // flash of defaults.
        syncTweakerWidgets();
    }

    private void initTweakerWidgets(String preservedTweakerId) {
        // With the panel closed, a 1x1 placeholder still positions every tweaker widget, so all of
        // them exist and syncTweakerWidgets simply hides them.
        var panel = layout.tweakerPanel() == null ? new UiRect(0, 0, 1, 1) : layout.tweakerPanel();
        int x = panel.x() + INNER_PADDING;
        int width = Math.max(40, panel.width() - INNER_PADDING * 2);
        int entryButtonY = tweakerEntryButtonY(panel);
        int collectionButtonY = tweakerCollectionButtonY(panel);
        int top = tweakerManualFieldY(panel);
        // The add button takes a third of the width clamped to 56..68, and the field takes the
        // rest minus a 4-pixel gap. Example: a 180-pixel panel gives width 160, button 53 raised
        // to 56, field 160 - 56 - 4 = 100.
        int addButtonW = Math.min(68, Math.max(56, width / 3));
        int fieldW = Math.max(48, width - addButtonW - 4);
        int buttonY = tweakerApplyButtonY(panel);
        int secondRowY = tweakerBottomRowY(panel);
        // Export and reset share the bottom row; with width 160, export gets (160 - 4) / 2 = 78
        // and reset fills the other 160 - 78 - 4 = 78.
        int exportW = Math.max(40, (width - 4) / 2);

        tweakerAddIdBox = new class_342(this.field_22793, x, top, fieldW, TWEAKER_BUTTON_H,
                class_2561.method_43471("screen.blocodex.tweaker.add_id_box"));
        tweakerAddIdBox.method_47404(class_2561.method_43471("screen.blocodex.tweaker.add_id_hint"));
        tweakerAddIdBox.method_1880(128);
        tweakerAddIdBox.method_1852(preservedTweakerId == null ? "" : preservedTweakerId);
        // Every edit is copied into tweakerPendingId so the value survives the widget being
        // recreated by a rebuild.
        tweakerAddIdBox.method_1863(value -> tweakerPendingId = value == null ? "" : value);
        method_37063(tweakerAddIdBox);

        // The two toggle buttons start with empty labels; syncTweakerWidgets sets remove or
        // restore and add or remove text each frame from the selection.
        tweakerToggleEntryButton = method_37063(class_4185.method_46430(class_2561.method_43473(),
                button -> toggleSelectedEntryInDex())
                .method_46434(x, entryButtonY, width, TWEAKER_BUTTON_H)
                .method_46431());
        tweakerToggleCollectionButton = method_37063(class_4185.method_46430(class_2561.method_43473(),
                button -> toggleSelectedEntryInCurrentCollection())
                .method_46434(x, collectionButtonY, width, TWEAKER_BUTTON_H)
                .method_46431());
        tweakerAddIdButton = method_37063(class_4185.method_46430(class_2561.method_43473(),
                button -> addManualIdToContext())
                .method_46434(x + fieldW + 4, top, addButtonW, TWEAKER_BUTTON_H)
                .method_46431());
        // Apply, export and reset send payloads that carry no data from this screen; their effect
        // appears through CatalogTweakerClientState, read by syncTweakerWidgets and
        // renderTweakerPanel.
        tweakerApplyButton = method_37063(class_4185.method_46430(
                class_2561.method_43471("screen.blocodex.tweaker.apply"),
                button -> ClientPlayNetworking.send(new ApplyCatalogTweakerDraftC2SPayload()))
                .method_46434(x, buttonY, width, TWEAKER_BUTTON_H)
                .method_46431());
        tweakerExportButton = method_37063(class_4185.method_46430(
                class_2561.method_43471("screen.blocodex.tweaker.export"),
                button -> ClientPlayNetworking.send(new ExportCatalogTweakerDraftC2SPayload()))
                .method_46434(x, secondRowY, exportW, TWEAKER_BUTTON_H)
                .method_46431());
        tweakerResetButton = method_37063(class_4185.method_46430(
                class_2561.method_43471("screen.blocodex.tweaker.reset"),
                button -> ClientPlayNetworking.send(new ResetCatalogTweakerDraftC2SPayload()))
                .method_46434(x + exportW + 4, secondRowY, width - exportW - 4, TWEAKER_BUTTON_H)
                .method_46431());
    }

    /**
     * The entry button sits a fixed 62 pixels below the panel top, under the title, status,
     * message and entry lines drawn by renderTweakerPanel.
     */
    private int tweakerEntryButtonY(UiRect panel) {
        return panel.y() + 62;
    }

    private int tweakerCollectionSectionY(UiRect panel) {
        // The collection heading starts 10 pixels below the entry button; renderTweakerPanel jumps
        // to this y for it.
        return tweakerEntryButtonY(panel) + TWEAKER_BUTTON_H + 10;
    }

    private int tweakerCollectionButtonY(UiRect panel) {
        // Leaves two text lines, the heading and the collection name, plus 4 pixels above the
        // collection button.
        return tweakerCollectionSectionY(panel) + (this.field_22793.field_2000 * 2) + 4;
    }

    private int tweakerManualFieldY(UiRect panel) {
        // The manual field, apply row and export/reset row stack up from the panel bottom.
        // Example: a panel bottom of 238 puts the bottom row at 210, apply at 188 and the manual
        // field at 164.
        return tweakerApplyButtonY(panel) - TWEAKER_BUTTON_H - 6;
    }

    private int tweakerApplyButtonY(UiRect panel) {
        return tweakerBottomRowY(panel) - TWEAKER_BUTTON_H - 4;
    }

    private int tweakerBottomRowY(UiRect panel) {
        return panel.bottom() - INNER_PADDING - TWEAKER_BUTTON_H;
    }

    private void syncTweakerWidgets() {
        // Returns until both widgets exist, since render can run before the first rebuild has made
        // them.
        if (tweakerAddIdBox == null || tweakerToggleEntryButton == null) {
            return;
        }
        boolean visible = isTweakerVisible();
        boolean loaded = visible && CatalogTweakerClientState.get().loaded() && CatalogTweakerClientState.get().authorized();
        var selected = selectedEntry();
        // Entry edits need a Blocks or Items grid with a selected entry; collection edits also
        // need selectedNodeId to be a leaf in the tweaker's collection list.
        boolean canEditSelectedEntry = loaded && (activeSection == SourceSection.BLOCKS || activeSection == SourceSection.ITEMS) && selected != null;
        boolean canEditCollection = loaded && currentTweakerCollectionId().isPresent() && currentTweakerCollectionIsLeaf();
        boolean canAddManual = loaded && (activeSection == SourceSection.BLOCKS || activeSection == SourceSection.ITEMS);
        // Export is enabled only when the draft revision equals the applied revision and there are
        // no validation errors.
        boolean canExport = loaded && CatalogTweakerClientState.get().draftRevision() == CatalogTweakerClientState.get().appliedRevision()
                && CatalogTweakerClientState.get().validationErrors().isEmpty();
        // Pull the current box text so normalizedTweakerPendingId below checks what is actually
        // typed.
        tweakerPendingId = tweakerAddIdBox.method_1882();

        // For each widget, field_22764 gets panel visibility and field_22763 gets whether its
        // action is possible right now.
        tweakerAddIdBox.field_22764 = visible;
        tweakerAddIdBox.field_22763 = canAddManual;
        tweakerToggleEntryButton.field_22764 = visible;
        tweakerToggleEntryButton.field_22763 = canEditSelectedEntry;
        // The label flips between restore and remove from the effective excluded flag; with
        // nothing editable it falls back to the remove text, and selected is not read.
        tweakerToggleEntryButton.method_25355(class_2561.method_43471(canEditSelectedEntry
                ? (isEffectivelyExcluded(selected.blockId(), selected.isBlockEntry())
                ? "screen.blocodex.tweaker.restore_entry"
                : "screen.blocodex.tweaker.remove_entry")
                : "screen.blocodex.tweaker.remove_entry"));
        tweakerToggleCollectionButton.field_22764 = visible;
        tweakerToggleCollectionButton.field_22763 = canEditSelectedEntry && canEditCollection;
        // Shows remove when the selected id is already in the current collection's entry list, and
        // add otherwise or when nothing is editable.
        tweakerToggleCollectionButton.method_25355(class_2561.method_43471(canEditSelectedEntry
                ? (selectedEntryInCurrentCollection(selected.blockId())
                ? "screen.blocodex.tweaker.remove_from_collection"
                : "screen.blocodex.tweaker.add_to_collection")
                : "screen.blocodex.tweaker.add_to_collection"));
        tweakerAddIdButton.field_22764 = visible;
        // Add needs a non-blank id that is a registered block in Blocks or a registered item in
        // Items.
        tweakerAddIdButton.field_22763 = canAddManual && !normalizedTweakerPendingId().isEmpty() && manualIdMatchesCurrentSection();
        // Reads add here when a leaf collection is selected, because addManualIdToContext then
        // also puts the id into that collection.
        tweakerAddIdButton.method_25355(class_2561.method_43471(canEditCollection ? "screen.blocodex.tweaker.add_here" : "screen.blocodex.tweaker.add"));
        tweakerApplyButton.field_22764 = visible;
        tweakerApplyButton.field_22763 = loaded;
        tweakerExportButton.field_22764 = visible;
        tweakerExportButton.field_22763 = canExport;
        tweakerResetButton.field_22764 = visible;
        tweakerResetButton.field_22763 = loaded;
    }

    private void onSearchQueryChanged(String value) {
        // Any edit returns to row 0 and, in grid views, selects the first match; the layout check
        // covers calls before layout exists.
        searchQuery = value;
        gridScrollRow = 0;
        if (layout != null && isGridView()) {
            selectFirstVisible(filteredEntries());
        }
    }

    private void tickHeaderIcon() {
        // Picks a random eligible entry at most every 200 ms; setting the next time before
        // building the pool means an empty pool costs one check per 200 ms.
        long now = System.currentTimeMillis();
        if (now < headerIconNextChange) {
            return;
        }
        headerIconNextChange = now + 200;
        if (headerIconPool == null) {
            // Built once; undiscovered entries are excluded at build time so the header never
            // shows a hidden block.
            headerIconPool = ClientDexState.get().catalog()
                    .entriesForFacet("WORLD_CONTEXT").stream()
                    .filter(this::isHeaderIconEligible)
                    .filter(entry -> !hidesEntryInformation(entry))
                    .toList();
        }
        // An empty pool leaves the header without an icon, since renderHeader skips empty stacks.
        if (headerIconPool.isEmpty()) {
            headerIconStack = class_1799.field_8037;
        } else {
            headerIconStack = entryStack(headerIconPool.get(headerIconRng.nextInt(headerIconPool.size())));
        }
    }

    private void ensureDefaultExpansion() {
        // Loads saved expansion only while none is held, so running init again on the same screen
        // keeps the in-memory set.
        if (expandedNodeIds.isEmpty()) {
            expandedNodeIds.addAll(BlocodexPrefs.get().expandedSidebarNodes());
        }
    }

    private boolean isDashboardView() {
        // The dashboard is PROGRESS without a source; with a source and OVERVIEW it is that
        // source's overview instead.
        return activeRootView == RootView.PROGRESS && activeSourceNamespace == null;
    }

    private boolean isViewportView() {
        return activeRootView == RootView.VIEWPORT;
    }

    private boolean isGridView() {
        // Grid mode needs PROGRESS, a chosen source and a section whose isGridSection is true;
        // filteredEntries and renderDetailPanel return early otherwise.
        return activeRootView == RootView.PROGRESS
                && activeSourceNamespace != null
                && activeSection.isGridSection();
    }

    private Optional<CatalogSource> currentSource() {
        // Empty outside PROGRESS, on the dashboard, and when the namespace is not in the catalog.
        return activeRootView == RootView.PROGRESS && activeSourceNamespace != null
                ? ClientDexState.get().catalog().findSource(activeSourceNamespace)
                : Optional.empty();
    }

    private static String sourceNodeId(String namespace) {
        // Sidebar expansion keys. Example: namespace minecraft with BLOCKS gives
        // "source:minecraft:blocks", and the COLLECTIONS group gives
        // "source:minecraft:group:collections".
        return "source:" + namespace;
    }

    private static String sourceSectionNodeId(String namespace, SourceSection section) {
        return sourceNodeId(namespace) + ":" + section.name().toLowerCase(Locale.ROOT);
    }

    private static String sourceGroupNodeId(String namespace, MinecraftSidebarGroup group) {
        return sourceNodeId(namespace) + ":group:" + group.id();
    }

    private static String collectionNodeId(String namespace, SourceSection section, String nodeId) {
        // The section is part of the key, so one collection id expands separately under Blocks and
        // under Redstone, e.g. "collection:minecraft:redstone:<id>".
        return "collection:" + namespace + ":" + section.name().toLowerCase(Locale.ROOT) + ":" + nodeId;
    }

    private static int[] emptyStats() {
        // A new array on every call, because incrementStats changes stored arrays in place; a
        // shared constant would pile up counts from every key.
        return new int[]{0, 0};
    }

    private static <K> void incrementStats(Map<K, int[]> cache, K key, boolean discovered) {
        // The total at index 1 rises for every entry, index 0 only when discovered. Example: two
        // discovered and one undiscovered under one key give {2, 3}.
        int[] stats = cache.computeIfAbsent(key, ignored -> emptyStats());
        if (discovered) {
            stats[0]++;
        }
        stats[1]++;
    }

    private void renderSidebar(class_332 graphics, int mouseX, int mouseY) {
        UiRect sb = layout.sidebar();

        // No backgrounds — items are transparent, just like a vanilla creative inventory tab list.
        List<SidebarItem> items = buildVisibleSidebarItems();

        // ── Vertical scrollbar when content overflows ──
        int totalH = items.size() * SIDEBAR_ENTRY_H;
        // Rows beyond the sidebar height give the scroll range. Example: 20 rows of 14 pixels =
        // 280 pixels in a 144-pixel sidebar give maxScroll 136.
        int maxScroll = Math.max(0, totalH - sb.height());
        // The wheel handler only stops at 0, and expanding or collapsing changes the height, so
        // the upper bound is applied here each frame.
        sidebarScrollY = class_3532.method_15340(sidebarScrollY, 0, maxScroll);

        // Rows are drawn between method_44379 with the sidebar bounds and method_44380; rows
        // wholly above are skipped and the loop stops at the first row that starts below.
        graphics.method_44379(sb.x(), sb.y(), sb.right(), sb.bottom());
        for (int i = 0; i < items.size(); i++) {
            int iy = sb.y() + (i * SIDEBAR_ENTRY_H) - sidebarScrollY;
            if (iy + SIDEBAR_ENTRY_H <= sb.y()) continue;
            if (iy >= sb.bottom()) break;
            renderSidebarItem(graphics, mouseX, mouseY, items.get(i), sb.x(), iy, sb.width());
        }
        graphics.method_44380();

        // ── Vertical scrollbar ──
        if (maxScroll > 0) {
            // Thumb height is proportional to visible over total with an 8-pixel floor; the long
            // cast keeps the product from overflowing. Example: 144 of 280 gives 74, and scroll 68
            // of 136 puts the thumb 68 * 70 / 136 = 35 pixels down.
            int thumbH = Math.max(8, sb.height() * sb.height() / totalH);
            int thumbY = sb.y() + (int) ((long) sidebarScrollY * (sb.height() - thumbH) / maxScroll);
            renderScroller(graphics, sb.right() - GRID_SCROLLER_W, sb.y(), GRID_SCROLLER_W, sb.height(), thumbY, thumbH);
        }
    }

    private int[] statsForSidebarItem(SidebarItem item) {
        // The dashboard counts the whole catalog and group rows recount their sections; every
        // other kind reads a cache. VIEWPORT returns {0, 0}, which keeps renderSidebarItem from
        // drawing a bar.
        return switch (item.kind()) {
            case DASHBOARD -> discoveredTotal(new ArrayList<>(ClientDexState.get().catalog().entries()));
            case VIEWPORT -> emptyStats();
            case SOURCE -> statsForSource(item.sourceNamespace());
            case SOURCE_GROUP -> statsForSourceGroup(item.sourceNamespace(), item.nodeId());
            case SOURCE_SECTION -> statsForSection(item.sourceNamespace(), item.section());
            case COLLECTION -> collectionStats(item.sourceNamespace(), item.section(), item.nodeId());
            case BIOME_NODE -> biomeStatsCache.getOrDefault(item.nodeId(), emptyStats());
        };
    }

    private static float progressRatio(int[] stats) {
        // Null or zero-total stats give 0 instead of dividing by zero, and the result is clamped
        // to 0..1.
        return stats == null || stats[1] <= 0 ? 0.0f : class_3532.method_15363((float) stats[0] / (float) stats[1], 0.0f, 1.0f);
    }

    private static int mixColor(int from, int to, float ratio) {
        // Each 8-bit channel, alpha included, is mixed linearly and read with unsigned shifts so
        // alpha's sign bit does not spread. Example: a channel from 0x00 to 0xFF at t 0.5 becomes
        // round(127.5) = 128.
        float t = class_3532.method_15363(ratio, 0.0f, 1.0f);
        int a = Math.round(((from >>> 24) & 0xFF) + (((to >>> 24) & 0xFF) - ((from >>> 24) & 0xFF)) * t);
        int r = Math.round(((from >>> 16) & 0xFF) + (((to >>> 16) & 0xFF) - ((from >>> 16) & 0xFF)) * t);
        int g = Math.round(((from >>> 8) & 0xFF) + (((to >>> 8) & 0xFF) - ((from >>> 8) & 0xFF)) * t);
        int b = Math.round((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int progressColorForStats(int[] stats) {
        // Piecewise gradient: exactly 0 and complete get fixed colours; otherwise LOW to MID over
        // [0, 0.34), MID to HIGH over [0.34, 0.67) and HIGH to FULL above. Example: 0.5 gives (0.5
        // - 0.34) / 0.33 = 0.48 of the way from MID to HIGH.
        float ratio = progressRatio(stats);
        if (ratio <= 0.0f) {
            return COL_PROGRESS_ZERO;
        }
        if (ratio >= 1.0f) {
            return COL_PROGRESS_FULL;
        }
        if (ratio < 0.34f) {
            return mixColor(COL_PROGRESS_LOW, COL_PROGRESS_MID, ratio / 0.34f);
        }
        if (ratio < 0.67f) {
            return mixColor(COL_PROGRESS_MID, COL_PROGRESS_HIGH, (ratio - 0.34f) / 0.33f);
        }
        return mixColor(COL_PROGRESS_HIGH, COL_PROGRESS_FULL, (ratio - 0.67f) / 0.33f);
    }

    private static int sidebarTextColor(SidebarItem item, boolean sel, boolean hov) {
        // Selected and hovered rows are dark; otherwise root, source and section-level rows
        // (isSection covers group and section rows) stay dark and collection and biome rows are
        // gray.
        if (sel) {
            return colTextDark();
        }
        if (hov) {
            return colTextDark();
        }
        return (item.isSource() || item.isDashboard() || item.isViewport() || item.isSection()) ? colTextDark() : colTextGray();
    }

    private void renderSidebarItem(class_332 graphics, int mouseX, int mouseY, SidebarItem item,
                                    int sx, int iy, int sw) {
        // Hover uses the full row bounds; only rows inside the sidebar reach this method from
        // renderSidebar.
        boolean hov = mouseX >= sx && mouseX < sx + sw && mouseY >= iy && mouseY < iy + SIDEBAR_ENTRY_H;
        boolean sel = isSidebarItemSelected(item);
        int[] stats = statsForSidebarItem(item);
        int progressColor = progressColorForStats(stats);
        // ── text only, no backgrounds (like creative inventory tabs) ──
        int indent = item.depth() * INDENT_PX;
        int tx = sx + 4 + indent;
        // Text is centred vertically in the 14-pixel row, with a floor of 0 if the font is taller.
        int ty = iy + Math.max(0, (SIDEBAR_ENTRY_H - this.field_22793.field_2000) / 2);
        int tc = sidebarTextColor(item, sel, hov);
        // Expandable rows get a down or right triangle and the text moves by the width of the
        // triangle plus a space; leaves move 3 pixels, so siblings line up roughly.
        if (item.hasChildren()) {
            boolean expanded = expandedNodeIds.contains(item.id());
            String arrow = expanded ? "\u25be" : "\u25b8";
            graphics.method_51433(this.field_22793, arrow, tx, ty, tc, false);
            tx += this.field_22793.method_1727("\u25be ");
        } else {
            tx += 3;
        }
        String label = item.label().getString();
        boolean followed = isTrackable(item) && isTracked(item);
        int starW = followed ? this.field_22793.method_1727(FOLLOW_STAR) + 2 : 0;
        boolean minecraftSource = "minecraft".equals(item.sourceNamespace());
        // The check shows only on minecraft collection and biome rows whose node isNodeRewarded
        // reports true.
        boolean completed = minecraftSource
                && ((item.isCollection() && ClientDexState.get().isNodeRewarded(item.nodeId()))
                || (item.isBiomeNode() && ClientDexState.get().isNodeRewarded(item.nodeId())));
        int checkW = completed ? this.field_22793.method_1727(COMPLETE_CHECK) + 3 : 0;
        // Label width leaves room for indent, arrow, a 4-pixel margin and the star and check when
        // present, so the markers never overlap the text.
        int maxW = sw - (tx - sx) - 4 - checkW - starW;
        String visibleLabel = trimStringToWidth(label, maxW);
        graphics.method_51433(this.field_22793, visibleLabel, tx, ty, tc, false);
        if (followed) {
            int starX = tx + this.field_22793.method_1727(visibleLabel) + 2;
            graphics.method_51433(this.field_22793, FOLLOW_STAR, starX, ty, 0xFFFFCC00, false);
        }
        if (completed) {
            int cx = sx + sw - checkW;
            graphics.method_51433(this.field_22793, COMPLETE_CHECK, cx, ty, colTextSuccess(), false);
        }
        // A one-pixel progress line under the label, as wide as the drawn label but at least 10
        // pixels; whenever the total is positive the fill is at least 1 pixel, drawn in the
        // ratio's gradient colour.
        if (stats != null && stats[1] > 0) {
            int trackX = tx;
            int trackW = Math.max(10, Math.min(maxW, this.field_22793.method_1727(visibleLabel)));
            int fillW = Math.max(1, Math.round(trackW * progressRatio(stats)));
            int barY = iy + SIDEBAR_ENTRY_H - 2;
            graphics.method_25294(trackX, barY, trackX + trackW, barY + 1, 0x45000000);
            graphics.method_25294(trackX, barY, trackX + fillW, barY + 1, progressColor);
        }
    }

    private boolean isTrackable(SidebarItem item) {
        // Only grid section rows, collection rows and biome rows can be followed; a double click
        // on any of them toggles tracking.
        return item.isSourceSection() && item.section().isGridSection()
                || item.isCollection()
                || item.isBiomeNode();
    }

    private boolean isTracked(SidebarItem item) {
        // Checks the namespaced track id first, then for collections the legacyCollectionTrackId
        // form keyed by node id only, so a track saved in either form shows the star.
        var tracked = BlocodexPrefs.get().trackedSections();
        var explicitTrackId = trackIdFor(item);
        if (explicitTrackId != null && tracked.contains(explicitTrackId)) return true;
        if (item.isCollection() && item.nodeId() != null) {
            return tracked.contains(BlocodexPrefs.legacyCollectionTrackId(item.nodeId()));
        }
        return false;
    }

    private boolean toggleTracked(SidebarItem item) {
        // Toggles whichever form is stored: the new id if present, else a stored legacy collection
        // id, else it adds the new id; this way untracking removes the id that actually made the
        // star show.
        var prefs = BlocodexPrefs.get();
        var explicitTrackId = trackIdFor(item);
        if (explicitTrackId == null) return false;
        if (prefs.trackedSections().contains(explicitTrackId)) {
            return prefs.toggleTracked(explicitTrackId);
        }
        if (item.isCollection()) {
            var legacyTrackId = BlocodexPrefs.legacyCollectionTrackId(item.nodeId());
            if (prefs.trackedSections().contains(legacyTrackId)) {
                return prefs.toggleTracked(legacyTrackId);
            }
        }
        return prefs.toggleTracked(explicitTrackId);
    }

    private String trackIdFor(SidebarItem item) {
        // Returns null for rows that cannot be tracked, which makes toggleTracked do nothing.
        if (item.isSourceSection() && item.section().isGridSection()) {
            return BlocodexPrefs.sectionTrackId(item.sourceNamespace(), item.section());
        }
        if (item.isCollection()) {
            return BlocodexPrefs.collectionTrackId(
                    item.sourceNamespace(), item.section(), item.nodeId());
        }
        if (item.isBiomeNode()) {
            return BlocodexPrefs.biomeTrackId(item.sourceNamespace(), item.nodeId());
        }
        return null;
    }

    private boolean isSidebarItemSelected(SidebarItem item) {
        // A source row is selected only on its overview; a group row when the active section
        // belongs to it; a section row only when no node narrows it; collection and biome rows
        // when nodeId equals selectedNodeId in the same source and section.
        if (item.isDashboard()) {
            return isDashboardView();
        }
        if (item.isViewport()) {
            return isViewportView();
        }
        // Outside PROGRESS only the viewport row can be selected.
        if (activeRootView != RootView.PROGRESS) {
            return false;
        }
        if (item.isSource()) {
            return item.sourceNamespace().equals(activeSourceNamespace)
                    && activeSection == SourceSection.OVERVIEW;
        }
        if (item.isSourceGroup()) {
            MinecraftSidebarGroup group = minecraftSidebarGroup(item.nodeId());
            return group != null
                    && item.sourceNamespace().equals(activeSourceNamespace)
                    && activeSection != SourceSection.OVERVIEW
                    && group.contains(activeSection);
        }
        if (item.isSourceSection()) {
            return item.sourceNamespace().equals(activeSourceNamespace)
                    && item.section() == activeSection
                    && selectedNodeId == null;
        }
        return item.sourceNamespace().equals(activeSourceNamespace)
                && item.section() == activeSection
                && item.nodeId() != null
                && item.nodeId().equals(selectedNodeId);
    }

    private List<SidebarItem> buildVisibleSidebarItems() {
        // Walks the tree and descends only into expanded ids. Both render and click handling call
        // this, so row indices agree as long as state does not change between the two.
        List<SidebarItem> items = new ArrayList<>();
        var blockCollection = ClientDexState.get().catalog().blockCollection();

        // The progress row gets an arrow only when at least one source exists.
        boolean hasSources = !ClientDexState.get().catalog().sources().isEmpty();
        items.add(new SidebarItem(SidebarItemKind.VIEWPORT, VIEWPORT_NODE_ID,
                class_2561.method_43471("screen.blocodex.nav.viewport"),
                null, SourceSection.OVERVIEW, null, 0, false, false));
        items.add(new SidebarItem(SidebarItemKind.DASHBOARD, PROGRESS_NODE_ID,
                class_2561.method_43471("screen.blocodex.nav.progress"),
                null, SourceSection.OVERVIEW, null, 0, false, hasSources));
        // A collapsed progress row hides every source below it.
        if (!expandedNodeIds.contains(PROGRESS_NODE_ID)) {
            return items;
        }

        for (CatalogSource source : ClientDexState.get().catalog().sources()) {
            String sid = sourceNodeId(source.namespace());
            items.add(new SidebarItem(SidebarItemKind.SOURCE, sid,
                    class_2561.method_43470(source.displayName()), source.namespace(),
                    SourceSection.OVERVIEW, null, 1, false, !source.sections().isEmpty()));
            if (!expandedNodeIds.contains(sid)) {
                continue;
            }

            // The minecraft source is split into group folders; other sources list their sections
            // directly at depth 2.
            if (source.isMinecraft()) {
                addMinecraftSidebarGroups(items, source, 2, blockCollection);
                continue;
            }

            for (SourceSection section : source.sections()) {
                addSourceSectionItem(items, source, section, 2, blockCollection);
            }
        }
        return items;
    }

    private void addMinecraftSidebarGroups(
            List<SidebarItem> items,
            CatalogSource source,
            int depth,
            BlockCollection blockCollection
    ) {
        for (MinecraftSidebarGroup group : MinecraftSidebarGroup.values()) {
            // A group is skipped when the source has none of its sections; group rows carry the
            // group id in nodeId for minecraftSidebarGroup.
            List<SourceSection> visibleSections = source.sections().stream()
                    .filter(group::contains)
                    .toList();
            if (visibleSections.isEmpty()) {
                continue;
            }

            String groupId = sourceGroupNodeId(source.namespace(), group);
            items.add(new SidebarItem(SidebarItemKind.SOURCE_GROUP, groupId,
                    class_2561.method_43471(group.labelKey()), source.namespace(),
                    SourceSection.OVERVIEW, group.id(), depth, true, true));
            if (!expandedNodeIds.contains(groupId)) {
                continue;
            }

            for (SourceSection section : visibleSections) {
                addSourceSectionItem(items, source, section, depth + 1, blockCollection);
            }
        }
    }

    private void addSourceSectionItem(
            List<SidebarItem> items,
            CatalogSource source,
            SourceSection section,
            int depth,
            BlockCollection blockCollection
    ) {
        String sid = sourceSectionNodeId(source.namespace(), section);
        // hasChild comes from counts, so a section with no counted children shows no arrow and
        // clicking it cannot expand it.
        boolean hasChild = hasChildrenForSection(source, section);
        items.add(new SidebarItem(SidebarItemKind.SOURCE_SECTION, sid,
                class_2561.method_43471(section.labelKey()), source.namespace(),
                section, null, depth, true, hasChild));
        if (!hasChild || !expandedNodeIds.contains(sid)) {
            return;
        }

        // Blocks and Items list fixed root ids, Redstone lists the redstone root's children, and
        // Biomes lists the dimension nodes under the WORLD_CONTEXT taxonomy root.
        switch (section) {
            case BLOCKS -> {
                for (String rootId : BLOCK_COLLECTION_ROOTS) {
                    addCollectionNode(items, source.namespace(), section, rootId, depth + 1, blockCollection);
                }
            }
            case ITEMS -> {
                for (String rootId : ITEM_COLLECTION_ROOTS) {
                    addCollectionNode(items, source.namespace(), section, rootId, depth + 1, blockCollection);
                }
            }
            case REDSTONE -> {
                for (String childId : blockCollection.childrenOf(REDSTONE_COLLECTION_ROOT)) {
                    addCollectionNode(items, source.namespace(), section, childId, depth + 1, blockCollection);
                }
            }
            case BIOMES -> {
                var taxonomy = ClientDexState.get().catalog().taxonomy();
                String worldContextRootId = BlocodexTaxonomyBuilder.facetRootId("WORLD_CONTEXT");
                for (TaxonomyNode dimNode : taxonomy.childrenOf(worldContextRootId)) {
                    addBiomeNode(items, source.namespace(), dimNode, depth + 1, taxonomy);
                }
            }
            default -> {
            }
        }
    }

    private void addCollectionNode(
            List<SidebarItem> items,
            String sourceNamespace,
            SourceSection section,
            String nodeId,
            int depth,
            BlockCollection blockCollection
    ) {
        // Zero-count collections are dropped along with their whole subtree; ids that
        // blockCollection cannot find are skipped as well.
        int[] stats = collectionStats(sourceNamespace, section, nodeId);
        if (stats[1] <= 0) {
            return;
        }

        blockCollection.findById(nodeId).ifPresent(entry -> {
            boolean hasVisibleChildren = hasVisibleCollectionChildren(sourceNamespace, section, nodeId, blockCollection);
            // The row id is namespaced by source and section for expansion, while nodeId keeps the
            // raw collection id used by filteredEntries.
            String sidebarNodeId = collectionNodeId(sourceNamespace, section, nodeId);
            items.add(new SidebarItem(SidebarItemKind.COLLECTION, sidebarNodeId,
                    class_2561.method_43471(entry.labelKey()), sourceNamespace,
                    section, nodeId, depth, false, hasVisibleChildren));
            if (!hasVisibleChildren || !expandedNodeIds.contains(sidebarNodeId)) {
                return;
            }

            for (String childId : blockCollection.childrenOf(nodeId)) {
                addCollectionNode(items, sourceNamespace, section, childId, depth + 1, blockCollection);
            }
        });
    }

    private void addBiomeNode(
            List<SidebarItem> items,
            String sourceNamespace,
            TaxonomyNode node,
            int depth,
            BlocodexTaxonomy taxonomy
    ) {
        // Biome counts come from biomeStatsCache, keyed by taxonomy node id alone; nodes with no
        // counted entries are left out.
        int[] stats = biomeStatsCache.get(node.id());
        if (stats == null || stats[1] <= 0) {
            return;
        }

        // Unlike collections, the arrow comes from the taxonomy's child test rather than from
        // counts.
        boolean hasVisibleChildren = taxonomy.hasChildren(node.id());
        String sidebarNodeId = "biome:" + node.id();
        items.add(new SidebarItem(SidebarItemKind.BIOME_NODE, sidebarNodeId,
                class_2561.method_43471(node.labelKey()), sourceNamespace,
                SourceSection.BIOMES, node.id(), depth, false, hasVisibleChildren));
        if (!hasVisibleChildren || !expandedNodeIds.contains(sidebarNodeId)) {
            return;
        }

        for (TaxonomyNode child : taxonomy.childrenOf(node.id())) {
            addBiomeNode(items, sourceNamespace, child, depth + 1, taxonomy);
        }
    }

    private boolean hasChildrenForSection(CatalogSource source, SourceSection section) {
        // The switch has no default, so it names every SourceSection constant; adding a constant
        // will not compile until a case is added here.
        return switch (section) {
            case OVERVIEW -> false;
            case BLOCKS -> hasVisibleCollectionChildren(source.namespace(), section, BLOCK_COLLECTION_ROOTS);
            case ITEMS -> hasVisibleCollectionChildren(source.namespace(), section, ITEM_COLLECTION_ROOTS);
            case REDSTONE -> hasVisibleCollectionChildren(source.namespace(), section,
                    ClientDexState.get().catalog().blockCollection().childrenOf(REDSTONE_COLLECTION_ROOT));
            case BIOMES -> hasVisibleBiomeChildren();
        };
    }

    private boolean hasVisibleCollectionChildren(
            String sourceNamespace,
            SourceSection section,
            List<String> collectionIds
    ) {
        // True as soon as one listed collection has a positive total for this source and section.
        for (String collectionId : collectionIds) {
            if (collectionStats(sourceNamespace, section, collectionId)[1] > 0) {
                return true;
            }
        }
        return false;
    }

    private boolean hasVisibleCollectionChildren(
            String sourceNamespace,
            SourceSection section,
            String nodeId,
            BlockCollection blockCollection
    ) {
        // Same test as above, over the direct children of nodeId.
        for (String childId : blockCollection.childrenOf(nodeId)) {
            if (collectionStats(sourceNamespace, section, childId)[1] > 0) {
                return true;
            }
        }
        return false;
    }

    private boolean hasVisibleBiomeChildren() {
        // True when any dimension node under the WORLD_CONTEXT root has a counted entry.
        var taxonomy = ClientDexState.get().catalog().taxonomy();
        String worldContextRootId = BlocodexTaxonomyBuilder.facetRootId("WORLD_CONTEXT");
        for (TaxonomyNode node : taxonomy.childrenOf(worldContextRootId)) {
            int[] stats = biomeStatsCache.get(node.id());
            if (stats != null && stats[1] > 0) {
                return true;
            }
        }
        return false;
    }

    private void rebuildStatsCaches() {
        // Each of the three reads only catalog and discovery state and writes its own cache, so
        // their order does not matter.
        rebuildSectionStats();
        rebuildCollectionStats();
        rebuildBiomeStats();
    }

    private void rebuildSectionStats() {
        var catalog = ClientDexState.get().catalog();
        Map<String, int[]> sourceStats = new LinkedHashMap<>();
        Map<SectionStatsKey, int[]> sectionStats = new LinkedHashMap<>();

        // Source totals count every catalog entry by its namespace in one pass.
        for (BlocEntry entry : catalog.entries()) {
            boolean discovered = ClientDexState.get().isDiscovered(entry.blockId());
            incrementStats(sourceStats, entry.sourceNamespace(), discovered);
        }

        // Section totals use entriesForSourceAndSection, so an entry listed in several sections
        // counts in each.
        for (CatalogSource source : catalog.sources()) {
            for (SourceSection section : source.sections()) {
                sectionStats.put(
                        new SectionStatsKey(source.namespace(), section),
                        discoveredTotal(catalog.entriesForSourceAndSection(source.namespace(), section)));
            }
        }

        sourceStatsCache = Map.copyOf(sourceStats);
        sectionStatsCache = Map.copyOf(sectionStats);
    }

    private void rebuildCollectionStats() {
        var blockCollection = ClientDexState.get().catalog().blockCollection();
        Map<CollectionStatsKey, int[]> stats = new LinkedHashMap<>();

        // Count each entry per source and section; redstone collections are also counted under the redstone section.
        for (BlocEntry entry : ClientDexState.get().catalog().entries()) {
            boolean discovered = ClientDexState.get().isDiscovered(entry.blockId());
            // The section comes from entry kind alone: item entries count under ITEMS, all others
            // under BLOCKS.
            SourceSection section = entry.isItemEntry() ? SourceSection.ITEMS : SourceSection.BLOCKS;
            // An entry matching two leaves under one parent counts once at that parent.
            Set<CollectionStatsKey> counted = new LinkedHashSet<>();

            // Each matching leaf adds itself and all ancestors to the entry's key set.
            for (String leafId : blockCollection.matchingLeafCollections(entry.blockId())) {
                Set<String> ancestorIds = blockCollection.selfAndAncestors(leafId);
                for (String collectionId : ancestorIds) {
                    counted.add(new CollectionStatsKey(entry.sourceNamespace(), section, collectionId));
                }
                // When a chain reaches the redstone root, the same ids are added again under
                // SourceSection.REDSTONE, so one entry can count under both Blocks and Redstone.
                if (!ancestorIds.contains(REDSTONE_COLLECTION_ROOT)) {
                    continue;
                }
                for (String collectionId : ancestorIds) {
                    counted.add(new CollectionStatsKey(entry.sourceNamespace(), SourceSection.REDSTONE, collectionId));
                }
            }
            // Incrementing only after the set is complete means each key rises by exactly one per
            // entry.
            for (CollectionStatsKey key : counted) {
                incrementStats(stats, key, discovered);
            }
        }

        collectionStatsCache = Map.copyOf(stats);
    }

    private void rebuildBiomeStats() {
        var taxonomy = ClientDexState.get().catalog().taxonomy();
        Map<String, int[]> stats = new LinkedHashMap<>();

        // Only the minecraft source's Biomes entries are counted, so biome totals never include
        // other namespaces.
        for (BlocEntry entry : ClientDexState.get()
                .catalog()
                .entriesForSourceAndSection("minecraft", SourceSection.BIOMES)) {
            boolean discovered = ClientDexState.get().isDiscovered(entry.blockId());

            // Walk up the taxonomy tree for each WORLD_CONTEXT node this biome belongs to.
            // Deduplicate ancestors shared between overlapping chains (e.g. forest under overworld).
            Set<String> counted = new LinkedHashSet<>();
            // Each WORLD_CONTEXT node walks upward through its first parent only; stopping at an
            // already counted node is enough because everything above it was counted on the
            // earlier walk.
            for (String nodeId : entry.categoryIdsForFacet("WORLD_CONTEXT")) {
                Optional<TaxonomyNode> current = taxonomy.findNode(nodeId);
                while (current.isPresent()) {
                    TaxonomyNode node = current.get();
                    if (!counted.add(node.id())) {
                        break; // ancestor already counted via another chain
                    }
                    incrementStats(stats, node.id(), discovered);
                    current = node.parentIds().isEmpty()
                            ? Optional.empty()
                            : taxonomy.findNode(node.parentIds().get(0));
                }
            }
        }

        biomeStatsCache = Map.copyOf(stats);
    }

    private int[] statsForSource(String namespace) {
        // Missing keys give a new {0, 0} rather than null, so callers can index the array
        // directly.
        return sourceStatsCache.getOrDefault(namespace, emptyStats());
    }

    private int[] statsForSection(String namespace, SourceSection section) {
        return sectionStatsCache.getOrDefault(new SectionStatsKey(namespace, section), emptyStats());
    }

    private int[] statsForSourceGroup(String namespace, String groupId) {
        // Merges the group's sections by block id so an entry in both counts once; this is
        // computed on every call, not cached, once per visible group row per frame.
        MinecraftSidebarGroup group = minecraftSidebarGroup(groupId);
        if (group == null) {
            return emptyStats();
        }

        Map<String, BlocEntry> uniqueEntries = new LinkedHashMap<>();
        for (SourceSection section : group.sections()) {
            for (BlocEntry entry : ClientDexState.get().catalog().entriesForSourceAndSection(namespace, section)) {
                uniqueEntries.putIfAbsent(entry.blockId(), entry);
            }
        }
        return discoveredTotal(new ArrayList<>(uniqueEntries.values()));
    }

    private int[] collectionStats(String namespace, SourceSection section, String nodeId) {
        return collectionStatsCache.getOrDefault(new CollectionStatsKey(namespace, section, nodeId), emptyStats());
    }

    private int[] discoveredTotal(List<BlocEntry> entries) {
        // Returns {discovered, total}, the same layout as the caches.
        int discovered = 0;
        int total = 0;
        for (BlocEntry entry : entries) {
            if (ClientDexState.get().isDiscovered(entry.blockId())) {
                discovered++;
            }
            total++;
        }
        return new int[]{discovered, total};
    }

    private class_2561 compactProgressLabel(int discovered, int total) {
        // Plain "12/40" text with no translation.
        return class_2561.method_43470(discovered + "/" + total);
    }

    private void renderDashboard(class_332 graphics, int mouseX, int mouseY) {
        // Lays out top to bottom, advancing y after each line: heading, count, experience-style
        // bar, followed list, then recent discoveries if a text line still fits.
        UiRect area = layout.contentArea();
        int x = area.x() + INNER_PADDING;
        int y = area.y() + INNER_PADDING;
        int w = area.width() - (INNER_PADDING * 2);
        int bottom = area.bottom() - INNER_PADDING;

        int[] overallStats = discoveredTotal(new ArrayList<>(ClientDexState.get().catalog().entries()));
        // Overall progress header + bar
        graphics.method_51439(this.field_22793, class_2561.method_43471("screen.blocodex.dashboard.global_progress"), x, y, colTextDark(), false);
        y += this.field_22793.field_2000 + 2;
        graphics.method_51439(this.field_22793, class_2561.method_43469("screen.blocodex.summary",
                overallStats[0], overallStats[1]), x, y, colTextMuted(), false);
        y += this.field_22793.field_2000 + 3;
        y = renderVanillaExperienceBar(graphics, x, y, w, overallStats[0], overallStats[1]);
        y += INNER_PADDING;

        // ── Followed / tracked sections summary ──
        y = renderFollowedSummary(graphics, x, y, w, bottom);

        // Stops when the followed list has used the space, so the recent heading is never drawn
        // half off.
        if (y >= bottom - this.field_22793.field_2000) {
            return;
        }

        graphics.method_51439(this.field_22793, class_2561.method_43471("screen.blocodex.dashboard.recent"), x, y, colTextDark(), false);
        y += this.field_22793.field_2000 + 4;
        renderRecentDiscoveries(graphics, mouseX, mouseY, x, y, w, bottom);
    }

    private void renderViewport(class_332 graphics, int mouseX, int mouseY) {
        // The click handler rebuilds this same card rectangle, so its wiki button hit test matches
        // what is drawn.
        UiRect card = new UiRect(
                layout.contentArea().x() + INNER_PADDING,
                layout.contentArea().y() + INNER_PADDING,
                layout.contentArea().width() - INNER_PADDING * 2,
                layout.contentArea().height() - INNER_PADDING * 2);
        drawInventoryPanel(graphics, card);

        ViewportTarget target = viewportTarget();
        boolean searching = !normalizedSearchQuery().isEmpty();
        if (target == null) {
            renderViewportEmpty(graphics, card, searching);
            return;
        }
        renderViewportTarget(graphics, card, target, mouseX, mouseY);
        // The wiki button appears only for DISCOVERED catalog entries with a valid URL.
        WikiLinkTarget wikiTarget = wikiLinkTarget(target.catalogEntry());
        if (wikiTarget != null) {
            renderWikiButton(graphics, wikiButtonRect(card), wikiTarget, mouseX, mouseY);
        }
    }

    private void renderSourceOverview(class_332 graphics, int mouseX, int mouseY) {
        // Returns quietly when the namespace is missing from the catalog.
        var source = currentSource().orElse(null);
        if (source == null) {
            return;
        }

        UiRect area = layout.contentArea();
        int x = area.x() + INNER_PADDING;
        int y = area.y() + INNER_PADDING;
        int w = area.width() - (INNER_PADDING * 2);

        graphics.method_51439(this.field_22793, class_2561.method_43470(source.displayName()), x, y, colTextDark(), false);
        y += this.field_22793.field_2000 + 2;
        graphics.method_51439(this.field_22793, labeledLine("screen.blocodex.source.namespace",
                class_2561.method_43470(source.namespace()), w), x, y, colTextMuted(), false);
        y += this.field_22793.field_2000 + 4;

        // Minecraft gets discovered and seen experience bars instead of section cards.
        if (source.isMinecraft()) {
            renderMinecraftSourceOverview(graphics, x, y, w, source.namespace());
            return;
        }

        int[] stats = statsForSource(source.namespace());
        graphics.method_51439(this.field_22793, compactProgressLabel(stats[0], stats[1]), x, y, colTextMuted(), false);
        y += this.field_22793.field_2000 + 3;
        y = renderProgressBar(graphics, x, y, w, stats[0], stats[1], COL_ACCENT_GREEN);
        y += INNER_PADDING;

        // Card positions come from buildSourceOverviewCards, which sourceOverviewCardAt also uses
        // for clicks.
        for (SourceOverviewCard card : buildSourceOverviewCards(source)) {
            renderSourceOverviewCard(graphics, mouseX, mouseY, card);
        }
    }

    private void renderMinecraftSourceOverview(class_332 graphics, int x, int y, int width, String namespace) {
        // Totals come from entriesForSource, so they cover every section of the namespace at once.
        SourceOverviewProgressStats stats = sourceOverviewProgressStats(namespace);

        graphics.method_51439(this.field_22793,
                class_2561.method_43471("screen.blocodex.source.blocks_discovered"),
                x, y, colTextDark(), false);
        y += this.field_22793.field_2000 + 2;
        graphics.method_51439(this.field_22793,
                compactProgressLabel(stats.discoveredEntries(), stats.totalEntries()),
                x, y, colTextMuted(), false);
        y += this.field_22793.field_2000 + 3;
        y = renderVanillaExperienceBar(graphics, x, y, width, stats.discoveredEntries(), stats.totalEntries());
        y += INNER_PADDING;

        graphics.method_51439(this.field_22793,
                class_2561.method_43471("screen.blocodex.source.blocks_seen"),
                x, y, colTextDark(), false);
        y += this.field_22793.field_2000 + 2;
        graphics.method_51439(this.field_22793,
                compactProgressLabel(stats.seenEntries(), stats.totalEntries()),
                x, y, colTextMuted(), false);
        y += this.field_22793.field_2000 + 3;
        renderVanillaExperienceBar(graphics, x, y, width, stats.seenEntries(), stats.totalEntries());
    }

    private int renderFollowedSummary(class_332 graphics, int x, int y, int w, int bottom) {
        // Returns the y below its block so the caller can place the next heading; it stops early,
        // returning the current y, once the next line would reach bottom.
        if (y + this.field_22793.field_2000 >= bottom) {
            return y;
        }

        graphics.method_51439(this.field_22793,
                class_2561.method_43471("screen.blocodex.dashboard.followed"),
                x, y, colTextDark(), false);
        y += this.field_22793.field_2000 + 3;

        var trackedSummaries = resolveTrackedSummaries(BlocodexPrefs.get().trackedSections());
        if (trackedSummaries.isEmpty()) {
            // With nothing resolvable tracked, a wrapped hint is shown instead, wrapping to at
            // least 40 pixels.
            var hint = this.field_22793.method_1728(
                    class_2561.method_43471("screen.blocodex.dashboard.followed_hint"),
                    Math.max(40, w));
            for (var line : hint) {
                if (y + this.field_22793.field_2000 >= bottom) {
                    return y;
                }
                graphics.method_51430(this.field_22793, line, x, y, colTextMuted(), false);
                y += this.field_22793.field_2000 + 1;
            }
            return y + 5;
        }

        for (var summary : trackedSummaries) {
            if (y + this.field_22793.field_2000 >= bottom) {
                return y;
            }
            // Each line reads like "★ Stone  12/40  Blocks", trimmed to the width with an
            // ellipsis.
            String line = "\u2605 " + summary.label() + "  " + summary.stats()[0] + "/" + summary.stats()[1];
            if (summary.contextLabel() != null) {
                line += "  " + summary.contextLabel();
            }
            graphics.method_51433(this.field_22793, trimStringToWidth(line, w),
                    x, y, colTextMuted(), false);
            y += this.field_22793.field_2000 + 1;
        }
        return y + 6;
    }

    private List<TrackedSectionSummary> resolveTrackedSummaries(Set<String> trackedSectionIds) {
        var results = new ArrayList<TrackedSectionSummary>();
        var blockCollection = ClientDexState.get().catalog().blockCollection();
        var taxonomy = ClientDexState.get().catalog().taxonomy();

        for (String trackId : trackedSectionIds) {
            // Track ids are split on "|" as kind|namespace|section|nodeId; the limit of 4 leaves
            // any further "|" inside the last part, and ids with fewer than three parts are
            // skipped.
            var parts = trackId.split("\\|", 4);
            if (parts.length < 3) {
                continue;
            }
            // Unknown kinds and tracks that resolve to null, such as zero-count ones, are left out
            // of the dashboard.
            TrackedSectionSummary summary = switch (parts[0]) {
                case "section" -> resolveTrackedSourceSection(parts[1], parseSourceSection(parts[2]));
                case "collection" -> parts.length >= 4
                        ? resolveTrackedCollection(parts[1], parseSourceSection(parts[2]), parts[3], blockCollection)
                        : null;
                case "collection_auto" -> resolveLegacyTrackedCollection(parts[1], parts[2], blockCollection);
                case "biome" -> resolveTrackedBiome(parts[1], parts[2], taxonomy);
                default -> null;
            };
            if (summary != null) {
                results.add(summary);
            }
        }

        return results;
    }

    private TrackedSectionSummary resolveTrackedSourceSection(String namespace, SourceSection section) {
        // Tracks for non-grid or unparseable sections, or sections with no entries, are dropped.
        if (section == null || !section.isGridSection()) {
            return null;
        }
        int[] stats = statsForSection(namespace, section);
        if (stats[1] <= 0) {
            return null;
        }
        return new TrackedSectionSummary(
                class_2561.method_43471(section.labelKey()).getString(),
                null,
                stats);
    }

    private TrackedSectionSummary resolveTrackedCollection(
            String namespace,
            SourceSection section,
            String nodeId,
            BlockCollection blockCollection
    ) {
        // Only BLOCKS, ITEMS and REDSTONE collection tracks resolve; the label falls back to the
        // raw node id when the collection is not found.
        if (section == null || (section != SourceSection.BLOCKS && section != SourceSection.ITEMS && section != SourceSection.REDSTONE)) {
            return null;
        }
        int[] stats = collectionStats(namespace, section, nodeId);
        if (stats[1] <= 0) {
            return null;
        }
        String label = blockCollection.findById(nodeId)
                .map(entry -> class_2561.method_43471(entry.labelKey()).getString())
                .orElse(nodeId);
        String contextLabel = class_2561.method_43471(section.labelKey()).getString();
        return new TrackedSectionSummary(label, contextLabel, stats);
    }

    private TrackedSectionSummary resolveLegacyTrackedCollection(
            String namespace,
            String nodeId,
            BlockCollection blockCollection
    ) {
        // Legacy ids lack a section, so Blocks, then Items, then Redstone is tried and the first
        // with a positive count wins.
        var blocksSummary = resolveTrackedCollection(namespace, SourceSection.BLOCKS, nodeId, blockCollection);
        if (blocksSummary != null) {
            return blocksSummary;
        }
        var itemsSummary = resolveTrackedCollection(namespace, SourceSection.ITEMS, nodeId, blockCollection);
        if (itemsSummary != null) {
            return itemsSummary;
        }
        return resolveTrackedCollection(namespace, SourceSection.REDSTONE, nodeId, blockCollection);
    }

    private TrackedSectionSummary resolveTrackedBiome(String namespace, String nodeId, BlocodexTaxonomy taxonomy) {
        // Reads the same cache as the sidebar; the label falls back to the raw node id.
        int[] stats = biomeStatsCache.get(nodeId);
        if (stats == null || stats[1] <= 0) {
            return null;
        }
        String label = taxonomy.findNode(nodeId)
                .map(node -> class_2561.method_43471(node.labelKey()).getString())
                .orElse(nodeId);
        String contextLabel = class_2561.method_43471(SourceSection.BIOMES.labelKey()).getString();
        return new TrackedSectionSummary(label, contextLabel, stats);
    }

    private SourceSection parseSourceSection(String value) {
        // valueOf is case-sensitive, so only exact constant names such as BLOCKS parse; anything
        // else gives null, which the resolvers reject.
        try {
            return SourceSection.valueOf(value);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    private void renderRecentDiscoveries(class_332 graphics, int mouseX, int mouseY, int x, int startY, int width, int bottom) {
        // Up to 12 entries in 18-pixel cells with 2-pixel gaps and at most 8 columns. Example:
        // width 151 gives (151 + 2) / 20 = 7 columns.
        List<BlocEntry> recent = recentlyDiscovered(12);
        if (recent.isEmpty()) {
            graphics.method_51439(this.field_22793, class_2561.method_43471("screen.blocodex.dashboard.no_discoveries"),
                    x, startY, colTextMuted(), false);
            return;
        }
        int gap = 2;
        int cols = Math.max(1, Math.min(8, (width + gap) / (CELL_SIZE + gap)));

        for (int index = 0; index < recent.size(); index++) {
            int col = index % cols;
            int row = index / cols;
            int cx = x + col * (CELL_SIZE + gap);
            int cy = startY + row * (CELL_SIZE + gap);
            // Stops at the first cell that would pass bottom; later entries are not drawn.
            if (cy + CELL_SIZE > bottom) break;
            renderRecentDiscoveryCell(graphics, mouseX, mouseY, recent.get(index), cx, cy);
        }
    }

    private void renderRecentDiscoveryCell(class_332 graphics, int mouseX, int mouseY, BlocEntry entry, int x, int y) {
        // The tooltip is drawn from inside the cell loop while hovering, reusing the grid's
        // tooltip lines.
        boolean hovered = mouseX >= x && mouseX < x + CELL_SIZE && mouseY >= y && mouseY < y + CELL_SIZE;
        renderVanillaSlot(graphics, x, y);
        var stack = entryStack(entry);
        if (!stack.method_7960()) {
            graphics.method_51427(stack, x + ITEM_OFFSET, y + ITEM_OFFSET);
        }
        if (hovered) {
            graphics.method_25294(x + ITEM_OFFSET, y + ITEM_OFFSET, x + ITEM_OFFSET + 16, y + ITEM_OFFSET + 16, COL_HOV_OVERLAY);
            graphics.method_64038(this.field_22793, tooltipLines(entry), Optional.empty(), mouseX, mouseY);
        }
    }

    private String sourceBadge(BlocEntry entry) {
        // Falls back to the raw namespace when the source is not in the catalog.
        return ClientDexState.get().catalog().findSource(entry.sourceNamespace())
                .map(CatalogSource::displayName)
                .orElse(entry.sourceNamespace());
    }

    private String entryTypeBadge(BlocEntry entry) {
        return class_2561.method_43471(entry.isBlockEntry()
                ? "screen.blocodex.entry_type.block"
                : "screen.blocodex.entry_type.item").getString();
    }

    private List<SourceOverviewCard> buildSourceOverviewCards(CatalogSource source) {
        // Minecraft has no cards because its overview is drawn differently, so
        // sourceOverviewCardAt finds nothing there either.
        if (source.isMinecraft()) {
            return List.of();
        }

        UiRect area = layout.contentArea();
        int x = area.x() + INNER_PADDING;
        int y = sourceOverviewCardsStartY();
        int width = area.width() - (INNER_PADDING * 2);
        int gap = 6;
        // One column for a single section, otherwise two. Example: content width 151 and three
        // sections give cards (151 - 6) / 2 = 72 wide, the third at column 0 of row 1, 58 pixels
        // lower.
        int columns = source.sections().size() <= 2 ? source.sections().size() : 2;
        int cardWidth = columns <= 1 ? width : (width - gap) / columns;
        int cardHeight = 52;

        List<SourceOverviewCard> cards = new ArrayList<>();
        for (int index = 0; index < source.sections().size(); index++) {
            SourceSection section = source.sections().get(index);
            int col = columns <= 1 ? 0 : index % columns;
            int row = columns <= 1 ? index : index / columns;
            UiRect rect = new UiRect(
                    x + col * (cardWidth + gap),
                    y + row * (cardHeight + gap),
                    cardWidth,
                    cardHeight);
            cards.add(new SourceOverviewCard(source, section, rect, statsForSection(source.namespace(), section)));
        }
        return List.copyOf(cards);
    }

    private int sourceOverviewCardsStartY() {
        // Below the title, namespace and progress lines plus the overall progress bar
        return layout.contentArea().y() + INNER_PADDING
                + this.field_22793.field_2000 * 3
                + 25;
    }

    private void renderSourceOverviewCard(class_332 graphics, int mouseX, int mouseY, SourceOverviewCard card) {
        boolean hovered = card.rect().contains(mouseX, mouseY);
        drawInteractivePanel(graphics, card.rect(), hovered);

        int x = card.rect().x() + 6;
        int y = card.rect().y() + 5;
        int maxW = card.rect().width() - 12;

        class_2561 label = class_2561.method_43471(card.section().labelKey());
        graphics.method_51439(this.field_22793, trimToWidth(label, maxW), x, y, colTextDark(), false);
        y += this.field_22793.field_2000 + 3;
        graphics.method_51439(this.field_22793, compactProgressLabel(card.stats()[0], card.stats()[1]), x, y, colTextMuted(), false);
        // The bar is pinned to the card bottom: on a 52-pixel card it starts 52 - 6 - 5 = 41
        // pixels below the top.
        int barY = card.rect().bottom() - PROGRESS_BAR_HEIGHT - PROGRESS_BAR_CARD_BOTTOM_MARGIN;
        renderProgressBar(graphics, x, barY, maxW, card.stats()[0], card.stats()[1], COL_ACCENT_BLUE);
    }

    private int renderProgressBar(class_332 graphics, int x, int y, int w, int value, int max, int filledColor) {
        // Fill width is value * w / max in long arithmetic, truncated, with nothing filled when
        // max is 0. Example: 3 of 8 over 100 pixels fills 37.
        graphics.method_25294(x, y, x + w, y + PROGRESS_BAR_HEIGHT, COL_PANEL_SH);
        if (max > 0) {
            graphics.method_25294(x, y, x + (int) ((long) value * w / max), y + PROGRESS_BAR_HEIGHT, filledColor);
        }
        return y + PROGRESS_BAR_HEIGHT + 2;
    }

    private int renderVanillaExperienceBar(class_332 graphics, int x, int y, int width, int value, int max) {
        int barWidth = Math.max(1, width);
        // The background is stretched over the width; the first ratio * 182 source columns of the
        // progress texture are stretched over ratio * width pixels. Example: 25 of 100 over 131
        // pixels fills round(32.75) = 33 pixels from round(45.5) = 46 columns.
        double ratio = max > 0 ? class_3532.method_15350((double) value / (double) max, 0.0d, 1.0d) : 0.0d;
        int filledWidth = class_3532.method_15340((int) Math.round(barWidth * ratio), 0, barWidth);
        int sourceFilledWidth = class_3532.method_15340((int) Math.round(EXPERIENCE_BAR_TEXTURE_W * ratio), 0, EXPERIENCE_BAR_TEXTURE_W);

        blitTextureRegion(
                graphics,
                EXPERIENCE_BAR_BACKGROUND_TEXTURE,
                x,
                y,
                barWidth,
                EXPERIENCE_BAR_TEXTURE_H,
                0,
                0,
                EXPERIENCE_BAR_TEXTURE_W,
                EXPERIENCE_BAR_TEXTURE_H,
                EXPERIENCE_BAR_TEXTURE_W,
                EXPERIENCE_BAR_TEXTURE_H);

        if (filledWidth > 0 && sourceFilledWidth > 0) {
            blitTextureRegion(
                    graphics,
                    EXPERIENCE_BAR_PROGRESS_TEXTURE,
                    x,
                    y,
                    filledWidth,
                    EXPERIENCE_BAR_TEXTURE_H,
                    0,
                    0,
                    sourceFilledWidth,
                    EXPERIENCE_BAR_TEXTURE_H,
                    EXPERIENCE_BAR_TEXTURE_W,
                    EXPERIENCE_BAR_TEXTURE_H);
        }

        return y + EXPERIENCE_BAR_TEXTURE_H + 2;
    }

    // ── Grid ────────────────────────────────────────────────────────────────────

    private void renderGrid(class_332 graphics, int mouseX, int mouseY, List<BlocEntry> filtered) {
        // Every gridRows x gridCols slot is drawn even when empty; index row * gridCols + col maps
        // row by row into the visible window.
        UiRect ga = layout.gridArea();
        List<BlocEntry> visible = visibleEntries(filtered);
        graphics.method_44379(ga.x(), ga.y(), ga.right(), ga.bottom());
        for (int row = 0; row < layout.gridRows(); row++) {
            for (int col = 0; col < layout.gridCols(); col++) {
                int idx = row * layout.gridCols() + col;
                int cx = ga.x() + col * CELL_SIZE;
                int cy = ga.y() + row * CELL_SIZE;

                renderVanillaSlot(graphics, cx, cy);

                if (idx < visible.size()) {
                    BlocEntry entry = visible.get(idx);
                    boolean hov = mouseX >= cx && mouseX < cx + CELL_SIZE && mouseY >= cy && mouseY < cy + CELL_SIZE;
                    boolean sel = entry.blockId().equals(selectedId);

                    // UNDISCOVERED entries show a question-mark box instead of their icon.
                    if (hidesEntryInformation(entry)) {
                        renderHiddenEntrySlot(graphics, cx + ITEM_OFFSET, cy + ITEM_OFFSET, 16);
                    } else {
                        var stack = entryStack(entry);
                        if (!stack.method_7960()) {
                            graphics.method_51427(stack, cx + ITEM_OFFSET, cy + ITEM_OFFSET);
                        }
                        // The veil depends on the visual state; DISCOVERED gives 0, which draws
                        // nothing.
                        int overlay = overlayColor(ClientDexState.get().visualStateFor(entry.blockId()));
                        if (overlay != 0) {
                            graphics.method_25294(cx + ITEM_OFFSET, cy + ITEM_OFFSET,
                                    cx + ITEM_OFFSET + 16, cy + ITEM_OFFSET + 16, overlay);
                        }
                    }

                    // The selected cell gets a tint and a one-pixel outline, and hovering it shows
                    // no tooltip.
                    if (sel) {
                        graphics.method_25294(cx + ITEM_OFFSET, cy + ITEM_OFFSET, cx + CELL_SIZE - ITEM_OFFSET, cy + CELL_SIZE - ITEM_OFFSET, 0x40FFAA00);
                        graphics.method_25294(cx, cy, cx + CELL_SIZE, cy + 1, COL_SEL_OUTLINE);
                        graphics.method_25294(cx, cy + CELL_SIZE - 1, cx + CELL_SIZE, cy + CELL_SIZE, COL_SEL_OUTLINE);
                        graphics.method_25294(cx, cy, cx + 1, cy + CELL_SIZE, COL_SEL_OUTLINE);
                        graphics.method_25294(cx + CELL_SIZE - 1, cy, cx + CELL_SIZE, cy + CELL_SIZE, COL_SEL_OUTLINE);
                    } else if (hov) {
                        graphics.method_25294(cx + ITEM_OFFSET, cy + ITEM_OFFSET, cx + ITEM_OFFSET + 16,
                                cy + ITEM_OFFSET + 16, COL_HOV_OVERLAY);
                        graphics.method_64038(this.field_22793, tooltipLines(entry), Optional.empty(), mouseX, mouseY);
                    }
                }
            }
        }
        // The empty message is drawn before method_44380, inside the same bracket as the cells.
        if (filtered.isEmpty()) {
            class_2561 empty = class_2561.method_43471("screen.blocodex.empty");
            graphics.method_51439(this.field_22793, empty, ga.x() + 4, ga.y() + 4, colTextMuted(), false);
        }
        graphics.method_44380();
        // The scroller lies outside gridArea, so it is drawn after the bracket closes.
        renderGridScroller(graphics, filtered);
    }

    private void renderGridScroller(class_332 graphics, List<BlocEntry> filtered) {
        if (layout == null) {
            return;
        }
        UiRect scroller = layout.gridScroller();
        UiRect thumb = gridScrollerThumbRect(filtered);
        renderScroller(graphics, scroller.x(), scroller.y(), scroller.width(), scroller.height(), thumb.y(), thumb.height());
    }

    // ── Detail panel ────────────────────────────────────────────────────────────

    private void renderDetailPanel(class_332 graphics, int mouseX, int mouseY) {
        // Drawn over the sidebar's own rectangle, only in grid views with a selection.
        if (!isGridView()) return;
        BlocEntry entry = selectedEntry();
        if (entry == null) return;

        int dpW = layout.sidebar().width();
        int dpH = layout.sidebar().height();
        int dpX = layout.sidebar().x();
        int dpY = layout.sidebar().y();
        UiRect panelRect = new UiRect(dpX, dpY, dpW, dpH);
        WikiLinkTarget wikiTarget = wikiLinkTarget(entry);
        UiRect wikiButtonRect = wikiTarget == null ? null : wikiButtonRect(panelRect);
        // The summary replaces the detail lines only while the pointer is on the wiki button and a
        // summary exists.
        boolean showWikiSummary = wikiTarget != null
                && wikiButtonRect != null
                && wikiButtonRect.contains(mouseX, mouseY)
                && hasWikiSummary(wikiTarget.entry());
        // Mouse over the sidebar: hide the panel so the list underneath is usable, except near the wiki button.
        if (panelRect.contains(mouseX, mouseY) && !containsWithMargin(wikiButtonRect, mouseX, mouseY, WIKI_BUTTON_HOVER_MARGIN)) return;

        // Drop shadow
        graphics.method_25294(dpX + 3, dpY + 3, dpX + dpW + 3, dpY + dpH + 3, 0x70000000);
        drawInventoryPanel(graphics, dpX, dpY, dpW, dpH);

        boolean isItem = entry.isItemEntry();
        var status = ClientDexState.get().statusFor(entry.blockId());
        var stats = ClientDexState.get().statsFor(entry.blockId());

        int cx = dpX + INNER_PADDING;
        int cy = dpY + INNER_PADDING;
        int maxW = dpW - INNER_PADDING * 2;

        // Large preview frame (adaptive to panel size)
        int previewSize = Math.max(PREVIEW_FRAME_MIN, Math.min(PREVIEW_FRAME_MAX, Math.min(maxW, dpH - INNER_PADDING * 3 - this.field_22793.field_2000 * 5)));
        int previewX = cx + (maxW - previewSize) / 2;
        if (hidesEntryInformation(entry)) {
            renderHiddenEntryPreview(graphics, previewX, cy, previewSize);
        } else if (isItem) {
            renderFramedItemPreview(graphics, previewX, cy, previewSize, entryStack(entry));
        } else {
            // The tint darkens the block render for seen and unknown states; discovered blocks are
            // drawn untinted.
            int tint = switch (ClientDexState.get().visualStateFor(entry.blockId())) {
                case DISCOVERED -> 0xFFFFFFFF;
                case SEEN_IN_LOADED_WORLD -> 0xFF8A8A8A;
                case UNKNOWN -> 0xFF1A1A1A;
            };
            renderFramedBlockPreview(graphics, previewX, cy, previewSize, entry.blockId(), tint);
        }

        int lineY = cy + previewSize + 6;
        int lineH = this.field_22793.field_2000 + 3;
        int bottom = dpY + dpH - INNER_PADDING;
        class_2561 localizedWikiSummary = localizedWikiSummary(entry);

        // detailLine returns y unchanged once a line would pass bottom, so every later line stops
        // drawing without extra checks.
        lineY = detailLine(graphics, trimToWidth(entryDisplayName(entry), maxW), cx, lineY, colTextDark(), bottom, lineH);
        if (showWikiSummary) {
            renderWikiSummary(graphics, localizedWikiSummary, cx, lineY, maxW, bottom);
        } else if (hidesEntryInformation(entry)) {
            lineY = detailLine(graphics, labeledLine("screen.blocodex.status", statusLabel(status), maxW),
                    cx, lineY, statusColor(status), bottom, lineH);
            detailLine(graphics, trimToWidth(class_2561.method_43471("screen.blocodex.note_hidden_until_discovered"), maxW),
                    cx, lineY, colTextMuted(), bottom, lineH);
        } else {
            lineY = detailLine(graphics, labeledLine("screen.blocodex.status", statusLabel(status), maxW),
                    cx, lineY, statusColor(status), bottom, lineH);

            lineY = detailLine(graphics, labeledLine("screen.blocodex.entry_type", class_2561.method_43470(entryTypeBadge(entry)), maxW),
                    cx, lineY, colTextGray(), bottom, lineH);
            lineY = detailLine(graphics, labeledLine("screen.blocodex.source", class_2561.method_43470(sourceBadge(entry)), maxW),
                    cx, lineY, colTextGray(), bottom, lineH);
            // Family and biome lines are null when nothing applies, and detailLineIfPresent then
            // skips them.
            lineY = detailLineIfPresent(graphics, labeledMetadataLine(entry, maxW), cx, lineY, colTextGray(), bottom, lineH);
            lineY = detailLineIfPresent(graphics, biomeMetadataLine(entry, maxW), cx, lineY, colTextMuted(), bottom, lineH);

            // Discovery stats
            if (stats != null) {
                lineY = detailLine(graphics, labeledLine("screen.blocodex.total_found",
                        class_2561.method_43470(Integer.toString(stats.totalFound())), maxW),
                        cx, lineY, colTextGray(), bottom, lineH);
            }
            if (stats != null && stats.firstDiscoveryGameTime().isPresent()) {
                lineY = detailLine(graphics, labeledLine("screen.blocodex.first_discovery_time",
                        class_2561.method_43470(formatGameTime(stats.firstDiscoveryGameTime().get())), maxW),
                        cx, lineY, colTextMuted(), bottom, lineH);
            }

            // Variant grid
            List<String> variantIds = entry.variantBlockIds();
            // The variant block appears only if its heading fits; cells wrap at maxW / 18 columns
            // and stop at the first row past bottom.
            if (!variantIds.isEmpty() && lineY + this.field_22793.field_2000 + 2 <= bottom) {
                lineY += 2;
                lineY = detailLine(graphics, class_2561.method_43471("screen.blocodex.variants"),
                        cx, lineY, colTextMuted(), bottom, lineH);
                int cols = Math.max(1, maxW / CELL_SIZE);
                for (int vi = 0; vi < variantIds.size(); vi++) {
                    int vx = cx + (vi % cols) * CELL_SIZE;
                    int vy = lineY + (vi / cols) * CELL_SIZE;
                    if (vy + CELL_SIZE > bottom) break;
                    var vid = class_2960.method_12829(variantIds.get(vi));
                    if (vid == null) continue;
                    class_1799 variantStack;
                    // Variant ids resolve as blocks first, then items; unparseable or unregistered
                    // ids are skipped.
                    if (class_7923.field_41175.method_10250(vid)) {
                        variantStack = new class_1799(class_7923.field_41175.method_63535(vid));
                    } else if (class_7923.field_41178.method_10250(vid)) {
                        variantStack = new class_1799(class_7923.field_41178.method_63535(vid));
                    } else {
                        variantStack = class_1799.field_8037;
                    }
                    if (!variantStack.method_7960()) {
                        renderVanillaSlot(graphics, vx, vy);
                        graphics.method_51427(variantStack, vx + ITEM_OFFSET, vy + ITEM_OFFSET);
                        // Simple hover tooltip
                        if (mouseX >= vx && mouseX < vx + CELL_SIZE && mouseY >= vy && mouseY < vy + CELL_SIZE) {
                            graphics.method_64038(this.field_22793,
                                    List.of(variantStack.method_7964()), Optional.empty(), mouseX, mouseY);
                        }
                    }
                }
            }
        }

        if (wikiTarget != null) {
            renderWikiButton(graphics, wikiButtonRect, wikiTarget, mouseX, mouseY);
        }
    }

    private void renderViewportEmpty(class_332 graphics, UiRect rect, boolean searching) {
        // Reserves seven text lines under the preview, two more than the detail panel, so the
        // placeholder frame shrinks sooner on short panels.
        int cx = rect.x() + INNER_PADDING;
        int cy = rect.y() + INNER_PADDING;
        int maxW = rect.width() - INNER_PADDING * 2;
        int availableH = rect.height() - INNER_PADDING * 3;
        int previewSize = Math.max(PREVIEW_FRAME_MIN,
                Math.min(PREVIEW_FRAME_MAX, Math.min(maxW, availableH - this.field_22793.field_2000 * 7)));
        int previewX = cx + (maxW - previewSize) / 2;
        int lineY = cy + previewSize + 6;
        int lineH = this.field_22793.field_2000 + 3;
        int bottom = rect.bottom() - INNER_PADDING;

        renderHiddenEntryPreview(graphics, previewX, cy, previewSize);
        lineY = detailLine(graphics, class_2561.method_43470(UNKNOWN_ENTRY_NAME), cx, lineY, colTextDark(), bottom, lineH);
        lineY = detailLine(graphics, trimToWidth(class_2561.method_43471(
                        searching ? "screen.blocodex.viewport.search_no_match" : "screen.blocodex.viewport.no_block"), maxW),
                cx, lineY, colTextDark(), bottom, lineH);
        detailLine(graphics, trimToWidth(class_2561.method_43471(
                        searching ? "screen.blocodex.viewport.search_hint" : "screen.blocodex.viewport.look_at_block"), maxW),
                cx, lineY, colTextMuted(), bottom, lineH);
    }

    private void renderViewportTarget(class_332 graphics, UiRect rect, ViewportTarget target, int mouseX, int mouseY) {
        BlocEntry entry = target.catalogEntry();
        // Status and stats stay null when the looked-at block has no catalog entry.
        var status = entry == null ? null : ClientDexState.get().statusFor(entry.blockId());
        var stats = entry == null ? null : ClientDexState.get().statsFor(entry.blockId());
        int cx = rect.x() + INNER_PADDING;
        int cy = rect.y() + INNER_PADDING;
        int maxW = rect.width() - INNER_PADDING * 2;
        int availableH = rect.height() - INNER_PADDING * 3;
        int previewSize = Math.max(PREVIEW_FRAME_MIN,
                Math.min(PREVIEW_FRAME_MAX, Math.min(maxW, availableH - this.field_22793.field_2000 * 7)));
        int previewX = cx + (maxW - previewSize) / 2;
        int lineY = cy + previewSize + 6;
        int lineH = this.field_22793.field_2000 + 3;
        int bottom = rect.bottom() - INNER_PADDING;
        BlocEntry summaryEntry = viewportWikiSummaryEntry(entry);
        WikiLinkTarget wikiTarget = wikiLinkTarget(entry);
        UiRect wikiButtonRect = wikiTarget == null ? null : wikiButtonRect(rect);
        // The reverse of the detail panel: a seen entry with a summary shows the summary by
        // default, and hovering the wiki button swaps in the catalog data.
        boolean showBlocodexData = summaryEntry != null
                && wikiButtonRect != null
                && wikiButtonRect.contains(mouseX, mouseY);
        boolean showWikiSummary = summaryEntry != null && !showBlocodexData;

        if (hidesEntryInformation(entry)) {
            renderHiddenEntryPreview(graphics, previewX, cy, previewSize);
        } else {
            // The preview uses the raw looked-at id, so blocks without a catalog entry still
            // render.
            renderFramedBlockPreview(graphics, previewX, cy, previewSize, target.previewBlockId(), 0xFFFFFFFF);
        }

        lineY = detailLine(graphics, trimToWidth(target.displayName(), maxW), cx, lineY, colTextDark(), bottom, lineH);
        if (showWikiSummary) {
            renderWikiSummary(graphics, localizedWikiSummary(summaryEntry), cx, lineY, maxW, bottom);
        } else {
            // Without a catalog entry the status line reads not in catalog in the muted colour.
            lineY = detailLine(graphics,
                    labeledLine("screen.blocodex.status", entry == null
                            ? class_2561.method_43471("screen.blocodex.viewport.not_in_catalog")
                            : statusLabel(status), maxW), cx, lineY,
                    entry == null ? colTextMuted() : statusColor(status), bottom, lineH);

            if (hidesEntryInformation(entry)) {
                detailLine(graphics, trimToWidth(class_2561.method_43471("screen.blocodex.note_hidden_until_discovered"), maxW),
                        cx, lineY, colTextMuted(), bottom, lineH);
            } else {
                // The type is always block here because viewport targets are only ever block
                // entries.
                lineY = detailLine(graphics, labeledLine("screen.blocodex.entry_type",
                                class_2561.method_43471("screen.blocodex.entry_type.block"), maxW),
                        cx, lineY, colTextGray(), bottom, lineH);
                lineY = detailLine(graphics, labeledLine("screen.blocodex.source", class_2561.method_43470(target.sourceLabel()), maxW),
                        cx, lineY, colTextGray(), bottom, lineH);
                lineY = detailLineIfPresent(graphics, labeledMetadataLine(entry, maxW), cx, lineY, colTextGray(), bottom, lineH);
                lineY = detailLineIfPresent(graphics, biomeMetadataLine(entry, maxW), cx, lineY, colTextMuted(), bottom, lineH);
                if (stats != null) {
                    lineY = detailLine(graphics, labeledLine("screen.blocodex.total_found",
                                    class_2561.method_43470(Integer.toString(stats.totalFound())), maxW),
                            cx, lineY, colTextGray(), bottom, lineH);
                }
                if (stats != null && stats.firstDiscoveryGameTime().isPresent()) {
                    detailLine(graphics, labeledLine("screen.blocodex.first_discovery_time",
                                    class_2561.method_43470(formatGameTime(stats.firstDiscoveryGameTime().get())), maxW),
                            cx, lineY, colTextMuted(), bottom, lineH);
                }
            }
        }
    }

    private BlocEntry viewportWikiSummaryEntry(BlocEntry entry) {
        // Summaries show only for entries whose status isSeenOrBetter.
        if (entry == null || !hasWikiSummary(entry)) {
            return null;
        }
        BlocodexBlockStatus status = ClientDexState.get().statusFor(entry.blockId());
        return status != null && status.isSeenOrBetter() ? entry : null;
    }

    private WikiLinkTarget wikiLinkTarget(BlocEntry entry) {
        if (entry == null) {
            return null;
        }
        // Only DISCOVERED entries link out.
        if (ClientDexState.get().statusFor(entry.blockId()) != BlocodexBlockStatus.DISCOVERED) {
            return null;
        }
        if (entry.wikiUrl() == null) {
            return null;
        }
        // URI.create throws IllegalArgumentException on malformed text; that case simply gives no
        // button.
        try {
            return new WikiLinkTarget(entry, URI.create(entry.wikiUrl()));
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    private UiRect wikiButtonRect(UiRect panelRect) {
        // Top-right corner of the given panel, inset by the padding; the click handler builds the
        // same rectangle.
        return new UiRect(panelRect.right() - INNER_PADDING - HEADER_BUTTON_SIZE,
                panelRect.y() + INNER_PADDING,
                HEADER_BUTTON_SIZE,
                HEADER_BUTTON_SIZE);
    }

    private void renderWikiButton(class_332 graphics, UiRect rect, WikiLinkTarget wikiTarget, int mouseX, int mouseY) {
        // Hovering highlights the sprite and shows a single-line tooltip.
        boolean hovered = rect.contains(mouseX, mouseY);
        graphics.method_52706(class_10799.field_56883,
                hovered ? BUTTON_HIGHLIGHTED_SPRITE : BUTTON_SPRITE,
                rect.x(), rect.y(), rect.width(), rect.height());
        int iconX = rect.x() + Math.max(3, (rect.width() - this.field_22793.method_1727("?")) / 2);
        int iconY = rect.y() + Math.max(1, (rect.height() - this.field_22793.field_2000) / 2);
        graphics.method_51433(this.field_22793, "?", iconX, iconY, colTextLight(), true);
        if (hovered) {
            graphics.method_64038(this.field_22793, List.of(
                            class_2561.method_43471("screen.blocodex.open_wiki")),
                    Optional.empty(), mouseX, mouseY);
        }
    }

    private boolean containsWithMargin(UiRect rect, double x, double y, int margin) {
        // A null rect gives false, so callers can pass the wiki rectangle that may be null; the
        // margin extends each side, making an 18-pixel button with margin 4 cover 26 pixels.
        return rect != null
                && x >= rect.x() - margin
                && x < rect.right() + margin
                && y >= rect.y() - margin
                && y < rect.bottom() + margin;
    }

    private boolean openWikiLink(WikiLinkTarget wikiTarget) {
        // Opens class_407 with a callback given a boolean; on true the URI goes to method_673, and
        // either way this screen is set back with method_1507. Returning true consumes the click.
        if (wikiTarget == null || field_22787 == null) {
            return false;
        }
        URI uri = wikiTarget.uri();
        field_22787.method_1507(new class_407(confirmed -> {
            if (confirmed) {
                class_156.method_668().method_673(uri);
            }
            field_22787.method_1507(this);
        }, uri.toString(), true));
        return true;
    }

    private int detailLineIfPresent(class_332 graphics, class_2561 text, int x, int y, int color, int bottom, int lineH) {
        // Lets optional metadata lines be passed without a null check at each call.
        if (text == null) {
            return y;
        }
        return detailLine(graphics, text, x, y, color, bottom, lineH);
    }

    private void renderWikiSummary(class_332 graphics, class_2561 text, int x, int y, int width, int bottom) {
        // Blank text draws nothing; lines wrap to at least 40 pixels and stop at bottom.
        if (text == null || text.getString().isBlank()) {
            return;
        }
        for (var line : this.field_22793.method_1728(text, Math.max(40, width))) {
            if (y + this.field_22793.field_2000 > bottom) {
                return;
            }
            graphics.method_51430(this.field_22793, line, x, y, colTextMuted(), false);
            y += this.field_22793.field_2000 + 1;
        }
    }

    private boolean hasWikiSummary(BlocEntry entry) {
        // True for a non-blank inline summary or when method_4663 reports the translation key.
        return entry != null
                && ((entry.wikiSummary() != null && !entry.wikiSummary().isBlank())
                || class_1074.method_4663(entry.wikiSummaryTranslationKey()));
    }

    private class_2561 localizedWikiSummary(BlocEntry entry) {
        if (entry == null) {
            return class_2561.method_43473();
        }
        // method_48321 receives the translation key with the inline summary, or "" when absent, as
        // fallback.
        String fallback = entry.wikiSummary() == null ? "" : entry.wikiSummary();
        return class_2561.method_48321(entry.wikiSummaryTranslationKey(), fallback);
    }

    private class_2561 labeledMetadataLine(BlocEntry entry, int maxWidth) {
        if (entry == null) {
            return null;
        }

        // The family is the deepest matching leaf collection; no match or an unknown collection
        // gives no line.
        String familyLabel = relatedFamilyLabel(entry);
        if (familyLabel == null) {
            return null;
        }

        return labeledLine("screen.blocodex.related_family", class_2561.method_43470(familyLabel), maxWidth);
    }

    private class_2561 biomeMetadataLine(BlocEntry entry, int maxWidth) {
        // Item entries never show biomes; the label key is singular or plural by count.
        if (entry == null || entry.isItemEntry()) {
            return null;
        }

        List<String> biomeLabels = biomeLabels(entry);
        if (biomeLabels.isEmpty()) {
            return null;
        }

        String joined = String.join(", ", biomeLabels);
        String key = biomeLabels.size() > 1
                ? "screen.blocodex.biomes"
                : "screen.blocodex.biome";
        return labeledLine(key, class_2561.method_43470(joined), maxWidth);
    }

    private String relatedFamilyLabel(BlocEntry entry) {
        var blockCollection = ClientDexState.get().catalog().blockCollection();
        String collectionId = bestMatchingLeafCollectionId(blockCollection, entry.blockId());
        if (collectionId == null) {
            return null;
        }

        return blockCollection.findById(collectionId)
                .map(collection -> class_2561.method_43471(collection.labelKey()).getString())
                .orElse(null);
    }

    private String bestMatchingLeafCollectionId(
            BlockCollection blockCollection,
            String blockId
    ) {
        // Depth is the size of selfAndAncestors; the strict greater-than keeps the first of equal
        // depths. Example: leaves at depths 2, 3 and 3 give the first depth-3 leaf.
        List<String> matchingLeafCollections = blockCollection.matchingLeafCollections(blockId);
        String bestCollectionId = null;
        int bestDepth = Integer.MIN_VALUE;
        for (String collectionId : matchingLeafCollections) {
            int depth = blockCollection.selfAndAncestors(collectionId).size();
            if (depth > bestDepth) {
                bestDepth = depth;
                bestCollectionId = collectionId;
            }
        }
        return bestCollectionId;
    }

    private List<String> biomeLabels(BlocEntry entry) {
        var taxonomy = ClientDexState.get().catalog().taxonomy();
        List<String> worldNodes = entry.categoryIdsForFacet("WORLD_CONTEXT");
        if (worldNodes.isEmpty()) {
            return List.of();
        }

        // Keep only the most specific nodes: drop any node that has a descendant
        // also present in the world_context set.
        List<String> leafNodes = new ArrayList<>();
        for (String nodeId : worldNodes) {
            boolean hasChildInSelection = false;
            for (String candidateId : worldNodes) {
                if (nodeId.equals(candidateId)) {
                    continue;
                }
                // isDescendantOrSelf(candidate, node) true means the candidate lies under this
                // node, so this node is dropped in favour of the more specific one.
                if (taxonomy.isDescendantOrSelf(candidateId, nodeId)) {
                    hasChildInSelection = true;
                    break;
                }
            }
            if (!hasChildInSelection) {
                leafNodes.add(nodeId);
            }
        }

        List<String> labels = new ArrayList<>();
        for (String nodeId : leafNodes) {
            String label = taxonomy.findNode(nodeId)
                    .map(node -> class_2561.method_43471(node.labelKey()).getString())
                    .orElse(nodeId);
            // Labels are deduplicated because different nodes can share the same display text.
            if (!labels.contains(label)) {
                labels.add(label);
            }
        }
        return List.copyOf(labels);
    }

    private int detailLine(class_332 graphics, class_2561 text, int x, int y, int color, int bottom, int lineH) {
        // Skips drawing and returns y unchanged if the line would cross bottom; otherwise returns
        // y + lineH.
        if (y + this.field_22793.field_2000 > bottom) return y;
        graphics.method_51439(this.field_22793, text, x, y, color, false);
        return y + lineH;
    }

    private void renderTweakerPanel(class_332 graphics) {
        // Draws only text; the buttons are widgets positioned by initTweakerWidgets from the same
        // Y helpers.
        if (!isTweakerVisible()) {
            return;
        }

        UiRect panel = layout.tweakerPanel();
        drawInventoryPanel(graphics, panel);
        int x = panel.x() + INNER_PADDING;
        int y = panel.y() + INNER_PADDING;
        int maxWidth = panel.width() - INNER_PADDING * 2;
        CatalogTweakerClientState tweakerState = CatalogTweakerClientState.get();
        var entry = selectedEntry();

        graphics.method_51439(this.field_22793, class_2561.method_43471("screen.blocodex.tweaker.title"),
                x, y, colTextDark(), false);
        y += this.field_22793.field_2000 + 2;
        class_2561 draftStatus = tweakerState.loaded()
                ? class_2561.method_43469("screen.blocodex.tweaker.draft_status",
                        tweakerState.draftRevision(), tweakerState.appliedRevision())
                : class_2561.method_43471("screen.blocodex.tweaker.loading");
        graphics.method_51439(this.field_22793, trimToWidth(draftStatus, maxWidth),
                x, y, colTextMuted(), false);
        y += this.field_22793.field_2000 + 2;

        // Message priority: the first validation error, then the state message, then pending
        // changes when revisions differ, else nothing.
        class_2561 message = !tweakerState.validationErrors().isEmpty()
                ? class_2561.method_43470(tweakerState.validationErrors().getFirst())
                : tweakerState.message().isBlank()
                ? (tweakerState.draftRevision() != tweakerState.appliedRevision()
                ? class_2561.method_43471("screen.blocodex.tweaker.pending_changes")
                : class_2561.method_43473())
                : class_2561.method_43470(tweakerState.message());
        // Errors use their own literal colour, differing revisions use gold, and everything else
        // is muted.
        int messageColor = !tweakerState.validationErrors().isEmpty()
                ? 0xFFB85050
                : (tweakerState.draftRevision() != tweakerState.appliedRevision() ? COL_ACCENT_GOLD : colTextMuted());
        if (!message.getString().isBlank()) {
            graphics.method_51439(this.field_22793, trimToWidth(message, maxWidth), x, y, messageColor, false);
            y += this.field_22793.field_2000 + 4;
        } else {
            y += 2;
        }

        if (entry != null) {
            graphics.method_51439(this.field_22793, trimToWidth(entryDisplayName(entry), maxWidth), x, y, colTextDark(), false);
            y += this.field_22793.field_2000 + 1;
            graphics.method_51433(this.field_22793, trimStringToWidth(entry.blockId(), maxWidth), x, y, colTextGray(), false);
        } else {
            graphics.method_51439(this.field_22793, trimToWidth(class_2561.method_43471("screen.blocodex.tweaker.no_selection"), maxWidth),
                    x, y, colTextGray(), false);
        }

        // Jumps to the shared collection y so this text lines up above the collection button.
        y = tweakerCollectionSectionY(panel);
        graphics.method_51439(this.field_22793, class_2561.method_43471("screen.blocodex.tweaker.collection"),
                x, y, colTextMuted(), false);
        y += this.field_22793.field_2000 + 2;
        var collection = currentTweakerCollection();
        if (collection.isPresent()) {
            class_2561 collectionLabel = currentTweakerCollectionIsLeaf()
                    ? class_2561.method_43471(collection.get().labelKey())
                    : class_2561.method_43471("screen.blocodex.tweaker.pick_leaf");
            graphics.method_51439(this.field_22793, trimToWidth(collectionLabel, maxWidth), x, y, colTextDark(), false);
        } else {
            graphics.method_51439(this.field_22793, trimToWidth(class_2561.method_43471("screen.blocodex.tweaker.no_collection"), maxWidth),
                    x, y, colTextGray(), false);
        }
    }

    private Optional<CatalogTweakerDraft.CollectionDraftEntry> currentTweakerCollection() {
        // Resolves the selected node to its draft entry, if it exists in the current collection
        // list.
        return currentTweakerCollectionId()
                .flatMap(collectionId -> tweakerCollections().stream()
                        .filter(entry -> collectionId.equals(entry.id()))
                        .findFirst());
    }

    private Optional<String> currentTweakerCollectionId() {
        // Only Blocks or Items with a node selected qualify, and the id must exist in
        // tweakerCollections; Redstone nodes never resolve.
        if ((activeSection != SourceSection.BLOCKS && activeSection != SourceSection.ITEMS) || selectedNodeId == null) {
            return Optional.empty();
        }
        return tweakerCollections().stream()
                .map(CatalogTweakerDraft.CollectionDraftEntry::id)
                .filter(selectedNodeId::equals)
                .findFirst();
    }

    private boolean currentTweakerCollectionIsLeaf() {
        // A leaf is a collection that no entry in the list names as its parent.
        var collectionId = currentTweakerCollectionId();
        if (collectionId.isEmpty()) {
            return false;
        }
        return tweakerCollections().stream().noneMatch(entry -> collectionId.get().equals(entry.parentId()));
    }

    private boolean selectedEntryInCurrentCollection(String blockId) {
        // False when no collection is selected, so the button label falls back to add.
        return currentTweakerCollection()
                .map(collection -> collection.entryIds().contains(blockId))
                .orElse(false);
    }

    private List<CatalogTweakerDraft.CollectionDraftEntry> tweakerCollections() {
        // Source priority: the editable draft when loaded, authorized and non-empty; then the
        // applied draft; then the catalog's collections converted with CollectionDraftEntry.from.
        var state = CatalogTweakerClientState.get();
        if (state.loaded() && state.authorized() && !state.draft().collections().isEmpty()) {
            return state.draft().collections();
        }
        if (state.loaded() && !state.appliedDraft().collections().isEmpty()) {
            return state.appliedDraft().collections();
        }
        return ClientDexState.get().catalog().blockCollection().entries().stream()
                .map(CatalogTweakerDraft.CollectionDraftEntry::from)
                .toList();
    }

    private boolean isEffectivelyExcluded(String blockId, boolean blockEntry) {
        // A draft override wins over the applied one; no override at all means not excluded.
        if (blockEntry) {
            var draft = effectiveBlockDraftEntry(blockId);
            return draft != null && Boolean.TRUE.equals(draft.excluded());
        }
        var draft = effectiveItemDraftEntry(blockId);
        return draft != null && Boolean.TRUE.equals(draft.excluded());
    }

    private CatalogTweakerDraft.BlockDraftEntry effectiveBlockDraftEntry(String blockId) {
        // Pending draft first, then the applied draft; null when neither holds an override.
        var state = CatalogTweakerClientState.get();
        var draft = state.draft().blockOverrides().get(blockId);
        if (draft != null) {
            return draft;
        }
        return state.appliedDraft().blockOverrides().get(blockId);
    }

    private CatalogTweakerDraft.ItemDraftEntry effectiveItemDraftEntry(String itemId) {
        var state = CatalogTweakerClientState.get();
        var draft = state.draft().itemOverrides().get(itemId);
        if (draft != null) {
            return draft;
        }
        return state.appliedDraft().itemOverrides().get(itemId);
    }

    private String normalizedTweakerPendingId() {
        // Trimmed and lower-cased before parsing, so "  Minecraft:Stone " checks as
        // "minecraft:stone".
        return tweakerPendingId == null ? "" : tweakerPendingId.trim().toLowerCase(Locale.ROOT);
    }

    private boolean manualIdMatchesCurrentSection() {
        // A null parse result fails the check; other sections always fail.
        var id = class_2960.method_12829(normalizedTweakerPendingId());
        return id != null && switch (activeSection) {
            case BLOCKS -> class_7923.field_41175.method_10250(id);
            case ITEMS -> class_7923.field_41178.method_10250(id);
            default -> false;
        };
    }

    private void toggleSelectedEntryInDex() {
        // Sends the full override with only excluded flipped, copying the other fields from the
        // effective override so they are kept; with no override they are null and categories
        // empty.
        var entry = selectedEntry();
        if (entry == null) {
            return;
        }
        if (entry.isBlockEntry()) {
            var current = effectiveBlockDraftEntry(entry.blockId());
            boolean excluded = current != null && Boolean.TRUE.equals(current.excluded());
            var payload = new CatalogTweakerDraft.BlockDraftEntry(
                    !excluded,
                    current == null ? null : current.canonicalId(),
                    current == null ? null : current.paletteEnabled(),
                    current == null ? null : current.introducedInVersion(),
                    current == null ? null : current.introducedInUpdateGroup(),
                    current == null ? Map.of() : current.categories());
            ClientPlayNetworking.send(
                    new UpsertCatalogTweakerBlockC2SPayload(
                            entry.blockId(),
                            CatalogTweakerJson.toJsonObject(payload)));
            return;
        }
        var current = effectiveItemDraftEntry(entry.blockId());
        boolean excluded = current != null && Boolean.TRUE.equals(current.excluded());
        var payload = new CatalogTweakerDraft.ItemDraftEntry(
                !excluded,
                current == null ? null : current.category(),
                current == null ? null : current.introducedInVersion(),
                current == null ? null : current.introducedInUpdateGroup());
        ClientPlayNetworking.send(
                new UpsertCatalogTweakerItemC2SPayload(
                        entry.blockId(),
                        CatalogTweakerJson.toJsonObject(payload)));
    }

    private void toggleSelectedEntryInCurrentCollection() {
        // Does nothing unless an entry and a leaf collection are both selected.
        var entry = selectedEntry();
        var collection = currentTweakerCollection();
        if (entry == null || collection.isEmpty() || !currentTweakerCollectionIsLeaf()) {
            return;
        }
        replaceCollectionEntries(collection.get().id(), entry.blockId(), !selectedEntryInCurrentCollection(entry.blockId()));
    }

    private void addManualIdToContext() {
        // First ensures the id is an included entry, then adds it to the selected leaf collection
        // if any, then clears the box.
        String id = normalizedTweakerPendingId();
        if (id.isEmpty() || !manualIdMatchesCurrentSection()) {
            return;
        }
        if (activeSection == SourceSection.BLOCKS) {
            ensureManualEntryIncluded(id, true);
        } else if (activeSection == SourceSection.ITEMS) {
            ensureManualEntryIncluded(id, false);
        }
        currentTweakerCollectionId().ifPresent(collectionId -> {
            if (currentTweakerCollectionIsLeaf()) {
                replaceCollectionEntries(collectionId, id, true);
            }
        });
        tweakerPendingId = "";
        tweakerAddIdBox.method_1852("");
    }

    private void ensureManualEntryIncluded(String id, boolean blockEntry) {
        // Nothing is sent when the id is already in the catalog and not excluded; otherwise an
        // override with excluded FALSE is sent, keeping existing override fields.
        if (ClientDexState.get().catalog().findById(id).isPresent() && !isEffectivelyExcluded(id, blockEntry)) {
            return;
        }
        if (blockEntry) {
            var current = effectiveBlockDraftEntry(id);
            var payload = new CatalogTweakerDraft.BlockDraftEntry(
                    Boolean.FALSE,
                    current == null ? null : current.canonicalId(),
                    current == null ? null : current.paletteEnabled(),
                    current == null ? null : current.introducedInVersion(),
                    current == null ? null : current.introducedInUpdateGroup(),
                    current == null ? Map.of() : current.categories());
            ClientPlayNetworking.send(
                    new UpsertCatalogTweakerBlockC2SPayload(id, CatalogTweakerJson.toJsonObject(payload)));
            return;
        }
        var current = effectiveItemDraftEntry(id);
        var payload = new CatalogTweakerDraft.ItemDraftEntry(
                Boolean.FALSE,
                current == null ? null : current.category(),
                current == null ? null : current.introducedInVersion(),
                current == null ? null : current.introducedInUpdateGroup());
        ClientPlayNetworking.send(
                new UpsertCatalogTweakerItemC2SPayload(id, CatalogTweakerJson.toJsonObject(payload)));
    }

    private void replaceCollectionEntries(String collectionId, String blockId, boolean include) {
        // The payload carries every collection with only one changed. Adding keeps order and skips
        // a duplicate; removal drops every copy of the id.
        List<CatalogTweakerDraft.CollectionDraftEntry> updated = new ArrayList<>();
        for (var collection : tweakerCollections()) {
            if (!collectionId.equals(collection.id())) {
                updated.add(collection);
                continue;
            }
            List<String> entries = new ArrayList<>(collection.entryIds());
            if (include) {
                if (!entries.contains(blockId)) {
                    entries.add(blockId);
                }
            } else {
                entries.removeIf(blockId::equals);
            }
            updated.add(new CatalogTweakerDraft.CollectionDraftEntry(
                    collection.id(), collection.labelKey(), collection.parentId(), entries));
        }
        ClientPlayNetworking.send(
                new ReplaceCatalogTweakerCollectionsC2SPayload(CatalogTweakerJson.toJsonObject(updated)));
    }

    // ── Input ───────────────────────────────────────────────────────────────────

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // Only button 0 gets custom handling; any other button goes straight to super.
        if (layout == null || event.method_74245() != 0) {
            return super.method_25402(event, doubleClick);
        }
        if (searchBox != null) {
            // method_25365 is told whether the click hits the search field, then the widgets get
            // first refusal through super.
            searchBox.method_25365(layout.searchField().contains(event.comp_4798(), event.comp_4799()));
            if (super.method_25402(event, doubleClick)) {
                return true;
            }
        }

        // The gear toggles the panel, rebuilds the layout for the new width, and requests fresh
        // state when opening.
        if (canOpenTweaker() && layout.tweakerButton().contains(event.comp_4798(), event.comp_4799())) {
            tweakerOpen = !tweakerOpen;
            rebuildLayoutAndWidgets();
            if (tweakerOpen) {
                ClientPlayNetworking.send(new RequestCatalogTweakerStateC2SPayload());
            }
            return true;
        }
        // Clicks inside the panel that no widget took are consumed here.
        if (isTweakerVisible() && layout.tweakerPanel().contains(event.comp_4798(), event.comp_4799())) {
            return true;
        }

        if (isViewportView()) {
            ViewportTarget target = viewportTarget();
            WikiLinkTarget wikiTarget = target == null ? null : wikiLinkTarget(target.catalogEntry());
            UiRect viewportCard = new UiRect(
                    layout.contentArea().x() + INNER_PADDING,
                    layout.contentArea().y() + INNER_PADDING,
                    layout.contentArea().width() - INNER_PADDING * 2,
                    layout.contentArea().height() - INNER_PADDING * 2);
            // Wiki clicks are tested before sidebar rows because the detail card's button lies
            // over the sidebar.
            if (wikiTarget != null && wikiButtonRect(viewportCard).contains(event.comp_4798(), event.comp_4799())) {
                return openWikiLink(wikiTarget);
            }
        }
        if (isGridView()) {
            BlocEntry selected = selectedEntry();
            WikiLinkTarget wikiTarget = wikiLinkTarget(selected);
            UiRect detailPanelRect = new UiRect(
                    layout.sidebar().x(),
                    layout.sidebar().y(),
                    layout.sidebar().width(),
                    layout.sidebar().height());
            if (wikiTarget != null && wikiButtonRect(detailPanelRect).contains(event.comp_4798(), event.comp_4799())) {
                return openWikiLink(wikiTarget);
            }
        }

        // The row hit test repeats renderSidebar's y formula; a double click on a trackable row
        // toggles tracking instead of selecting, and a click on empty sidebar space is still
        // consumed.
        if (layout.sidebar().contains(event.comp_4798(), event.comp_4799())) {
            List<SidebarItem> items = buildVisibleSidebarItems();
            for (int i = 0; i < items.size(); i++) {
                int iy = layout.sidebar().y() + (i * SIDEBAR_ENTRY_H) - sidebarScrollY;
                UiRect rowRect = new UiRect(layout.sidebar().x(), iy, SIDEBAR_W, SIDEBAR_ENTRY_H);
                if (!rowRect.contains(event.comp_4798(), event.comp_4799())) continue;
                SidebarItem item = items.get(i);
                if (doubleClick && isTrackable(item)) {
                    toggleTracked(item);
                    return true;
                }
                handleSidebarSelection(item);
                return true;
            }
            return true;
        }

        // On the dashboard and viewport currentSource is empty, so no card is found.
        if (activeSection == SourceSection.OVERVIEW) {
            SourceOverviewCard card = sourceOverviewCardAt(event.comp_4798(), event.comp_4799());
            if (card != null) {
                openSection(card.source().namespace(), card.section());
                return true;
            }
        }

        if (isGridView()) {
            List<BlocEntry> filtered = filteredEntries();
            // Clamp first so entryAt and the scroller use the same row the last frame drew.
            gridScrollRow = clampGridScrollRow(filtered, gridScrollRow);
            if (layout.gridScroller().contains(event.comp_4798(), event.comp_4799())) {
                beginGridScrollerInteraction(filtered, event.comp_4799());
                return true;
            }
            BlocEntry clicked = entryAt(event.comp_4798(), event.comp_4799(), filtered);
            if (clicked != null) {
                selectedId = clicked.blockId();
                return true;
            }
        }

        return super.method_25402(event, doubleClick);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double hAmount, double vAmount) {
        if (layout == null) {
            return super.method_25401(mouseX, mouseY, hAmount, vAmount);
        }
        // Scrolling over the tweaker panel is consumed without effect.
        if (isTweakerVisible() && layout.tweakerPanel().contains(mouseX, mouseY)) {
            return true;
        }
        // During a thumb drag, scroll events also re-apply the drag position.
        if (gridScrollerDragging) {
            List<BlocEntry> filtered = filteredEntries();
            updateGridScrollFromScroller(filtered, mouseY, gridScrollerDragOffsetY);
            return true;
        }
        if (layout.sidebar().contains(mouseX, mouseY)) {
            // Three rows per notch; only the lower bound is applied here, and renderSidebar
            // applies the upper one.
            sidebarScrollY = Math.max(0, sidebarScrollY - (int) Math.signum(vAmount) * SIDEBAR_ENTRY_H * 3);
            return true;
        }
        // One grid row per notch whatever the notch size, since signum drops the magnitude.
        if (isGridView() && (layout.gridArea().contains(mouseX, mouseY) || layout.gridScroller().contains(mouseX, mouseY)) && vAmount != 0.0) {
            List<BlocEntry> filtered = filteredEntries();
            gridScrollRow = clampGridScrollRow(filtered, gridScrollRow - (int) Math.signum(vAmount));
            return true;
        }
        return super.method_25401(mouseX, mouseY, hAmount, vAmount);
    }

    @Override
    public boolean method_25403(class_11909 event, double dragX, double dragY) {
        // Only a button-0 drag moves the thumb; other drags go to super.
        if (gridScrollerDragging && event.method_74245() == 0) {
            List<BlocEntry> filtered = filteredEntries();
            updateGridScrollFromScroller(filtered, event.comp_4799(), gridScrollerDragOffsetY);
            return true;
        }
        return super.method_25403(event, dragX, dragY);
    }

    @Override
    public boolean method_25406(class_11909 event) {
        // Ends the drag started in beginGridScrollerInteraction and passes false to method_25398,
        // undoing that call.
        if (gridScrollerDragging && event.method_74245() == 0) {
            gridScrollerDragging = false;
            this.method_25398(false);
            return true;
        }
        return super.method_25406(event);
    }

    @Override
    public boolean method_25404(class_11908 event) {
        // Escape always closes, even while a text field has focus.
        if (event.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
            this.method_25419();
            return true;
        }
        // Widgets see the key before the open-dex key and the arrows.
        if (super.method_25404(event)) {
            return true;
        }
        // While a text field has focus, the open-dex key is left for typing and does not close the
        // screen.
        if (suppressesOpenDexKeybind()) {
            return false;
        }
        if (BlocodexClient.matchesOpenDexKey(event)) {
            // Clears pending presses of that key before closing.
            BlocodexClient.clearOpenDexKeyClicks();
            this.method_25419();
            return true;
        }
        if (isGridView()) {
            List<BlocEntry> filtered = filteredEntries();
            // Arrows scroll one row and are consumed only in grid views.
            if (event.comp_4795() == GLFW.GLFW_KEY_DOWN) {
                gridScrollRow = clampGridScrollRow(filtered, gridScrollRow + 1);
                return true;
            }
            if (event.comp_4795() == GLFW.GLFW_KEY_UP) {
                gridScrollRow = clampGridScrollRow(filtered, gridScrollRow - 1);
                return true;
            }
        }
        return false;
    }

    public boolean suppressesOpenDexKeybind() {
        // True when either text box reports method_25370.
        return (searchBox != null && searchBox.method_25370())
                || (tweakerAddIdBox != null && tweakerAddIdBox.method_25370());
    }

    @Override
    public boolean method_25400(class_11905 event) {
        return super.method_25400(event);
    }

    private void beginGridScrollerInteraction(List<BlocEntry> filtered, double mouseY) {
        // Grabbing the thumb keeps the grab offset; clicking the track centres the thumb on the
        // pointer and jumps there. Dragging starts only when there is something to scroll.
        UiRect thumb = gridScrollerThumbRect(filtered);
        if (thumb.contains(layout.gridScroller().x(), mouseY)) {
            gridScrollerDragOffsetY = (int) Math.round(mouseY - thumb.y());
        } else {
            gridScrollerDragOffsetY = thumb.height() / 2;
            updateGridScrollFromScroller(filtered, mouseY, gridScrollerDragOffsetY);
        }
        gridScrollerDragging = maxGridScrollRow(filtered) > 0;
        this.method_25398(gridScrollerDragging);
    }

    private void updateGridScrollFromScroller(List<BlocEntry> filtered, double mouseY, int dragOffsetY) {
        // Maps the thumb top to a row. Example: scroller 144 and thumb 40 give travel 104; a thumb
        // top of 52 is 0.5, which is row 5 of 10.
        int maxRow = maxGridScrollRow(filtered);
        if (layout == null || maxRow <= 0) {
            gridScrollRow = 0;
            return;
        }

        UiRect scroller = layout.gridScroller();
        int thumbHeight = gridScrollerThumbHeight(filtered);
        int travel = Math.max(1, scroller.height() - thumbHeight);
        double thumbTop = class_3532.method_15350(mouseY - scroller.y() - dragOffsetY, 0.0, travel);
        double normalized = thumbTop / travel;
        gridScrollRow = class_3532.method_15340((int) Math.round(normalized * maxRow), 0, maxRow);
    }

    private int gridScrollerThumbHeight(List<BlocEntry> filtered) {
        UiRect scroller = layout.gridScroller();
        // The thumb fills the track when everything fits. Example: 30 rows = 540 pixels give 144 *
        // 144 / 540 = 38 pixels.
        int totalRows = totalGridRows(filtered);
        if (totalRows <= layout.gridRows()) {
            return scroller.height();
        }
        int totalContentHeight = totalRows * CELL_SIZE;
        return Math.max(8, scroller.height() * scroller.height() / totalContentHeight);
    }

    private UiRect gridScrollerThumbRect(List<BlocEntry> filtered) {
        UiRect scroller = layout.gridScroller();
        int thumbHeight = gridScrollerThumbHeight(filtered);
        // The reverse of the drag mapping: row 5 of 10 with travel 104 puts the thumb 52 pixels
        // down.
        int maxRow = maxGridScrollRow(filtered);
        if (maxRow <= 0) {
            return new UiRect(scroller.x(), scroller.y(), scroller.width(), scroller.height());
        }
        int travel = scroller.height() - thumbHeight;
        int thumbY = scroller.y() + Math.round((gridScrollRow * (float) travel) / maxRow);
        return new UiRect(scroller.x(), thumbY, scroller.width(), thumbHeight);
    }

    private BlocEntry entryAt(double mx, double my, List<BlocEntry> filtered) {
        // Integer division by 18 turns the pointer into a cell. Example: 40 right and 20 down of
        // gridArea give col 2, row 1, index 11.
        UiRect ga = layout.gridArea();
        if (!ga.contains(mx, my)) return null;
        List<BlocEntry> visible = visibleEntries(filtered);
        int col = ((int) mx - ga.x()) / CELL_SIZE;
        int row = ((int) my - ga.y()) / CELL_SIZE;
        if (col < 0 || col >= layout.gridCols() || row < 0 || row >= layout.gridRows()) {
            return null;
        }
        int idx = row * layout.gridCols() + col;
        return idx < visible.size() ? visible.get(idx) : null;
    }

    private SourceOverviewCard sourceOverviewCardAt(double mouseX, double mouseY) {
        // Rebuilds the cards so hit rectangles match the drawn ones.
        var source = currentSource().orElse(null);
        if (source == null) {
            return null;
        }
        for (SourceOverviewCard card : buildSourceOverviewCards(source)) {
            if (card.rect().contains(mouseX, mouseY)) {
                return card;
            }
        }
        return null;
    }

    private void handleSidebarSelection(SidebarItem item) {
        // Dashboard toggles only when expandable; source toggles and opens its overview; group
        // only toggles; section toggles if expandable and opens with no node.
        if (item.isDashboard()) {
            if (item.hasChildren()) {
                toggleExpanded(item.id());
            }
            openDashboard();
            return;
        }

        if (item.isViewport()) {
            openViewport();
            return;
        }

        if (item.isSource()) {
            toggleExpanded(item.id());
            openSourceOverview(item.sourceNamespace());
            return;
        }

        if (item.isSourceGroup()) {
            toggleExpanded(item.id());
            return;
        }

        if (item.isSourceSection()) {
            if (item.hasChildren()) {
                toggleExpanded(item.id());
            }
            openSection(item.sourceNamespace(), item.section());
            return;
        }

        // Collection and biome rows open the section first, because openSection clears
        // selectedNodeId, and then set the node.
        openSection(item.sourceNamespace(), item.section());
        selectedNodeId = item.nodeId();
        selectedId = null;
        gridScrollRow = 0;
        if (item.hasChildren()) {
            toggleExpanded(item.id());
        }
    }

    private void toggleExpanded(String nodeId) {
        if (expandedNodeIds.contains(nodeId)) {
            expandedNodeIds.remove(nodeId);
        } else {
            expandedNodeIds.add(nodeId);
        }
        // Saved on every toggle, so expansion persists even if the screen closes abruptly.
        persistExpandedSidebarNodes();
    }

    private void persistExpandedSidebarNodes() {
        BlocodexPrefs.get().replaceExpandedSidebarNodes(expandedNodeIds);
    }

    private void openDashboard() {
        // All four open methods reset the same fields, so no node, selection, scroll or drag state
        // carries over between views.
        activeRootView = RootView.PROGRESS;
        activeSourceNamespace = null;
        activeSection = SourceSection.OVERVIEW;
        selectedNodeId = null;
        selectedId = null;
        gridScrollRow = 0;
        gridScrollerDragging = false;
    }

    private void openSourceOverview(String namespace) {
        activeRootView = RootView.PROGRESS;
        activeSourceNamespace = namespace;
        activeSection = SourceSection.OVERVIEW;
        selectedNodeId = null;
        selectedId = null;
        gridScrollRow = 0;
        gridScrollerDragging = false;
    }

    private void openSection(String namespace, SourceSection section) {
        activeRootView = RootView.PROGRESS;
        activeSourceNamespace = namespace;
        activeSection = section;
        selectedNodeId = null;
        selectedId = null;
        gridScrollRow = 0;
        gridScrollerDragging = false;
    }

    private void openViewport() {
        activeRootView = RootView.VIEWPORT;
        activeSourceNamespace = null;
        activeSection = SourceSection.OVERVIEW;
        selectedNodeId = null;
        selectedId = null;
        gridScrollRow = 0;
        gridScrollerDragging = false;
    }

    private MinecraftSidebarGroup minecraftSidebarGroup(String groupId) {
        for (MinecraftSidebarGroup group : MinecraftSidebarGroup.values()) {
            if (group.id().equals(groupId)) {
                return group;
            }
        }
        return null;
    }

    // ── Entries / sorting ───────────────────────────────────────────────────────

    private List<BlocEntry> filteredEntries() {
        // Narrows the section's entries by node, then by search, then sorts.
        if (!isGridView()) {
            return List.of();
        }

        List<BlocEntry> entries = new ArrayList<>(
                ClientDexState.get().catalog().entriesForSourceAndSection(activeSourceNamespace, activeSection));
        var blockCollection = ClientDexState.get().catalog().blockCollection();

        switch (activeSection) {
            case OVERVIEW -> {
                return List.of();
            }
            case BLOCKS, ITEMS, REDSTONE -> {
                if (selectedNodeId != null) {
                    // Keeps only entries the selected collection containsBlock for.
                    entries.removeIf(entry -> !blockCollection.containsBlock(selectedNodeId, entry.blockId()));
                }
            }
            case BIOMES -> {
                if (selectedNodeId != null) {
                    var taxonomy = ClientDexState.get().catalog().taxonomy();
                    // Keeps entries with any WORLD_CONTEXT node at or below the selected node.
                    entries.removeIf(entry -> entry.categoryIdsForFacet("WORLD_CONTEXT").stream()
                            .noneMatch(nodeId -> taxonomy.isDescendantOrSelf(nodeId, selectedNodeId)));
                }
            }
        }

        String normalizedQuery = normalizedSearchQuery();
        if (!normalizedQuery.isEmpty()) {
            entries.removeIf(entry -> !matchesSearch(entry, normalizedQuery));
        }
        // The base order groups by status bucket first, then follows sortMode.
        entries.sort(sortComparator());
        // In CATEGORY or FAMILY mode with a collection selected, the order becomes status bucket,
        // then the collection's own ordering with unknown ids last via MAX_VALUE, then name and
        // id.
        if (selectedNodeId != null
                && (activeSection == SourceSection.BLOCKS || activeSection == SourceSection.ITEMS || activeSection == SourceSection.REDSTONE)
                && (sortMode == DexSortMode.CATEGORY || sortMode == DexSortMode.FAMILY)) {
            var ordering = blockCollection.orderingFor(selectedNodeId, entries.stream().map(BlocEntry::blockId).toList());
            entries.sort(Comparator.comparingInt(this::statusBucket)
                    .thenComparingInt(entry -> ordering.getOrDefault(entry.blockId(), Integer.MAX_VALUE))
                    .thenComparing(this::nameKey)
                    .thenComparing(BlocEntry::blockId));
        }
        return entries;
    }

    private String normalizedSearchQuery() {
        return searchQuery == null ? "" : searchQuery.trim().toLowerCase(Locale.ROOT);
    }

    private boolean matchesSearch(BlocEntry entry, String normalizedQuery) {
        // Undiscovered entries never match, so searching cannot reveal hidden names.
        if (normalizedQuery.isEmpty()) {
            return true;
        }
        if (hidesEntryInformation(entry)) {
            return false;
        }

        String displayName = entryDisplayName(entry).getString().toLowerCase(Locale.ROOT);
        if (displayName.contains(normalizedQuery)) {
            return true;
        }

        String blockId = entry.blockId().toLowerCase(Locale.ROOT);
        if (blockId.contains(normalizedQuery)) {
            return true;
        }

        return blockId.contains(":" + normalizedQuery);
    }

    private List<BlocEntry> recentlyDiscovered(int limit) {
        // Sorted by discoveryOrder descending; a missing order counts as 0 and sorts last.
        List<BlocEntry> all = new ArrayList<>(ClientDexState.get().catalog().entries());
        all.removeIf(e -> {
            PlayerDexEntryState s = ClientDexState.get().statsFor(e.blockId());
            return s == null || !s.isDiscovered();
        });
        all.sort(Comparator.comparingInt((BlocEntry e) -> {
            PlayerDexEntryState s = ClientDexState.get().statsFor(e.blockId());
            return s == null ? 0 : s.discoveryOrder().orElse(0);
        }).reversed());
        return all.size() <= limit ? all : all.subList(0, limit);
    }

    private SourceOverviewProgressStats sourceOverviewProgressStats(String namespace) {
        int discovered = 0;
        int seen = 0;
        int total = 0;
        // A single pass gives discovered, seen and total for the namespace.
        for (BlocEntry entry : ClientDexState.get().catalog().entriesForSource(namespace)) {
            total++;
            var status = ClientDexState.get().statusFor(entry.blockId());
            if (status == BlocodexBlockStatus.DISCOVERED) {
                discovered++;
            }
            if (status != BlocodexBlockStatus.UNDISCOVERED) {
                seen++;
            }
        }
        return new SourceOverviewProgressStats(discovered, seen, total);
    }

    private ViewportTarget viewportTarget() {
        // A non-blank search overrides the looked-at block.
        String normalizedQuery = normalizedSearchQuery();
        if (!normalizedQuery.isEmpty()) {
            return searchedViewportTarget(normalizedQuery);
        }
        return lookedAtViewportTarget();
    }

    private ViewportTarget searchedViewportTarget(String normalizedQuery) {
        // Picks one best block by score (0 exact, 1 prefix, 2 contains), then status rank, then
        // actual name, then id; display and details still hide undiscovered entries.
        return ClientDexState.get().catalog().entries().stream()
                .filter(BlocEntry::isBlockEntry)
                .filter(this::isRegisteredBlockEntry)
                .filter(entry -> matchesViewportSearch(entry, normalizedQuery))
                .min(Comparator
                        .comparingInt((BlocEntry entry) -> viewportSearchScore(entry, normalizedQuery))
                        .thenComparingInt(this::viewportSearchStatusRank)
                        .thenComparing(this::actualNameKey)
                        .thenComparing(BlocEntry::blockId))
                .map(entry -> new ViewportTarget(
                        entry.blockId(),
                        entryDisplayName(entry),
                        sourceBadge(entry),
                        entry))
                .orElse(null);
    }

    private ViewportTarget lookedAtViewportTarget() {
        // Null without a client, world or hit result, when the hit kind is not field_1332, or when
        // method_26215 is true for the hit state.
        if (field_22787 == null || field_22787.field_1687 == null || field_22787.field_1765 == null) {
            return null;
        }
        if (field_22787.field_1765.method_17783() != class_239.class_240.field_1332) {
            return null;
        }
        class_3965 blockHit = (class_3965) field_22787.field_1765;
        var state = field_22787.field_1687.method_8320(blockHit.method_17777());
        if (state.method_26215()) {
            return null;
        }
        class_2960 blockId = class_7923.field_41175.method_10221(state.method_26204());
        if (blockId == null) {
            return null;
        }
        String rawBlockId = blockId.toString();
        var catalog = ClientDexState.get().catalog();
        // The raw id is mapped through canonicalEntryIdForBlock, and only block entries are
        // accepted.
        BlocEntry catalogEntry = catalog.canonicalEntryIdForBlock(rawBlockId)
                .flatMap(catalog::findById)
                .filter(BlocEntry::isBlockEntry)
                .orElse(null);
        class_2561 displayName = state.method_26204().method_9518();
        if (catalogEntry != null) {
            displayName = entryDisplayName(catalogEntry);
        }
        String sourceLabel = catalogEntry == null
                ? sourceLabelForNamespace(blockId.method_12836())
                : sourceBadge(catalogEntry);
        return new ViewportTarget(rawBlockId, displayName, sourceLabel, catalogEntry);
    }

    private boolean matchesViewportSearch(BlocEntry entry, String normalizedQuery) {
        // Matches on id, or on the id with a colon in front of the query, or on the actual display
        // name.
        if (normalizedQuery.isEmpty()) {
            return false;
        }
        String blockId = entry.blockId().toLowerCase(Locale.ROOT);
        if (blockId.contains(normalizedQuery) || blockId.contains(":" + normalizedQuery)) {
            return true;
        }
        return actualEntryDisplayName(entry).getString().toLowerCase(Locale.ROOT).contains(normalizedQuery);
    }

    private int viewportSearchScore(BlocEntry entry, String normalizedQuery) {
        // Example for "stone": an entry whose path is stone scores 0, stone_bricks scores 1, and
        // cobblestone scores 2.
        String blockId = entry.blockId().toLowerCase(Locale.ROOT);
        String path = blockIdPath(entry);
        String actualName = actualEntryDisplayName(entry).getString().toLowerCase(Locale.ROOT);
        if (blockId.equals(normalizedQuery) || path.equals(normalizedQuery) || actualName.equals(normalizedQuery)) {
            return 0;
        }
        if (blockId.startsWith(normalizedQuery) || path.startsWith(normalizedQuery) || actualName.startsWith(normalizedQuery)) {
            return 1;
        }
        return 2;
    }

    private int viewportSearchStatusRank(BlocEntry entry) {
        // Discovered ranks first so ties favour known blocks.
        return switch (ClientDexState.get().statusFor(entry.blockId())) {
            case DISCOVERED -> 0;
            case SEEN -> 1;
            case UNDISCOVERED -> 2;
        };
    }

    private String blockIdPath(BlocEntry entry) {
        // Falls back to the whole lower-cased id when it does not parse.
        class_2960 identifier = class_2960.method_12829(entry.blockId());
        return identifier == null ? entry.blockId().toLowerCase(Locale.ROOT) : identifier.method_12832().toLowerCase(Locale.ROOT);
    }

    private boolean isRegisteredBlockEntry(BlocEntry entry) {
        // Filters out catalog ids that are not registered blocks.
        class_2960 identifier = class_2960.method_12829(entry.blockId());
        return identifier != null && class_7923.field_41175.method_10250(identifier);
    }

    private String sourceLabelForNamespace(String namespace) {
        // Falls back to the raw namespace when no source matches.
        return ClientDexState.get().catalog().findSource(namespace)
                .map(CatalogSource::displayName)
                .orElse(namespace);
    }

    private class_1799 entryStack(BlocEntry e) {
        // Blocks try the block registry first, then the item registry; unparseable or unknown ids
        // give field_8037, used throughout as nothing to draw.
        class_2960 id = class_2960.method_12829(e.blockId());
        if (id == null) return class_1799.field_8037;
        if (e.isBlockEntry() && class_7923.field_41175.method_10250(id)) {
            return new class_1799(class_7923.field_41175.method_63535(id));
        } else if (class_7923.field_41178.method_10250(id)) {
            return new class_1799(class_7923.field_41178.method_63535(id));
        }
        return class_1799.field_8037;
    }

    private int overlayColor(DexBlockVisualState visualState) {
        // DISCOVERED gives 0, which renderGrid treats as no overlay.
        return switch (visualState) {
            case DISCOVERED -> 0;
            case SEEN_IN_LOADED_WORLD -> OVERLAY_SEEN;
            case UNKNOWN -> OVERLAY_UNKNOWN;
        };
    }

    private Comparator<BlocEntry> sortComparator() {
        // A missing discovery time maps to Long.MAX_VALUE, which sorts first in
        // MOST_RECENTLY_DISCOVERED and last in OLDEST_DISCOVERED, within the status bucket.
        Comparator<BlocEntry> withinStatusComparator = switch (sortMode) {
            case NAME_ASC -> Comparator.comparing(this::nameKey).thenComparing(BlocEntry::blockId);
            case NAME_DESC -> Comparator.comparing(this::nameKey, Comparator.reverseOrder()).thenComparing(BlocEntry::blockId);
            case CATEGORY, FAMILY -> Comparator.comparing(BlocEntry::primaryNodeId).thenComparing(this::nameKey);
            case MOST_COLLECTED -> Comparator.comparingInt(this::captureCount).reversed().thenComparing(this::nameKey);
            case LEAST_COLLECTED -> Comparator.comparingInt(this::captureCount).thenComparing(this::nameKey);
            case MOST_RECENTLY_DISCOVERED -> Comparator.comparing(this::discoveryTimeValue, Comparator.reverseOrder()).thenComparing(this::nameKey);
            case OLDEST_DISCOVERED -> Comparator.comparing(this::discoveryTimeValue).thenComparing(this::nameKey);
        };
        return Comparator.comparingInt(this::statusBucket).thenComparing(withinStatusComparator);
    }

    private List<BlocEntry> visibleEntries(List<BlocEntry> filtered) {
        // A window of gridCols * gridRows entries from gridScrollRow * gridCols; callers clamp the
        // row first so start stays within the list.
        if (filtered.isEmpty()) {
            return List.of();
        }
        int start = gridScrollRow * layout.gridCols();
        return filtered.subList(start, Math.min(filtered.size(), start + gridCapacity()));
    }

    private int totalGridRows(List<BlocEntry> filtered) {
        // At least 1, so an empty list still gives a full-height thumb. Example: 100 entries / 9 =
        // 12 rows.
        return Math.max(1, (int) Math.ceil(filtered.size() / (double) layout.gridCols()));
    }

    private int maxGridScrollRow(List<BlocEntry> filtered) {
        // With 8 visible rows, 12 total rows give 4.
        return Math.max(0, totalGridRows(filtered) - layout.gridRows());
    }

    private int clampGridScrollRow(List<BlocEntry> filtered, int requestedRow) {
        return Math.max(0, Math.min(requestedRow, maxGridScrollRow(filtered)));
    }

    private int gridCapacity() {
        return layout.gridCols() * layout.gridRows();
    }

    private BlocEntry selectedEntry() {
        // Looks the id up in the whole catalog, so a selected id no longer in the catalog reads as
        // no selection.
        if (selectedId == null) {
            return null;
        }
        return ClientDexState.get().catalog().findById(selectedId).orElse(null);
    }

    private void ensureValidSelection(List<BlocEntry> filtered) {
        // A selection missing from the list resets to the first visible entry; one scrolled out of
        // view also moves to the first visible entry, so scrolling moves the selection along.
        if (filtered.isEmpty()) {
            selectedId = null;
            return;
        }
        List<BlocEntry> visible = visibleEntries(filtered);
        if (selectedId == null || filtered.stream().noneMatch(e -> e.blockId().equals(selectedId))) {
            selectedId = visible.isEmpty() ? null : visible.getFirst().blockId();
        } else if (!visible.isEmpty() && visible.stream().noneMatch(e -> e.blockId().equals(selectedId))) {
            selectedId = visible.getFirst().blockId();
        }
    }

    private void selectFirstVisible(List<BlocEntry> filtered) {
        // Used after a search edit so the first match is selected.
        gridScrollRow = clampGridScrollRow(filtered, gridScrollRow);
        List<BlocEntry> visible = visibleEntries(filtered);
        selectedId = visible.isEmpty() ? null : visible.getFirst().blockId();
    }

    private String nameKey(BlocEntry e) { return entryDisplayName(e).getString().toLowerCase(Locale.ROOT); }

    private String actualNameKey(BlocEntry e) { return actualEntryDisplayName(e).getString().toLowerCase(Locale.ROOT); }

    private int captureCount(BlocEntry e) { return ClientDexState.get().captureCount(e.blockId()); }

    private int statusBucket(BlocEntry e) {
        // Bucket 0 discovered, 1 seen, 2 undiscovered; every sort leads with it.
        return switch (ClientDexState.get().statusFor(e.blockId())) {
            case DISCOVERED -> 0;
            case SEEN -> 1;
            case UNDISCOVERED -> 2;
        };
    }

    private Long discoveryTimeValue(BlocEntry e) { return discoveryTime(e); }

    private long discoveryTime(BlocEntry e) {
        // No stats or no time gives Long.MAX_VALUE.
        PlayerDexEntryState s = ClientDexState.get().statsFor(e.blockId());
        return s == null ? Long.MAX_VALUE : s.firstDiscoveryGameTime().orElse(Long.MAX_VALUE);
    }

    private boolean hidesEntryInformation(BlocEntry entry) {
        // A null entry is not hidden, so viewport code can pass a missing catalog entry.
        return entry != null && ClientDexState.get().statusFor(entry.blockId()) == BlocodexBlockStatus.UNDISCOVERED;
    }

    private List<class_2561> tooltipLines(BlocEntry entry) {
        // Undiscovered entries stop after the status and hint lines; capture count is shown only
        // when positive, all trimmed to 180.
        List<class_2561> lines = new ArrayList<>();
        lines.add(entryDisplayName(entry));
        var status = ClientDexState.get().statusFor(entry.blockId());
        lines.add(labeledLine("screen.blocodex.status", statusLabel(status), 180));

        if (status == BlocodexBlockStatus.UNDISCOVERED) {
            lines.add(trimToWidth(class_2561.method_43471("screen.blocodex.note_hidden_until_discovered"), 180));
            return List.copyOf(lines);
        }

        lines.add(labeledLine("screen.blocodex.entry_type", class_2561.method_43470(entryTypeBadge(entry)), 180));
        lines.add(labeledLine("screen.blocodex.source", class_2561.method_43470(sourceBadge(entry)), 180));
        int found = captureCount(entry);
        if (found > 0) {
            lines.add(labeledLine("screen.blocodex.total_found",
                    class_2561.method_43470(Integer.toString(found)), 180));
        }
        return lines;
    }

    private class_2561 entryDisplayName(BlocEntry entry) {
        // Undiscovered entries show the placeholder name everywhere the display name is used.
        if (ClientDexState.get().statusFor(entry.blockId()) == BlocodexBlockStatus.UNDISCOVERED) {
            return class_2561.method_43470(UNKNOWN_ENTRY_NAME);
        }
        return actualEntryDisplayName(entry);
    }

    private class_2561 actualEntryDisplayName(BlocEntry entry) {
        // Registry name for blocks, then items, else the raw id as text.
        class_2960 id = class_2960.method_12829(entry.blockId());
        if (id == null) {
            return class_2561.method_43470(entry.blockId());
        }
        if (entry.isBlockEntry() && class_7923.field_41175.method_10250(id)) {
            return class_7923.field_41175.method_63535(id).method_9518();
        }
        if (class_7923.field_41178.method_10250(id)) {
            return new class_1799(class_7923.field_41178.method_63535(id)).method_7964();
        }
        return class_2561.method_43470(entry.blockId());
    }

    private class_2561 statusLabel(BlocodexBlockStatus s) {
        return switch (s) {
            case DISCOVERED -> class_2561.method_43471("screen.blocodex.discovered");
            case SEEN -> class_2561.method_43471("screen.blocodex.seen");
            case UNDISCOVERED -> class_2561.method_43471("screen.blocodex.unknown_state");
        };
    }

    private int statusColor(BlocodexBlockStatus s) {
        return switch (s) { case DISCOVERED -> colTextSuccess(); case SEEN -> colTextGray(); case UNDISCOVERED -> colTextMuted(); };
    }

    private class_2561 labeledLine(String labelKey, class_2561 value, int maxWidth) {
        // Trims only the value and keeps the full label prefix, fitting prefix, value and "..."
        // into maxWidth.
        String prefix = class_2561.method_43471(labelKey).getString() + ": ";
        String raw = value.getString();
        String full = prefix + raw;
        if (this.field_22793.method_1727(full) <= maxWidth) {
            return class_2561.method_43470(full);
        }
        String trimmed = this.field_22793.method_27523(raw, Math.max(0, maxWidth - this.field_22793.method_1727(prefix + "...")));
        return class_2561.method_43470(prefix + trimmed + "...");
    }

    private class_2561 trimToWidth(class_2561 value, int maxWidth) {
        // Returns new literal text built from getString, cut with an ellipsis when too wide.
        String raw = value.getString();
        if (this.field_22793.method_1727(raw) <= maxWidth) {
            return class_2561.method_43470(raw);
        }
        return class_2561.method_43470(this.field_22793.method_27523(raw, Math.max(0, maxWidth - this.field_22793.method_1727("..."))) + "...");
    }

    private String trimStringToWidth(String value, int maxWidth) {
        // The String version of trimToWidth for sidebar and summary lines.
        if (this.field_22793.method_1727(value) <= maxWidth) {
            return value;
        }
        return this.field_22793.method_27523(value, Math.max(0, maxWidth - this.field_22793.method_1727("..."))) + "...";
    }

    private String formatGameTime(long gameTime) {
        // Example: 90000 gives 75 minutes, passed as 1 and 15 to the translation.
        long mins = gameTime / 1200;
        return class_2561.method_43469("screen.blocodex.duration_hours_minutes", mins / 60, mins % 60).getString();
    }

    // ── Panel helpers ───────────────────────────────────────────────────────────
    private static void drawInteractivePanel(class_332 graphics, UiRect rect, boolean active) {
        // The hover veil is skipped on panels too thin to have an interior.
        drawInventoryPanel(graphics, rect);
        if (active && rect.width() > 2 && rect.height() > 2) {
            // Hover veil over the panel interior
            graphics.method_25294(rect.x() + 1, rect.y() + 1, rect.right() - 1, rect.bottom() - 1, COL_PANEL_HOVER_VEIL);
        }
    }

    private static void drawInventoryPanel(class_332 graphics, UiRect rect) {
        drawInventoryPanel(graphics, rect.x(), rect.y(), rect.width(), rect.height());
    }

    private static void drawInventoryPanel(class_332 graphics, int x, int y, int w, int h) {
        // Nine-slice copy of the inventory background; the border shrinks to half the smaller
        // side, and at 0 the whole source is stretched. Example: 6x20 gives border 3.
        if (w <= 0 || h <= 0) {
            return;
        }

        int border = Math.min(INVENTORY_PANEL_BORDER, Math.min(w / 2, h / 2));
        if (border <= 0) {
            blitGuiTextureRegion(graphics, INVENTORY_GUI_TEXTURE, x, y, w, h, 0, 0, INVENTORY_PANEL_SOURCE_W, INVENTORY_PANEL_SOURCE_H);
            return;
        }

        blitGuiTextureRegion(
                graphics,
                INVENTORY_GUI_TEXTURE,
                x + border,
                y + border,
                w - border * 2,
                h - border * 2,
                INVENTORY_PANEL_FILL_U,
                INVENTORY_PANEL_FILL_V,
                INVENTORY_PANEL_FILL_W,
                INVENTORY_PANEL_FILL_H);

        blitGuiTextureRegion(graphics, INVENTORY_GUI_TEXTURE, x, y, border, border, 0, 0, border, border);
        blitGuiTextureRegion(graphics, INVENTORY_GUI_TEXTURE, x + w - border, y, border, border,
                INVENTORY_PANEL_SOURCE_W - border, 0, border, border);
        blitGuiTextureRegion(graphics, INVENTORY_GUI_TEXTURE, x, y + h - border, border, border,
                0, INVENTORY_PANEL_SOURCE_H - border, border, border);
        blitGuiTextureRegion(graphics, INVENTORY_GUI_TEXTURE, x + w - border, y + h - border, border, border,
                INVENTORY_PANEL_SOURCE_W - border, INVENTORY_PANEL_SOURCE_H - border, border, border);

        blitGuiTextureRegion(graphics, INVENTORY_GUI_TEXTURE, x + border, y, w - border * 2, border,
                border, 0, INVENTORY_PANEL_SOURCE_W - border * 2, border);
        blitGuiTextureRegion(graphics, INVENTORY_GUI_TEXTURE, x + border, y + h - border, w - border * 2, border,
                border, INVENTORY_PANEL_SOURCE_H - border, INVENTORY_PANEL_SOURCE_W - border * 2, border);
        blitGuiTextureRegion(graphics, INVENTORY_GUI_TEXTURE, x, y + border, border, h - border * 2,
                0, border, border, INVENTORY_PANEL_SOURCE_H - border * 2);
        blitGuiTextureRegion(graphics, INVENTORY_GUI_TEXTURE, x + w - border, y + border, border, h - border * 2,
                INVENTORY_PANEL_SOURCE_W - border, border, border, INVENTORY_PANEL_SOURCE_H - border * 2);

        // The interior veil is drawn only when an interior exists.
        if (w > border * 2 && h > border * 2) {
            graphics.method_25294(x + border, y + border, x + w - border, y + h - border, COL_PANEL_INNER_VEIL);
        }
    }

    private static void blitGuiTextureRegion(class_332 graphics, class_2960 texture, int x, int y,
                                             int width, int height, int u, int v, int sourceWidth, int sourceHeight) {
        // Every inventory piece maps into the 256-pixel square texture.
        blitTextureRegion(graphics, texture, x, y, width, height, u, v, sourceWidth, sourceHeight,
                INVENTORY_GUI_TEXTURE_SIZE, INVENTORY_GUI_TEXTURE_SIZE);
    }

    private static void blitTextureRegion(class_332 graphics, class_2960 texture, int x, int y,
                                          int width, int height, int u, int v, int sourceWidth, int sourceHeight,
                                          int textureWidth, int textureHeight) {
        // Zero-size regions are skipped, which covers the empty edges of tiny panels.
        if (width <= 0 || height <= 0 || sourceWidth <= 0 || sourceHeight <= 0) {
            return;
        }
        graphics.method_25302(class_10799.field_56883, texture, x, y, u, v,
                width, height, sourceWidth, sourceHeight, textureWidth, textureHeight);
    }

    private static void renderVanillaSlot(class_332 graphics, int x, int y) {
        // 18 pixels, matching CELL_SIZE.
        graphics.method_52706(class_10799.field_56883, SLOT_SPRITE, x, y, 18, 18);
    }

    private static void renderPreviewFrame(class_332 graphics, int x, int y, int size) {
        drawInventoryPanel(graphics, x, y, size, size);
    }

    private static int previewInnerSize(int size) {
        // Example: a 54-pixel frame gives 48 inside; never below 16.
        return Math.max(16, size - PREVIEW_FRAME_INSET * 2);
    }

    private void renderFramedBlockPreview(class_332 graphics, int x, int y, int size, String blockId, int tint) {
        // A new preview widget is built on every call.
        renderPreviewFrame(graphics, x, y, size);
        new BlockPreviewWidget(x + PREVIEW_FRAME_INSET, y + PREVIEW_FRAME_INSET,
                previewInnerSize(size), previewInnerSize(size))
                .render(graphics, blockId, tint);
    }

    private void renderFramedItemPreview(class_332 graphics, int x, int y, int size, class_1799 stack) {
        // The 16-pixel item draw is scaled to the inner size, e.g. 48 gives scale 3; push and pop
        // keep the transform local.
        renderPreviewFrame(graphics, x, y, size);
        if (stack.method_7960()) return;
        int innerSize = previewInnerSize(size);
        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(x + PREVIEW_FRAME_INSET, y + PREVIEW_FRAME_INSET);
        graphics.method_51448().scale(innerSize / 16.0f, innerSize / 16.0f);
        graphics.method_51427(stack, 0, 0);
        graphics.method_51448().popMatrix();
    }

    private void renderHiddenEntrySlot(class_332 graphics, int x, int y, int size) {
        // The veil fills the slot and a "?" is centred on it.
        graphics.method_25294(x, y, x + size, y + size, OVERLAY_UNKNOWN);
        int textY = y + Math.max(0, (size - this.field_22793.field_2000) / 2);
        graphics.method_25300(this.field_22793, "?", x + size / 2, textY, colTextLight());
    }

    private void renderHiddenEntryPreview(class_332 graphics, int x, int y, int size) {
        // Scale grows with size, 54 / 22 ≈ 2.45, and is never below 1.
        renderPreviewFrame(graphics, x, y, size);
        graphics.method_25294(x + PREVIEW_FRAME_INSET, y + PREVIEW_FRAME_INSET,
                x + size - PREVIEW_FRAME_INSET, y + size - PREVIEW_FRAME_INSET, 0xAA050505);
        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(x + size / 2.0f, y + size / 2.0f);
        float scale = Math.max(1.0f, size / 22.0f);
        graphics.method_51448().scale(scale, scale);
        graphics.method_25300(this.field_22793, "?", 0, -this.field_22793.field_2000 / 2, colTextLight());
        graphics.method_51448().popMatrix();
    }

    private static void renderScroller(class_332 graphics, int x, int y, int width, int height, int thumbY, int thumbHeight) {
        // Track first, then thumb.
        graphics.method_52706(class_10799.field_56883, SCROLLER_BACKGROUND_SPRITE, x, y, width, height);
        graphics.method_52706(class_10799.field_56883, SCROLLER_SPRITE, x, thumbY, width, thumbHeight);
    }

    // ── Layout ──────────────────────────────────────────────────────────────────

    private Layout buildLayout() {
        // A fixed-size panel centred with OUTER_MARGIN. Example with 9-pixel text: footer 21, rows
        // (144 + 21) / 18 = 9, grid 162x162, panel 351 wide and 205 tall.
        int headerH = this.field_22793.field_2000 + INNER_PADDING * 2;
        int legacyFooterH = this.field_22793.field_2000 + 12;
        int gridCols = FIXED_GRID_COLS;
        int gridRows = Math.max(FIXED_GRID_ROWS, (144 + legacyFooterH) / CELL_SIZE);

        int gridW = gridCols * CELL_SIZE;
        int gridH = gridRows * CELL_SIZE;
        int gridContentW = gridW + GRID_SCROLLER_GAP + GRID_SCROLLER_W;

        int panelH = headerH + BODY_TOP_PAD + gridH + INNER_PADDING;
        int panelW = INNER_PADDING + SIDEBAR_W + COLUMN_GAP + gridContentW + INNER_PADDING;

        int panelX = Math.max(OUTER_MARGIN, (this.field_22789 - panelW) / 2);
        int panelY = Math.max(OUTER_MARGIN, (this.field_22790 - panelH) / 2);

        UiRect panel = new UiRect(panelX, panelY, panelW, panelH);
        UiRect header = new UiRect(panelX, panelY, panelW, headerH);
        // Example: min(120, max(92, 351 / 3 = 117)) = 117; the search box sits left of the gear
        // with a 4-pixel gap.
        int searchW = Math.min(HEADER_SEARCH_W, Math.max(92, panelW / 3));
        UiRect searchField = new UiRect(
                header.right() - INNER_PADDING - HEADER_BUTTON_SIZE - 4 - searchW,
                header.y() + Math.max(0, (header.height() - HEADER_SEARCH_H) / 2),
                searchW,
                HEADER_SEARCH_H);
        UiRect tweakerButton = new UiRect(
                header.right() - INNER_PADDING - HEADER_BUTTON_SIZE,
                header.y() + Math.max(0, (header.height() - HEADER_BUTTON_SIZE) / 2),
                HEADER_BUTTON_SIZE,
                HEADER_BUTTON_SIZE);
        int bodyY = panelY + headerH + BODY_TOP_PAD;
        int contentH = gridH;

        UiRect sidebar = new UiRect(panelX + INNER_PADDING, bodyY, SIDEBAR_W, contentH);
        int contentX = panelX + INNER_PADDING + SIDEBAR_W + COLUMN_GAP;
        UiRect gridArea = new UiRect(contentX, bodyY, gridW, gridH);
        UiRect gridScroller = new UiRect(
                gridArea.right() + GRID_SCROLLER_GAP,
                bodyY,
                GRID_SCROLLER_W,
                gridH);
        UiRect contentArea = new UiRect(contentX, bodyY, gridContentW, contentH);
        UiRect tweakerPanel = null;
        // The tweaker panel goes right of the main panel and shrinks to the space before the
        // margin; with no room it stays null and isTweakerVisible is false.
        if (tweakerOpen && canOpenTweaker()) {
            int availableRightWidth = this.field_22789 - OUTER_MARGIN - (panel.right() + COLUMN_GAP);
            int tweakerWidth = availableRightWidth <= 0 ? 0 : Math.min(TWEAKER_PANEL_W, availableRightWidth);
            if (tweakerWidth > 0) {
                int tweakerX = panel.right() + COLUMN_GAP;
                tweakerPanel = new UiRect(tweakerX, panel.y(), tweakerWidth, panel.height());
            }
        }

        return new Layout(panel, header, searchField, tweakerButton, sidebar, gridArea, gridScroller, contentArea, tweakerPanel, gridCols, gridRows);
    }
}
