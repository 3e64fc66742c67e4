// Part of the stand-in loader: the example host's entry point; brings up Mixin once and runs HostSession woven.
package net.fabricmc.loader.host;

import net.fabricmc.loader.host.mixin.HostMixinService;
import net.fabricmc.loader.host.mixin.MixinClassLoader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class ExampleHost {
    private static HostMixinService service;

    private ExampleHost() {
    }

    public static void main(String[] args) {
        launch(System.in, System.out, Path.of(args.length > 0 ? args[0] : "run/world"));
    }

    /** Runs one host session (fresh classes, woven by Mixin) on the given world folder. */
    public static void launch(InputStream in, PrintStream out, Path worldDir) {
        try {
            Class<?> session = Class.forName("net.fabricmc.loader.host.HostSession", true, newClassLoader());
            session.getMethod("run", BufferedReader.class, PrintStream.class, Path.class)
                    .invoke(null, new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)), out, worldDir);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException runtime) throw runtime;
            if (e.getCause() instanceof Error error) throw error;
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A fresh class loader that defines the game, loader and mod classes itself, woven by Mixin. */
    public static ClassLoader newClassLoader() throws ReflectiveOperationException {
        return new MixinClassLoader(ExampleHost.class.getClassLoader(), mixin().transformer());
    }

    /** Bootstraps Mixin once per JVM: the service, the mod's config, then the DEFAULT phase. */
    private static synchronized HostMixinService mixin() throws ReflectiveOperationException {
        if (service == null) {
            MixinBootstrap.init();
            Mixins.addConfiguration("blocodex.mixins.json");
            // The phase switch is not public API; the launchers Mixin ships with call it from inside.
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            service = (HostMixinService) MixinService.getService();
        }
        return service;
    }
}
