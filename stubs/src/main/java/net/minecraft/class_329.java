// Stand-in for Minecraft's InGameHud (class_329): the action bar prints what it is given.
package net.minecraft;

public class class_329 {
    public void method_1758(class_2561 message, boolean tinted) {
        class_310.report("[actionbar] " + message.getString());
    }
}
