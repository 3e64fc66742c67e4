// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222): a player on the server, with a permission level.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    private int permissionLevel;

    public class_3222(MinecraftServer server, String name, UUID uuid) {
        super(server.method_30002(), name, uuid);
        this.server = server;
    }

    public class_3218 method_51469() {
        return this.server.method_30002();
    }

    /** A command source for this player whose feedback goes to standard output. */
    public class_2168 method_64396() {
        return new class_2168(this.server, this, line -> System.out.println(line));
    }

    public int getPermissionLevel() {
        return this.permissionLevel;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }
}
