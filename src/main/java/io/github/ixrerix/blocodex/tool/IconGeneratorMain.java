package io.github.ixrerix.blocodex.tool;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Generates the Blocodex mod icon — an isometric cube built from tiled faces.
 *
 * <h3>Visual structure</h3>
 * <ul>
 *   <li>Three visible faces (top, right, left) drawn on a transparent canvas.</li>
 *   <li>Each face is split into an NxN tile grid (7×7 at 256px, 5×5 at 128px,
 *       3×3 at 64px, 2×2 below).</li>
 *   <li>Tiles are grouped into clusters, each taking a palette color, with a
 *       small per-tile brightness jitter. Face shading: top face brightest,
 *       right face medium, left face darkest.</li>
 *   <li>At 128px and above, faint dark lines mark the tile grid.</li>
 *   <li>A dark <b>outline</b> draws the silhouette and the inner face edges.</li>
 * </ul>
 *
 * <h3>Determinism</h3>
 * Tile patterns are computed from a fixed SEED with no system entropy, so
 * regenerating produces byte-stable PNGs unless the algorithm changes.
 *
 * <h3>Usage</h3>
 * The optional first argument is the output directory; by default the icons
 * are written to {@code src/main/resources/assets/blocodex/}.
 */
public class IconGeneratorMain {

    /**
     * Fixed seed — same value = identical icon on every machine, every JVM run.
     */
    private static final long SEED = 0xB100C0DECL;

    /**
     * Block-flavored palette used for the per-face composition.
     */
    private static final int[] PALETTE = {
            0x7B7B7B, 0x3E3E3E, 0xD0D0D0, 0x6AAB3C, 0x22883A, 0x7B5632,
            0xC8A857, 0xB88E52, 0x5C3820, 0xCC3333, 0xDD7733, 0xFFCC22,
            0x2266CC, 0x44BBDD, 0x8844CC, 0x44BBAA
    };

    /**
     * Face shading multipliers: top face brightest, right face medium,
     * left face darkest.
     */
    private static final float BRIGHT_TOP = 1.00f;
    private static final float BRIGHT_RIGHT = 0.68f;
    private static final float BRIGHT_LEFT =  0.50f;

    public static void main(String[] args) throws IOException {
        String outPath = args.length > 0
                ? args[0]
                : "src/main/resources/assets/blocodex";

        File outDir = new File(outPath);
        outDir.mkdirs();

        File main = new File(outDir, "icon.png");
        // icon.png is always 256 px. The smaller icons get size-suffixed names, and each is
        // rendered at its own size rather than scaled down.
        ImageIO.write(generateIcon(256), "PNG", main);
        System.out.printf("Generated: %s (256x256)%n", main.getPath());

        for (int size : new int[]{128, 64, 32}) {
            File f = new File(outDir, "icon_" + size + ".png");
            ImageIO.write(generateIcon(size), "PNG", f);
            System.out.printf("Generated: %s (%dx%d)%n", f.getName(), size, size);
        }
    }

    public static BufferedImage generateIcon(int size) {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,  RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_RENDERING,     RenderingHints.VALUE_RENDER_QUALITY);
        // Pure stroke control = sub-pixel accurate line placement.
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        // Transparent canvas.
        g.setComposite(AlphaComposite.Clear);
        g.fillRect(0, 0, size, size);
        g.setComposite(AlphaComposite.SrcOver);

        // ── Geometry ────────────────────────────────────────────────────────
        // Compact hex: 6 silhouette vertices, three visible faces (TOP, RIGHT,
        // LEFT). The center vertex M sits at the middle of the canvas.
        double S = size * 0.39;       // hex half-edge (horizontal reach)
        double cx = size * 0.50;
        // The hex is 2S wide and 2S tall. Example at 256 px: S = 99.84 and cy = 28.16, so T is at
        // y 28.16, M at (128, 128) and BC at y 227.84. The x range is 28.16 to 227.84, giving an
        // equal 28.16 px margin on every side.
        double cy = size / 2.0 - S;   // top vertex, so that M lands at the canvas center

        double[] T  = {cx,     cy};              // top vertex
        double[] TR = {cx + S, cy + S * 0.5};    // top-right
        double[] TL = {cx - S, cy + S * 0.5};    // top-left
        double[] M  = {cx,     cy + S};          // center
        double[] BR = {cx + S, cy + S * 1.5};    // bottom-right
        double[] BL = {cx - S, cy + S * 1.5};    // bottom-left
        double[] BC = {cx,     cy + S * 2.0};    // bottom vertex

        // ── Grid resolution: adapts to icon size for clean rendering ────────
        int N = tileCount(size);

