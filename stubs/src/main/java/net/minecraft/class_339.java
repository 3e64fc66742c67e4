// Stand-in for Minecraft's ClickableWidget (class_339): a positioned widget with a message, active and visible flags.
package net.minecraft;

public abstract class class_339 implements class_364, class_4068, class_6379 {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    protected class_2561 message;
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (this.field_22764) {
            this.method_48579(context, mouseX, mouseY, delta);
        }
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (!this.field_22763 || !this.field_22764 || click.method_74245() != 0
                || click.comp_4798() < this.x || click.comp_4798() >= this.x + this.width
                || click.comp_4799() < this.y || click.comp_4799() >= this.y + this.height) {
            return false;
        }
        // No click sound is played here, while the real widget plays one before running its click
        // action.
        this.onClick();
        return true;
    }

    protected void onClick() {
    }

    @Override
    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean method_25370() {
        return this.focused;
    }
}
