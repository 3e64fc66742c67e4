// Part of the stand-in loader: one example-host session; starts the mods, a server, one player (and the client), then runs one action per input line.
package net.fabricmc.loader.host;

import com.google.gson.Gson;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1132;
import net.minecraft.class_1542;
import net.minecraft.class_1719;
import net.minecraft.class_1734;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_2966;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3264;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.class_4013;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_7157;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_8710;

/**
 * Runs one fixed player's client and server together on the calling thread, with one input line
 * standing for one player action; payloads cross in-process at once and are printed as S2C and C2S
 * lines, instead of going over a connection.
 */
public final class HostSession {
    private static final String PLAYER_NAME = "Player";
    private static final UUID PLAYER_UUID = UUID.fromString("00000000-0000-4000-8000-000000000001");
    /** GLFW key codes by name; single letters and digits are their own (upper-case) code. */
    private static final Map<String, Integer> KEYS = Map.of("esc", 256, "enter", 257, "tab", 258, "backspace", 259,
            "delete", 261, "right", 262, "left", 263, "down", 264, "up", 265, "space", 32);

    private final PrintStream out;
    private final List<ModInitializer> mods;
    private final class_1132 server;
    private final class_3222 player;
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final class_310 client;
    private int placed;
    private double mouseX;
    private double mouseY;
    private String lastLine = "";

    public static void run(BufferedReader in, PrintStream out, Path worldDir) {
        PrintStream stdout = System.out;
        System.setOut(out);
        try {
            HostSession session = new HostSession(out, worldDir);
            String line;
            while ((line = in.readLine()) != null && !line.strip().equals("quit")) {
                session.handle(line.strip());
            }
            session.stop();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } finally {
            System.setOut(stdout);
        }
    }

    private HostSession(PrintStream out, Path worldDir) {
        this.out = out;
        Event.clearAll();
        PayloadTypeRegistry.clear();
        ServerPlayNetworking.clear();
        ClientPlayNetworking.clear();
        ResourceManagerHelper.clear();
        FabricLoader loader = FabricLoader.getInstance();
        loader.setGameDir(worldDir.toAbsolutePath().getParent());

        class_2966.method_12851();
        mods = loader.getEntrypoints("main", ModInitializer.class);
        mods.forEach(ModInitializer::onInitialize);
        client = new class_310();
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        reloadResources();
        ClientLifecycleEvents.CLIENT_STARTED.listeners().forEach(listener -> listener.onClientStarted(client));

        server = new class_1132(worldDir, worldDir.getFileName().toString());
        player = new class_3222(server, PLAYER_NAME, PLAYER_UUID);
        // The target argument is ignored: every S2C payload goes straight to the one client, on
        // this same thread.
        ServerPlayNetworking.sink = (target, payload) -> {
            out.println("S2C " + payload.method_56479().id() + " " + payload);
            ClientPlayNetworking.deliver(client, payload);
        };
        ClientPlayNetworking.sink = payload -> {
            out.println("C2S " + payload.method_56479().id() + " " + payload);
            ServerPlayNetworking.receive(server, player, payload);
        };
        CommandRegistrationCallback.EVENT.listeners().forEach(listener -> listener.register(dispatcher, new class_7157() {
        }, class_2170.class_5364.field_25421));
        ServerLifecycleEvents.SERVER_STARTED.listeners().forEach(listener -> listener.onServerStarted(server));

        server.method_3760().add(player);
        client.setServer(server);
        client.field_1687 = new class_638();
        client.field_1724 = new class_746(client.field_1687, PLAYER_NAME, PLAYER_UUID);
        // Join listeners on both sides get a null PacketSender here, where Fabric API passes a
        // working one.
        ClientPlayConnectionEvents.JOIN.listeners()
                .forEach(listener -> listener.onPlayReady(client.method_1562(), null, client));
        ServerPlayConnectionEvents.JOIN.listeners().forEach(listener -> listener.onPlayReady(new class_3244(player), null, server));
    }

