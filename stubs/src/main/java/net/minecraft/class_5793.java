// Stand-in for Minecraft's BlockFamilies (intermediary class_5793).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public final class class_5793 {
    private static final List<class_5794> FAMILIES = new ArrayList<>();

    private class_5793() {
    }

    /**
     * Unlike Minecraft, this stub does not reject duplicate base blocks.
     */
    public static class_5794 register(class_5794 family) {
        FAMILIES.add(family);
        return family;
    }

    public static Stream<class_5794> method_33467() {
        return FAMILIES.stream();
    }
}
