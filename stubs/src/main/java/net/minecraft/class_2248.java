// Stand-in for Minecraft's Block (intermediary class_2248).
package net.minecraft;

public class class_2248 extends class_4970 implements class_1935 {
    private final class_2680 defaultState = new class_2680(this);
    private final class_6880.class_6883<class_2248> registryEntry = new class_6880.class_6883<>();
    class_1792 item;

    /**
     * Takes opacity and air flags directly; the game builds a block from its settings.
     */
    public class_2248(boolean opaque) {
        this(opaque, false);
    }

    public class_2248(boolean opaque, boolean air) {
        super(opaque, air);
    }

    public class_2680 method_9564() {
        return defaultState;
    }

    @Override
    public class_1792 method_8389() {
        return item == null ? class_1802.field_8162 : item;
    }

    public class_5250 method_9518() {
        return class_2561.method_43471(method_63499());
    }

    public class_6880.class_6883<class_2248> method_40142() {
        return registryEntry;
    }
}
