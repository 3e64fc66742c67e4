// Stand-in for Minecraft's Permission (intermediary class_12087): reduced to the op level it needs.
package net.minecraft;

public interface class_12087 {
    int level();
}
