// Stand-in for Minecraft's Text (intermediary class_2561).
package net.minecraft;

import com.mojang.brigadier.Message;

public interface class_2561 extends Message, class_5348 {
    static class_5250 method_43470(String text) {
        return new class_5250(text, null, null, new Object[0]);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(null, key, null, new Object[0]);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, null, args);
    }

    static class_5250 method_43473() {
        return method_43470("");
    }

    static class_5250 method_48321(String key, String fallback) {
        return new class_5250(null, key, fallback, new Object[0]);
    }

    @Override
    String getString();
}
