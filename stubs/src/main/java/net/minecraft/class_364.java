// Stand-in for Minecraft's Element (class_364): a GUI element taking focus, clicks, keys and typed characters.
package net.minecraft;

public interface class_364 {
    default boolean method_25402(class_11909 click, boolean doubled) {
        return false;
    }

    default boolean method_25404(class_11908 key) {
        return false;
    }

    default boolean method_25400(class_11905 chr) {
        return false;
    }

    void method_25365(boolean focused);

    boolean method_25370();
}