    private void handle(String line) {
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        out.println("> " + line);
        String[] words = line.split("\\s+");
        String rest = line.substring(words[0].length()).strip();
        try {
            switch (words[0]) {
                case "op" -> player.setPermissionLevel(Integer.parseInt(words[1]));
                case "give" -> player.method_31548().method_7394(stack(words));
                case "mine" -> {
                    class_2248 block = lookup(class_7923.field_41175, words[1]);
                    PlayerBlockBreakEvents.AFTER.listeners().forEach(listener -> listener.afterBlockBreak(
                            player.method_51469(), player, player.method_24515(), block.method_9564(), null));
                }
                case "pickup" -> new class_1542(player.method_51469(), player.method_23317(), player.method_23318(),
                        player.method_23321(), stack(words)).method_5694(player);
                case "craft" -> new class_1734().method_7667(player, stack(words));
                case "smelt" -> new class_1719().method_7667(player, stack(words));
                case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                case "send" -> send(rest);
                case "save" -> server.save();
                case "place", "look" -> {
                    class_2338 pos = words[0].equals("look") ? new class_2338(8, 70, 8) : new class_2338(placed % 16, 64, placed++ / 16);
                    client.field_1687.method_8501(pos, lookup(class_7923.field_41175, words[1]).method_9564());
                    if (words[0].equals("look")) {
                        client.field_1765 = new class_3965(pos);
                    }
                }
                case "key" -> key(words[1]);
                case "type" -> rest.codePoints().forEach(c -> screen().method_25400(new class_11905(c)));
                case "click" -> {
                    mouseX = Double.parseDouble(words[1]);
                    mouseY = Double.parseDouble(words[2]);
                    class_11909 click = new class_11909(mouseX, mouseY, words.length > 3 ? Integer.parseInt(words[3]) : 0);
                    // The same click twice in a row is a double click.
                    screen().method_25402(click, line.equals(lastLine));
                    // A click that closed the screen has no screen left to release on.
                    if (client.field_1755 != null) {
                        client.field_1755.method_25406(click);
                    }
                }
                case "scroll" -> screen().method_25401(mouseX = Double.parseDouble(words[1]), mouseY = Double.parseDouble(words[2]),
                        0, Double.parseDouble(words[3]));
                // The window is resized (scaled size): the open screen lays itself out again.
                case "resize" -> screen().method_25410(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                case "screen" -> {
                    // `screen xy` also prints where each string and item went: "  x,y text"; `screen color` its
                    // colour: "  #AARRGGBB text".
                    List<String> drawn = client.field_1755 == null ? List.of() : words.length > 1
                            ? render().placed().stream().map(p -> (words[1].equals("color") ? String.format("#%08X", p.color())
                                    : p.x() + "," + p.y()) + " " + p.text()).toList() : render().drawn();
                    out.println("screen " + (client.field_1755 == null ? "none" : client.field_1755.getClass().getSimpleName()));
                    drawn.forEach(text -> out.println("  " + text));
                }
                case "reload" -> {
                    if (!rest.isEmpty()) {
                        // A resource pack folder turned on: its assets/ go on top of what is there.
                        class_3300 below = client.resources;
                        Path pack = Path.of(rest);
                        client.resources = id -> {
                            Path file = pack.resolve("assets/" + id.method_12836() + "/" + id.method_12832());
                            try {
                                // A file in the pack wins over the same id below it, and packs
                                // stack with the latest on top, since each reload with a folder
                                // wraps whatever lookup was current.
                                return Files.isRegularFile(file) ? Optional.of(new class_3298(file.toUri().toURL())) : below.method_14486(id);
                            } catch (MalformedURLException exception) {
                                throw new UncheckedIOException(exception);
                            }
                        };
                    }
                    reloadResources();
                }
                case "open" -> {
                    if (!words[1].equals("catalog_tweaker")) {
                        throw new IllegalArgumentException("Unknown screen: " + words[1]);
                    }
                    Class<?> screen = Class.forName("io.github.ixrerix.blocodex.ui.CatalogTweakerScreen", true, HostSession.class.getClassLoader());
                    client.method_1507((class_437) screen.getConstructor(class_437.class).newInstance(client.field_1755));
                }
                default -> {
                    if (!line.startsWith("/")) {
                        throw new IllegalArgumentException("Unknown line: " + line);
                    }
                    dispatcher.execute(line.substring(1), new class_2168(server, player, out::println));
                }
            }
            // The game draws a frame after each input while a screen is open.
            if (client.field_1755 != null) {
                render();
            }
        } catch (CommandSyntaxException exception) {
            out.println(exception.getMessage());
        } catch (Exception exception) {
            out.println("Error: " + exception);
            // Bad host lines are IllegalArgumentExceptions; anything else shows where it came from.
            if (!(exception instanceof IllegalArgumentException)) {
                exception.printStackTrace();
            }
        }
        // This is set after errors too, but not for blank or # lines, which return earlier; so two
        // identical click lines with a comment between them still count as a double click, where
        // the game goes by the time between clicks.
        lastLine = line;
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
            ServerTickEvents.END_SERVER_TICK.listeners().forEach(listener -> listener.onEndTick(server));
            // The client world gets its time only here, copied from the server's overworld after
            // each server tick, rather than from a time packet.
            client.field_1687.setTime(server.method_30002().method_75260());
            if (client.field_1755 != null) {
                client.field_1755.method_25393();
            }
            ClientTickEvents.END_CLIENT_TICK.listeners().forEach(listener -> listener.onEndTick(client));
        }
    }

