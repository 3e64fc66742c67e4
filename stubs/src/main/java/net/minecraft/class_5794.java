// Stand-in for Minecraft's BlockFamily (intermediary class_5794) and its Variant enum (class_5794.class_5796).
package net.minecraft;

import java.util.Map;

public class class_5794 {
    private final class_2248 baseBlock;
    private final Map<class_5796, class_2248> variants;

    public class_5794(class_2248 baseBlock, Map<class_5796, class_2248> variants) {
        this.baseBlock = baseBlock;
        this.variants = variants;
    }

    public class_2248 method_33469() {
        return baseBlock;
    }

    public Map<class_5796, class_2248> method_33474() {
        return variants;
    }

    // The game's enum keeps its readable constant names at run time (name() is "BUTTON"), while code
    // refers to the constants by intermediary field name; the field_ aliases give both.
    public enum class_5796 {
        BUTTON, CUSTOM_FENCE, CUSTOM_FENCE_GATE, DOOR, FENCE, FENCE_GATE, PRESSURE_PLATE, SIGN, SLAB, STAIRS,
        TRAPDOOR, WALL, WALL_SIGN;

        public static final class_5796 field_28533 = BUTTON;
        public static final class_5796 field_40592 = CUSTOM_FENCE;
        public static final class_5796 field_40593 = CUSTOM_FENCE_GATE;
        public static final class_5796 field_28535 = DOOR;
        public static final class_5796 field_28536 = FENCE;
        public static final class_5796 field_28537 = FENCE_GATE;
        public static final class_5796 field_28541 = PRESSURE_PLATE;
        public static final class_5796 field_28538 = SIGN;
        public static final class_5796 field_28539 = SLAB;
        public static final class_5796 field_28540 = STAIRS;
        public static final class_5796 field_28543 = TRAPDOOR;
        public static final class_5796 field_28544 = WALL;
        public static final class_5796 field_28545 = WALL_SIGN;
    }
}
