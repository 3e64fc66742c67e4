// Stand-in for Minecraft's Screen (class_437): children, focus and the default input routing of a screen.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();
    private class_364 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        this.method_37067();
        this.method_25426();
    }

    protected void method_25426() {
    }

    public void method_25410(int width, int height) {
        this.field_22789 = width;
        this.field_22790 = height;
        this.method_37067();
        this.method_25426();
    }

    protected <T extends class_364 & class_4068 & class_6379> T method_37063(T child) {
        this.children.add(child);
        return child;
    }

    protected void method_37067() {
        this.children.clear();
    }

    /**
     * The flag is dropped in this stub, while Minecraft's screen records it so that later drags go
     * to the focused child.
     */
    public void method_25398(boolean dragging) {
    }

    public boolean method_25421() {
        return true;
    }

    public void method_25393() {
    }

    public void method_25432() {
    }

    public void method_25419() {
        this.field_22787.method_1507(null);
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_364 child : List.copyOf(this.children)) {
            ((class_4068) child).method_25394(context, mouseX, mouseY, delta);
        }
    }

    private void setFocused(class_364 child) {
        if (this.focused != null && this.focused != child) {
            this.focused.method_25365(false);
        }
        this.focused = child;
        child.method_25365(true);
    }

    public boolean method_25402(class_11909 click, boolean doubleClick) {
        for (class_364 child : List.copyOf(this.children)) {
            if (child.method_25402(click, doubleClick)) {
                this.setFocused(child);
                if (click.method_74245() == 0) {
                    this.method_25398(true);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * This stub always returns false here, while Minecraft's screen hands the scroll to the child
     * under the mouse.
     */
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    /**
     * This stub always returns false here, unlike Minecraft, which passes a drag to the focused
     * child while dragging.
     */
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        return false;
    }

    public boolean method_25406(class_11909 click) {
        this.method_25398(false);
        return false;
    }

    public boolean method_25404(class_11908 key) {
        if (key.comp_4795() == 256) {
            this.method_25419();
            return true;
        }
        return this.focused != null && this.focused.method_25404(key);
    }

    public boolean method_25400(class_11905 chr) {
        return this.focused != null && this.focused.method_25400(chr);
    }
}
