// Stand-in for Minecraft's SharedConstants (intermediary class_155).
package net.minecraft;

public final class class_155 {
    private class_155() {
    }

    // createGameVersion: the stand-in has no version data to set up.
    public static void method_36208() {
    }
}
