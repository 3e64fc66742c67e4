// Stand-in for Minecraft's Chunk (class_2791): an array of chunk sections.
package net.minecraft;

public abstract class class_2791 {
    private final class_2826[] sections;

    protected class_2791(class_2826[] sections) {
        this.sections = sections;
    }

    public class_2826[] method_12006() {
        return this.sections;
    }
}