        // ── Paint the three visible cube faces ──────────────────────────────
        drawFace(g, size, T, TR, M, TL, BRIGHT_TOP, N, SEED + 1);   // top
        // Each face passes its corners in order around the quad (p00, p10, p11, p01). A crossed
        // order would fold the bilinear grid. The distinct seeds SEED+1..+3 keep the faces from
        // sharing one cluster color layout.
        drawFace(g, size, TR, M, BC, BR, BRIGHT_RIGHT, N, SEED + 2);  // right
        drawFace(g, size, TL, M, BC, BL, BRIGHT_LEFT, N, SEED + 3);  // left

        // ── Cube outline — drawn LAST so it cleanly overlays face boundaries
        drawOutline(g, size, T, TR, TL, M, BR, BC, BL);
        // The outline is drawn after all faces so its stroke covers tile edges along the face
        // seams.
        g.dispose();
        return img;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Face rendering: each face is divided into coarse clusters of tiles, each
    // cluster taking a hashed palette color. Every tile receives a small
    // brightness jitter on top of the face shading. At sizes >= 128 faint dark
    // lines are drawn along every grid line of the face.
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Renders a single face as a grid of NxN screen-space quads (bilinearly
     * interpolated within the face), applying per-tile coloring and faint dark
     * grid lines. Coordinates of tile (i, j) are computed from u = i/N, v = j/N.
     */
    private static void drawFace(Graphics2D g, int size,
                                 double[] p00, double[] p10, double[] p11, double[] p01,
                                 float brightness, int N, long faceSeed) {
        // Cluster edge length in tiles, chosen from N.
        int cs = clusterSize(N);
        // Example: N = 7 gives cs = 3 and gc = 3, so cluster columns cover tiles 0-2, 3-5 and 6. N
        // = 5 gives cs = 2, covering 0-1, 2-3 and 4. The last cluster may therefore be narrower.
        int gc = (N + cs - 1) / cs;   // clusters per axis (ceil)
        // Pre-pick a palette color per cluster (unique per face via faceSeed).
        int[] clusterColor = new int[gc * gc];
        for (int k = 0; k < clusterColor.length; k++) {
            // mixHash is never negative, so the index always falls in 0..15.
            clusterColor[k] = PALETTE[(int) (mixHash(faceSeed, k) % PALETTE.length)];
        }

        for (int j = 0; j < N; j++) {
            for (int i = 0; i < N; i++) {
                int base = clusterColor[(j / cs) * gc + (i / cs)];
                // Per-tile brightness jitter (0.90-1.10) — visible noise
                // inside a cluster.
                float jitter = 0.90f + 0.20f * (tileHash(faceSeed, i, j) / 255f);
                float f = brightness * jitter;
                Color fill = applyBrightness(base, f);

                // Neighbouring tiles compute a shared corner from the same (u, v) expression.
                // After rounding they meet at identical integer points, with no gap between them.
                double u0 = (double) i      / N, v0 = (double) j      / N;
                double u1 = (double) (i+1)  / N, v1 = (double) (j+1)  / N;
                double[] c00 = bil(p00, p10, p11, p01, u0, v0);
                double[] c10 = bil(p00, p10, p11, p01, u1, v0);
                double[] c11 = bil(p00, p10, p11, p01, u1, v1);
                double[] c01 = bil(p00, p10, p11, p01, u0, v1);

                g.setColor(fill);
                g.fillPolygon(
                        new int[]{rnd(c00[0]), rnd(c10[0]), rnd(c11[0]), rnd(c01[0])},
                        new int[]{rnd(c00[1]), rnd(c10[1]), rnd(c11[1]), rnd(c01[1])},
                        4);
            }
        }

        // Subtle dark lines along every inner grid line, thin enough not to
        // dominate. Skipped at small sizes where they would visually merge.
        if (size >= 128 && N >= 3) {
            g.setColor(new Color(0, 0, 0, 45));
            // Example: 256 px gives a 0.73 px line. 128 px gives 128/350 = 0.37, raised to the 0.4
            // minimum.
            float gridLineWidth = Math.max(0.4f, size / 350f);
            g.setStroke(new BasicStroke(gridLineWidth));
            // k runs from 1 to N-1, so only inner grid lines are drawn. The face edges are left to
            // the outline.
            for (int k = 1; k < N; k++) {
                double u = (double) k / N;
                double v = (double) k / N;
                // Grid line v=const
                drawBilSeg(g, p00, p10, p11, p01, 0.0, v, 1.0, v);
                // Grid line u=const
                drawBilSeg(g, p00, p10, p11, p01, u, 0.0, u, 1.0);
            }
        }
    }

