// Stands in for Fabric API's KeyBindingHelper: the key bindings mods add, which the example host feeds.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final List<class_304> BINDINGS = new ArrayList<>();

    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 binding) {
        BINDINGS.add(binding);
        return binding;
    }

    /** Plumbing: every registered binding. Never cleared: mods register them once, when their class loads. */
    public static List<class_304> bindings() {
        return BINDINGS;
    }
}
