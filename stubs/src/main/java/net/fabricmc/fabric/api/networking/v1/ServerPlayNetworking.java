// Stands in for Fabric API's ServerPlayNetworking: the server's payload receivers and sending to a player.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    /** Plumbing: gets every payload sent to a player, after its codec round trip (set by the host). */
    public static BiConsumer<class_3222, class_8710> sink = (player, payload) -> {
    };

    private ServerPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    public static void send(class_3222 player, class_8710 payload) {
        sink.accept(player, PayloadTypeRegistry.playS2C().transfer(payload));
    }

    /** Plumbing: a payload from the player's client, through its C2S codec, to its receiver. */
    @SuppressWarnings("unchecked")
    public static void receive(MinecraftServer server, class_3222 player, class_8710 payload) {
        class_8710 decoded = PayloadTypeRegistry.playC2S().transfer(payload);
        var handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(decoded.method_56479());
        if (handler != null) {
            handler.receive(decoded, new Context(server, player));
        }
    }

    /** Plumbing: forgets every receiver. */
    public static void clear() {
        RECEIVERS.clear();
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(MinecraftServer server, class_3222 player) {
    }
}
