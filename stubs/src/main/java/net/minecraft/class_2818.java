// Stand-in for Minecraft's WorldChunk (class_2818): a loaded chunk of the client world.
package net.minecraft;

public class class_2818 extends class_2791 {
    public class_2818(class_2826[] sections) {
        super(sections);
    }
}
