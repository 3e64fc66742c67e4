// Stand-in for Minecraft's TextFieldWidget (class_342): a one-line text field; typing appends, backspace deletes.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private class_2561 placeholder;
    private boolean textShadow = true;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    public void method_1852(String text) {
        this.text = text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
        this.onChanged();
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (this.text.length() > maxLength) {
            this.text = this.text.substring(0, maxLength);
            this.onChanged();
        }
    }

    public void method_71503(boolean textShadow) {
        this.textShadow = textShadow;
    }

    public void method_1863(Consumer<String> changedListener) {
        this.changedListener = changedListener;
    }

    public String method_1882() {
        return this.text;
    }

    private void onChanged() {
        if (this.changedListener != null) {
            this.changedListener.accept(this.text);
        }
    }

    private boolean editable() {
        return this.field_22764 && this.field_22763 && this.method_25370();
    }

    @Override
    public boolean method_25400(class_11905 chr) {
        int c = chr.codepoint();
        if (!this.editable() || c < 32 || c == 127 || c == 167) {
            return false;
        }
        String typed = Character.toString(c);
        if (this.text.length() + typed.length() <= this.maxLength) {
            // Adds the character at the end only, while the real field inserts it at its cursor
            // and replaces any selection.
            this.text += typed;
            this.onChanged();
        }
        return true;
    }

    @Override
    public boolean method_25404(class_11908 key) {
        // Only backspace is handled, while the real field also takes arrows, delete, home, end and
        // clipboard keys.
        if (!this.editable() || key.comp_4795() != 259) {
            return false;
        }
        if (!this.text.isEmpty()) {
            this.text = this.text.substring(0, this.text.offsetByCodePoints(this.text.length(), -1));
            this.onChanged();
        }
        return true;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        String shown = this.text.isEmpty() && !this.method_25370() && this.placeholder != null
                ? this.placeholder.getString() : this.text;
        // Only the start of the text that fits is shown, with no cursor, while the real field
        // scrolls to keep its cursor visible.
        context.method_51433(this.textRenderer, this.textRenderer.method_27523(shown, this.width - 8),
                this.x + 4, this.y + (this.height - 8) / 2, 0xFFE0E0E0, this.textShadow);
    }
}
