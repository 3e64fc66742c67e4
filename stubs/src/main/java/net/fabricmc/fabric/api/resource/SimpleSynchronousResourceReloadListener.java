// Stands in for Fabric API's SimpleSynchronousResourceReloadListener: a listener reloading at once, in method_14491.
package net.fabricmc.fabric.api.resource;

import net.minecraft.class_4013;

public interface SimpleSynchronousResourceReloadListener extends IdentifiableResourceReloadListener, class_4013 {
}
