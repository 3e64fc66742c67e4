// Stand-in for Minecraft's Registries (intermediary class_7923): the block and item registries.
package net.minecraft;

public final class class_7923 {
    public static final class_7922<class_2248> field_41175 = new class_7922<>(class_2960.method_60656("air"));
    public static final class_7922<class_1792> field_41178 = new class_7922<>(class_2960.method_60656("air"));

    private class_7923() {
    }
}
