/*
 * Wires up the client side: client networking, a catalog rebuild and theme reload once the client
 * has started, a resource reload listener that reloads the UI theme, and a key binding that
 * toggles BlocodexScreen. The key is polled at the end of each client tick. The static helpers let
 * other code test an input against the binding and drain its method_1436 results.
 */
package io.github.ixrerix.blocodex;

import io.github.ixrerix.blocodex.network.BlocodexClientNetworking;
import io.github.ixrerix.blocodex.ui.BlocodexScreen;
import io.github.ixrerix.blocodex.ui.BlocodexUiTheme;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_11908;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_3675;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class BlocodexClient implements ClientModInitializer {
    /**
     * The key category id uses the mod id for both parts, giving blocodex:blocodex. The binding
     * defaults to GLFW_KEY_B and is registered once, when the class loads.
     */
    private static final class_304.class_11900 BLOCODEX_KEY_CATEGORY =
        class_304.class_11900.method_74698(class_2960.method_60655(Blocodex.MOD_ID, Blocodex.MOD_ID));
    private static final class_304 OPEN_DEX_KEY = KeyBindingHelper.registerKeyBinding(
        new class_304(
            "key.blocodex.open_dex",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_B,
            BLOCODEX_KEY_CATEGORY));

    @Override
    public void onInitializeClient() {
        BlocodexClientNetworking.initialize();
        // The catalog is rebuilt again on the client once CLIENT_STARTED fires, and the theme is
        // loaded from client.method_1478() at that point.
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
            Blocodex.refreshCatalog();
            BlocodexUiTheme.reload(client.method_1478());
        });
        ResourceManagerHelper.get(class_3264.field_14188)
                .registerReloadListener(new SimpleSynchronousResourceReloadListener() {
                    // The listener id blocodex:ui_theme identifies this reload listener to the
                    // Fabric resource manager helper.
                    private static final class_2960 RELOADER_ID = class_2960.method_60655(Blocodex.MOD_ID, "ui_theme");

                    @Override
                    public class_2960 getFabricId() {
                        return RELOADER_ID;
                    }

                    @Override
                    public void method_14491(class_3300 resourceManager) {
                        BlocodexUiTheme.reload(resourceManager);
                    }
                });

        // Loops while method_1436 returns true. Each pass skips when field_1724 or field_1687 is
        // null, and leaves an open BlocodexScreen alone if it suppresses the keybind. Otherwise it
        // closes that screen with method_1507(null), or opens a new BlocodexScreen when any other
        // screen or no screen is showing.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (OPEN_DEX_KEY.method_1436()) {
                if (client.field_1724 == null || client.field_1687 == null) {
                    continue;
                }

                class_437 currentScreen = client.field_1755;
                if (currentScreen instanceof BlocodexScreen blocodexScreen) {
                    if (blocodexScreen.suppressesOpenDexKeybind()) {
                        continue;
                    }
                    client.method_1507(null);
                    continue;
                }

                client.method_1507(new BlocodexScreen());
            }
        });
    }

    public static boolean matchesOpenDexKey(class_11908 input) {
        return OPEN_DEX_KEY.method_1417(input);
    }

    /**
     * The loop body is empty because the calls in the condition do the work: method_1436 is called
     * until it returns false, so the tick handler above does not act on those results.
     */
    public static void clearOpenDexKeyClicks() {
        while (OPEN_DEX_KEY.method_1436()) {
        }
    }
}
