// Stand-in for Minecraft's TextRenderer (class_327): a fixed-width font, 6 px per character and 9 px high.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    private static final int CHAR_WIDTH = 6;
    public final int field_2000 = 9;

    public int method_1727(String text) {
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    public String method_27523(String text, int width) {
        int max = Math.max(0, width / CHAR_WIDTH);
        return text.length() <= max ? text : text.substring(0, max);
    }

    /** Word wraps the text to lines of at most width pixels; a word longer than a line is cut. */
    public List<class_5481> method_1728(class_5348 text, int width) {
        int max = Math.max(1, width / CHAR_WIDTH);
        List<class_5481> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                if (!line.isEmpty() && line.length() + 1 + word.length() > max) {
                    lines.add(class_5481.of(line.toString()));
                    line.setLength(0);
                }
                while (word.length() > max) {
                    lines.add(class_5481.of(word.substring(0, max)));
                    word = word.substring(max);
                }
                if (!line.isEmpty()) {
                    line.append(' ');
                }
                line.append(word);
            }
            lines.add(class_5481.of(line.toString()));
        }
        return lines;
    }
}
