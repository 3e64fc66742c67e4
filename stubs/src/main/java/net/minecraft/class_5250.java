// Stand-in for Minecraft's MutableText (intermediary class_5250): a literal or a translatable text.
package net.minecraft;

public final class class_5250 implements class_2561 {
    private final String literal;
    private final String key;
    private final String fallback;
    private final Object[] args;

    class_5250(String literal, String key, String fallback, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    @Override
    public String getString() {
        if (literal != null) {
            return literal;
        }
        if (fallback != null && !class_1074.method_4663(key)) {
            return fallback;
        }
        return class_1074.method_4662(key, args);
    }
}
