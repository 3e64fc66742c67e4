// Stand-in for Minecraft's MinecraftClient (class_310): screen, player, world, crosshair target; what the client shows is printed.
package net.minecraft;

import java.net.URL;
import java.util.Optional;

public class class_310 {
    private static final int SCREEN_WIDTH = 427;
    private static final int SCREEN_HEIGHT = 240;

    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public class_239 field_1765;
    public final class_315 field_1690 = new class_315();
    public final class_329 field_1705 = new class_329();
    public final class_327 field_1772 = new class_327();
    /** Resources from the class path: ns:path is read from assets/ns/path. */
    public class_3300 resources = id -> {
        URL url = class_310.class.getClassLoader().getResource("assets/" + id.method_12836() + "/" + id.method_12832());
        return url == null ? Optional.empty() : Optional.of(new class_3298(url));
    };
    private final class_374 toastManager = new class_374();
    private final class_1144 soundManager = new class_1144();
    private class_1132 server;
    private class_634 networkHandler;

    public void method_1507(class_437 screen) {
        if (this.field_1755 != null) {
            this.field_1755.method_25432();
        }
        this.field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, SCREEN_WIDTH, SCREEN_HEIGHT);
        }
    }

    public class_3300 method_1478() {
        return this.resources;
    }

    public class_1144 method_1483() {
        return this.soundManager;
    }

    public class_374 method_1566() {
        return this.toastManager;
    }

    public boolean method_1496() {
        return this.server != null;
    }

    public class_1132 method_1576() {
        return this.server;
    }

    public class_642 method_1558() {
        return null;
    }

    public class_634 method_1562() {
        return this.networkHandler;
    }

    /** Joins (server given) or leaves (null) the integrated server; the network handler follows. */
    public void setServer(class_1132 server) {
        this.server = server;
        this.networkHandler = server == null ? null : new class_634();
    }

    /** Toasts, sounds, action-bar messages and opened links. */
    static void report(String line) {
        System.out.println(line);
    }
}
