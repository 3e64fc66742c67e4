// Stand-in for Minecraft's ReadableContainer (class_7522): a container whose entries can be counted.
package net.minecraft;

public interface class_7522<T> {
    void method_21732(class_2841.class_4464<T> counter);
}
