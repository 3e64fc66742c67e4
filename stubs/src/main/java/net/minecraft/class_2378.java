// Stand-in for Minecraft's Registry (intermediary class_2378).
package net.minecraft;

import java.util.Optional;
import java.util.Set;

public interface class_2378<T> extends Iterable<T> {
    class_2960 method_10221(T value);

    boolean method_10250(class_2960 id);

    T method_63535(class_2960 id);

    Optional<T> method_17966(class_2960 id);

    Set<class_2960> method_10235();

    T register(class_2960 id, T value);
}
