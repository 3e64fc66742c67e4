// Stand-in for Minecraft's ConfirmLinkScreen (class_407): asks whether to open a link; Yes/No (or Esc) answer the callback.
package net.minecraft;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

public class class_407 extends class_437 {
    private final BooleanConsumer callback;
    private final String link;

    /**
     * linkTrusted is ignored, while the real screen adds a warning for untrusted links.
     */
    public class_407(BooleanConsumer callback, String link, boolean linkTrusted) {
        super(class_2561.method_43470("Open this link?"));
        this.callback = callback;
        this.link = link;
    }

    /**
     * Only Yes and No are offered, while the real screen also has a button that copies the link.
     */
    @Override
    protected void method_25426() {
        int y = this.field_22790 / 2 + 10;
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Yes"), button -> this.callback.accept(true))
                .method_46434(this.field_22789 / 2 - 105, y, 100, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("No"), button -> this.callback.accept(false))
                .method_46434(this.field_22789 / 2 + 5, y, 100, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25300(this.field_22793, this.field_22785.getString(), this.field_22789 / 2, this.field_22790 / 2 - 30, 0xFFFFFFFF);
        context.method_25300(this.field_22793, this.link, this.field_22789 / 2, this.field_22790 / 2 - 15, 0xFFA0A0A0);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public void method_25419() {
        this.callback.accept(false);
    }
}
