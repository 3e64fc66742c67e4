// Stand-in for Minecraft's DefaultPermissions (intermediary class_12099): only the game-master permission.
package net.minecraft;

public final class class_12099 {
    public static final class_12087 field_63210 = () -> 2;

    private class_12099() {
    }
}
