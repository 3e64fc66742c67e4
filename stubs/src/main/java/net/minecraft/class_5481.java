// Stand-in for Minecraft's OrderedText (intermediary class_5481): here it just carries its string.
package net.minecraft;

public interface class_5481 {
    String getString();

    static class_5481 of(String text) {
        return () -> text;
    }
}
