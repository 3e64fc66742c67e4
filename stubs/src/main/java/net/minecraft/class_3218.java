// Stand-in for Minecraft's ServerWorld (intermediary class_3218): the server's overworld and its saved states.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_26 persistentStateManager;

    public class_3218(MinecraftServer server) {
        this.server = server;
        this.persistentStateManager = new class_26(server.getWorldDir().resolve("data"));
    }

    public MinecraftServer method_8503() {
        return this.server;
    }

    public class_26 method_17983() {
        return this.persistentStateManager;
    }

    /** The game time follows the server's ticks. */
    @Override
    public long method_75260() {
        return this.server.method_3780();
    }
}