    /** A C2S payload from the player: the payload record of that id, its components read from JSON. */
    private void send(String rest) throws Exception {
        String[] parts = rest.split("\\s+", 2);
        Object payload = new Gson().fromJson(parts.length > 1 ? parts[1] : "{}", payloadClass(parts[0]));
        ClientPlayNetworking.send((class_8710) payload);
    }

    /** Looks through the classes named *Payload beside each main entrypoint for the record whose static id has this id. */
    private Class<?> payloadClass(String id) throws Exception {
        ClassLoader loader = HostSession.class.getClassLoader();
        for (ModInitializer mod : mods) {
            Path root = Path.of(loader.getResource(mod.getClass().getName().replace('.', '/') + ".class").toURI()).getParent();
            List<Path> files;
            try (Stream<Path> walk = Files.walk(root)) {
                files = walk.filter(file -> file.toString().endsWith("Payload.class")).toList();
            }
            for (Path file : files) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                Class<?> type = Class.forName(mod.getClass().getPackageName() + "." + name.substring(0, name.length() - ".class".length()), false, loader);
                if (!type.isRecord() || !class_8710.class.isAssignableFrom(type)) {
                    continue;
                }
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && field.getType() == class_8710.class_9154.class) {
                        field.setAccessible(true);
                        if (((class_8710.class_9154<?>) field.get(null)).id().toString().equals(id)) {
                            return type;
                        }
                    }
                }
            }
        }
        throw new IllegalArgumentException("Unknown payload: " + id);
    }

    private void key(String name) {
        int code = KEYS.getOrDefault(name, name.length() == 1 ? Character.toUpperCase(name.charAt(0)) : -1);
        if (code < 0) {
            throw new IllegalArgumentException("Unknown key: " + name);
        }
        class_11908 key = new class_11908(code);
        // The open screen gets the key first; the key bindings get what it leaves.
        if (client.field_1755 == null || !client.field_1755.method_25404(key)) {
            for (class_304 binding : KeyBindingHelper.bindings()) {
                if (binding.method_1417(key)) {
                    binding.press();
                }
            }
        }
    }

    private class_332 render() {
        class_332 context = new class_332();
        screen().method_25420(context, (int) mouseX, (int) mouseY, 0);
        screen().method_25394(context, (int) mouseX, (int) mouseY, 0);
        return context;
    }

    private void reloadResources() {
        // Only client-resource listeners that are class_4013 run, each at once on this thread in
        // registration order; the game runs reload listeners in stages off the main thread.
        ResourceManagerHelper.get(class_3264.field_14188).listeners().forEach(listener -> {
            if (listener instanceof class_4013 reloader) {
                reloader.method_14491(client.method_1478());
            }
        });
    }

    private void stop() {
        server.save();
        ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(listener -> listener.onPlayDisconnect(client.method_1562(), client));
        client.setServer(null);
    }

    private class_437 screen() {
        if (client.field_1755 == null) {
            throw new IllegalArgumentException("No screen is open");
        }
        return client.field_1755;
    }

    private static <T> T lookup(class_2378<T> registry, String id) {
        return registry.method_17966(class_2960.method_60654(id)).orElseThrow(() -> new IllegalArgumentException("Unknown id: " + id));
    }

    private static class_1799 stack(String[] words) {
        return new class_1799(lookup(class_7923.field_41178, words[1]), words.length > 2 ? Integer.parseInt(words[2]) : 1);
    }
}
