// Stand-in for Minecraft's IntegratedServer (intermediary class_1132): the singleplayer server.
package net.minecraft;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

public class class_1132 extends MinecraftServer {
    public class_1132(Path worldDir, String levelName) {
        super(worldDir, levelName);
    }
}
