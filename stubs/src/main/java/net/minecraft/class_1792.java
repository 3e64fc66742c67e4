// Stand-in for Minecraft's Item (intermediary class_1792).
package net.minecraft;

public class class_1792 implements class_1935 {
    private final int maxCount;

    public class_1792() {
        this(64);
    }

    /**
     * Takes the stack limit directly; the game builds an item from its settings.
     */
    public class_1792(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    public int method_7882() {
        return maxCount;
    }

    public class_1799 method_7854() {
        return new class_1799(this);
    }

    public String method_7876() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return "item." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }

    public class_2561 method_63680() {
        return class_2561.method_43471(method_7876());
    }
}
