// Stand-in for Minecraft's KeyBinding (class_304): a key code and the presses not yet handled.
package net.minecraft;

public class class_304 {
    private final int code;
    private int timesPressed;

    /**
     * Only the key code is kept; the real binding also stores the translation key, type and
     * category and registers itself in the shared key tables.
     */
    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.code = code;
    }

    public boolean method_1436() {
        if (this.timesPressed == 0) {
            return false;
        }
        this.timesPressed--;
        return true;
    }

    public boolean method_1417(class_11908 key) {
        return key.comp_4795() == this.code;
    }

    public void press() {
        this.timesPressed++;
    }

    public record class_11900() {
        public static class_11900 method_74698(class_2960 id) {
            return new class_11900();
        }
    }
}
