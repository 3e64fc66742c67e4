// Stand-in for Minecraft's BlockEntity (intermediary class_2586): only a parameter type here.
package net.minecraft;

public abstract class class_2586 {
}
