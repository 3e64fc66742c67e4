// Stands in for Fabric API's ResourceManagerHelper: the reload listeners of one resource type.
package net.fabricmc.fabric.api.resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_3264;

public final class ResourceManagerHelper {
    private static final Map<class_3264, ResourceManagerHelper> HELPERS = new HashMap<>();

    private final List<IdentifiableResourceReloadListener> listeners = new ArrayList<>();

    public static ResourceManagerHelper get(class_3264 type) {
        return HELPERS.computeIfAbsent(type, key -> new ResourceManagerHelper());
    }

    public void registerReloadListener(IdentifiableResourceReloadListener listener) {
        listeners.add(listener);
    }

    /** Plumbing: the listeners, in registration order. */
    public List<IdentifiableResourceReloadListener> listeners() {
        return listeners;
    }

    /** Plumbing: forgets every listener. */
    public static void clear() {
        HELPERS.clear();
    }
}
