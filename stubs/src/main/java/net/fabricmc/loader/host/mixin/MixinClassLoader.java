// Part of the stand-in loader: defines the game, loader and mod classes itself, each passed through Mixin.
package net.fabricmc.loader.host.mixin;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Child-first for game, Fabric, mod and Mojang classes: their bytes come from the parent's
 * resources and pass through Mixin before definition, so each new loader gets fresh, woven copies.
 */
public final class MixinClassLoader extends ClassLoader {
    static {
        registerAsParallelCapable();
    }

    private final IMixinTransformer transformer;

    public MixinClassLoader(ClassLoader parent, IMixinTransformer transformer) {
        super("blocodex-host", parent);
        this.transformer = transformer;
    }

    /** Classes this loader defines itself (child-first); everything else comes from the parent. */
    static boolean definesItself(String name) {
        if (name.startsWith("net.fabricmc.loader.host.mixin.") || name.equals("net.fabricmc.loader.host.ExampleHost")) {
            return false;
        }
        return name.startsWith("net.minecraft.") || name.startsWith("net.fabricmc.")
                || name.startsWith("io.github.ixrerix.") || name.startsWith("com.mojang.");
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!definesItself(name)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                byte[] bytes = HostMixinService.readClass(getParent(), name);
                if (bytes == null) {
                    throw new ClassNotFoundException(name);
                }
                bytes = transformer.transformClassBytes(name, name, bytes);
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }
}
