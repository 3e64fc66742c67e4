package io.github.ixrerix.blocodex.preview;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_7923;

/**
 * Draws a block into a box: its item, scaled to the box's shorter side and centred.
 */
@Environment(EnvType.CLIENT)
public final class BlockPreviewWidget {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public BlockPreviewWidget(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * An unparsable or unknown id, or a block without an item (such as water), draws nothing. The
     * tint darkens the preview: a grey tint 0xFF8A8A8A lays black at alpha 255 - 0x8A over it, which
     * multiplies the colours by 0x8A / 255. Opaque white draws the block as is.
     */
    public void render(class_332 graphics, String blockId, int tint) {
        class_2960 id = blockId == null ? null : class_2960.method_12829(blockId);
        if (id == null || !class_7923.field_41175.method_10250(id)) {
            return;
        }
        class_1799 stack = new class_1799(class_7923.field_41175.method_63535(id));
        if (stack.method_7960()) {
            return;
        }

        int size = Math.min(this.width, this.height);
        int left = this.x + (this.width - size) / 2;
        int top = this.y + (this.height - size) / 2;
        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(left, top);
        graphics.method_51448().scale(size / 16.0f, size / 16.0f);
        graphics.method_51427(stack, 0, 0);
        graphics.method_51448().popMatrix();

        int brightness = Math.max((tint >> 16) & 0xFF, Math.max((tint >> 8) & 0xFF, tint & 0xFF));
        if (brightness < 0xFF) {
            graphics.method_25294(left, top, left + size, top + size, (0xFF - brightness) << 24);
        }
    }
}
