// Stand-in for Minecraft's Util (class_156): opening a link prints it.
package net.minecraft;

import java.net.URI;

public final class class_156 {
    private class_156() {
    }

    public static class_158 method_668() {
        return class_158.INSTANCE;
    }

    public enum class_158 {
        INSTANCE;

        public void method_673(URI uri) {
            class_310.report("[open] " + uri);
        }
    }
}
