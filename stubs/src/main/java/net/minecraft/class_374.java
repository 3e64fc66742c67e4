// Stand-in for Minecraft's ToastManager (class_374): showing a toast prints it.
package net.minecraft;

public class class_374 {
    public void method_1999(class_370 toast) {
        class_310.report("[toast] " + toast);
    }
}