    /** Draws the cube silhouette as a clean dark outline. */
    private static void drawOutline(Graphics2D g, int size,
                                    double[] T, double[] TR, double[] TL, double[] M,
                                    double[] BR, double[] BC, double[] BL) {
        // Example widths: 256 px gives 3.2, 128 px gives 1.6, and 64 and 32 px both fall back to
        // the 1.0 floor.
        float w = Math.max(1.0f, size / 80f);
        // Solid near-black outline — stark contrast against the faces.
        Color ink = new Color(0x0F, 0x0F, 0x14, 215);
        g.setColor(ink);
        g.setStroke(new BasicStroke(w, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

        // Hexagon contour (silhouette)
        GeneralPath hex = new GeneralPath();
        hex.moveTo(T[0], T[1]);
        hex.lineTo(TR[0], TR[1]);
        hex.lineTo(BR[0], BR[1]);
        hex.lineTo(BC[0], BC[1]);
        hex.lineTo(BL[0], BL[1]);
        hex.lineTo(TL[0], TL[1]);
        hex.closePath();
        g.draw(hex);

        // Inner face-separation edges
        drawSeg(g, TR, M);
        drawSeg(g, TL, M);
        drawSeg(g, M,  BC);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Bilinear interpolation across the four face corners. Lets the same grid
    // generation work for top/right/left faces despite their perspective skew.
    // ─────────────────────────────────────────────────────────────────────────

    private static double[] bil(double[] p00, double[] p10, double[] p11, double[] p01,
                                double u, double v) {
        // At the unit corners this returns the face corners exactly: (0,0) gives p00, (1,0) p10,
        // (1,1) p11 and (0,1) p01.
        double x = (1 - u) * (1 - v) * p00[0] + u * (1 - v) * p10[0]
                 + u       * v       * p11[0] + (1 - u) * v       * p01[0];
        double y = (1 - u) * (1 - v) * p00[1] + u * (1 - v) * p10[1]
                 + u       * v       * p11[1] + (1 - u) * v       * p01[1];
        return new double[]{x, y};
    }

    private static void drawBilSeg(Graphics2D g,
                                   double[] p00, double[] p10, double[] p11, double[] p01,
                                   double u0, double v0, double u1, double v1) {
        double[] a = bil(p00, p10, p11, p01, u0, v0);
        double[] b = bil(p00, p10, p11, p01, u1, v1);
        g.draw(new Line2D.Double(a[0], a[1], b[0], b[1]));
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Helpers
    // ─────────────────────────────────────────────────────────────────────────

    private static void drawSeg(Graphics2D g, double[] a, double[] b) {
        g.draw(new Line2D.Double(a[0], a[1], b[0], b[1]));
    }

    private static Color applyBrightness(int rgb, float f) {
        // The int cast truncates toward zero. The clamp matters only when f is above 1.
        int r = clamp((int) (((rgb >> 16) & 0xFF) * f));
        int g = clamp((int) (((rgb >> 8)  & 0xFF) * f));
        int b = clamp((int) ((rgb & 0xFF) * f));
        return new Color(r, g, b);
    }

    private static int clamp(int v) { return Math.max(0, Math.min(255, v)); }
    private static int rnd(double v) { return (int) Math.round(v); }

    /**
     * Adaptive grid resolution per icon size. Larger icons get finer grids so
     * the pattern reads as a grid rather than coarse blobs.
     */
    private static int tileCount(int size) {
        // Every size maps to at least 2 tiles, so clusterSize and the loops in drawFace never see
        // zero.
        if (size >= 256) return 7;   // tight grid at full size
        if (size >= 128) return 5;   // compact clean grid
        if (size >= 64)  return 3;   // visible 3x3
        return 2;                    // minimum legible
    }

    /**
     * Edge length (in tiles) of a color cluster, never below 1.
     */
    private static int clusterSize(int N) {
        // N=2 -> 1 (4 distinct clusters,  mosaic look, one color each)
        // N=3 -> 1 (9 clusters,           each cell its own color block)
        // N=5 -> 2 (3x3 = 9 clusters)
        // N=7 -> 3 (3x3 = 9 clusters)
        return Math.max(1, (N + 1) / 3);
    }

    /**
     * Per-tile pseudo-random value in [0, 254] — deterministic given the seed
     * and tile indices. Used to add subtle variation to tile brightness.
     */
    private static int tileHash(long seed, int i, int j) {
        long h = seed ^ (i * 0x30000059L) ^ (j * 0x18000005L);
        h ^= h >>> 30; h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 27;
        // Clearing the sign bit before the modulo keeps the result in 0..254, never negative and
        // never 255.
        return (int) ((h & Long.MAX_VALUE) % 255);
    }

    /**
     * 64-bit mix of (seed, k) returning a non-negative long. Used to
     * deterministically pick a palette color per cluster.
     */
    private static long mixHash(long seed, int k) {
        // k is widened to long before multiplying, so the product does not overflow int.
        long h = seed ^ ((long) k * 0x9E3779B1L);
        h ^= h >>> 16;
        h *= 5033322010593670221L;
        h ^= h >>> 16;
        return h & Long.MAX_VALUE;
    }
}
