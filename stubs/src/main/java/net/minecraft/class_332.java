// Stand-in for Minecraft's DrawContext (class_332): draws nothing; keeps the strings (and item stacks) drawn, in order, with their colours.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Optional;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
    /** One string drawn (in its ARGB colour), or an item stack as "[item ns:path]" (white), at its screen position. */
    public record Drawn(int x, int y, String text, int color) {
    }

    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<String> drawn = new ArrayList<>();
    private final List<Drawn> placed = new ArrayList<>();

    /** Every string drawn (clipped-away ones left out), in order. */
    public List<String> drawn() {
        return this.drawn;
    }

    /** Every string and item stack drawn, with its position, in order. */
    public List<Drawn> placed() {
        return this.placed;
    }

    private void record(String text, int x, int y, int width, int height, boolean isText, int color) {
        Vector2f from = this.matrices.transformPosition(x, y, new Vector2f());
        Vector2f to = this.matrices.transformPosition(x + width, y + height, new Vector2f());
        int[] clip = this.scissors.peek();
        if (clip != null && (to.x <= clip[0] || from.x >= clip[2] || to.y <= clip[1] || from.y >= clip[3])) {
            return;
        }
        if (isText) {
            this.drawn.add(text);
        }
        this.placed.add(new Drawn(Math.round(from.x), Math.round(from.y), text, color));
    }

    private void text(String text, int x, int y, int color) {
        if (text != null) {
            this.record(text, x, y, text.length() * 6, 9, true, color);
        }
    }

    /**
     * Paints nothing, while the real method fills the rectangle with the colour.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        this.text(text, text == null ? centerX : centerX - text.length() * 3, y, color);
    }

    public void method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        this.text(text, x, y, color);
    }

    public void method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        this.text(text.getString(), x, y, color);
    }

    public void method_51430(class_327 textRenderer, class_5481 text, int x, int y, int color, boolean shadow) {
        this.text(text.getString(), x, y, color);
    }

    public void method_51427(class_1799 stack, int x, int y) {
        if (!stack.method_7960()) {
            this.record("[item " + class_7923.field_41178.method_10221(stack.method_7909()) + "]", x, y, 16, 16, false, -1);
        }
    }

    /**
     * Draws no sprite, unlike the real method.
     */
    public void method_52706(RenderPipeline pipeline, class_2960 sprite, int x, int y, int width, int height) {
    }

    /**
     * Draws no texture, unlike the real method.
     */
    public void method_25302(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v,
            int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        Vector2f from = this.matrices.transformPosition(x1, y1, new Vector2f());
        Vector2f to = this.matrices.transformPosition(x2, y2, new Vector2f());
        int[] clip = {Math.round(from.x), Math.round(from.y), Math.round(to.x), Math.round(to.y)};
        int[] outer = this.scissors.peek();
        if (outer != null) {
            clip = new int[] {Math.max(clip[0], outer[0]), Math.max(clip[1], outer[1]),
                    Math.min(clip[2], outer[2]), Math.min(clip[3], outer[3])};
        }
        this.scissors.push(clip);
    }

    public void method_44380() {
        this.scissors.pop();
    }

    /**
     * The tooltip data is ignored and no background is drawn, while the real method renders both
     * and moves the tooltip to stay on screen.
     */
    public void method_64038(class_327 textRenderer, List<class_2561> lines, Optional<class_5632> data, int x, int y) {
        for (int i = 0; i < lines.size(); i++) {
            this.text(lines.get(i).getString(), x + 12, y - 12 + i * 10, -1);
        }
    }

    public Matrix3x2fStack method_51448() {
        return this.matrices;
    }
}
