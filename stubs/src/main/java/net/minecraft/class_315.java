// Stand-in for Minecraft's GameOptions (class_315): only the view distance.
package net.minecraft;

public class class_315 {
    public int method_38521() {
        return 12;
    }
}
