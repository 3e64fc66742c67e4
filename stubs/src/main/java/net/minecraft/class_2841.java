// Stand-in for Minecraft's PalettedContainer (class_2841): how many times each value occurs.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2841<T> {
    private final Map<T, Integer> counts;

    public class_2841(Map<T, Integer> counts) {
        this.counts = new LinkedHashMap<>(counts);
    }

    public void method_21732(class_4464<T> counter) {
        this.counts.forEach(counter::accept);
    }

    @FunctionalInterface
    public interface class_4464<T> {
        void accept(T value, int count);
    }
}
