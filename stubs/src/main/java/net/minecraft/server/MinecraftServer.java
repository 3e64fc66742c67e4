// Stand-in for Minecraft's MinecraftServer: a world folder, ticks, players and the overworld; no game simulation.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.concurrent.Executor;

import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5219;

public class MinecraftServer implements Executor {
    private final Path worldDir;
    private final class_5219 saveProperties;
    private final class_3324 playerManager = new class_3324();
    private final class_3218 overworld;
    private int ticks;

    public MinecraftServer(Path worldDir, String levelName) {
        this.worldDir = worldDir;
        this.saveProperties = () -> levelName;
        this.overworld = new class_3218(this);
    }

    public void tick() {
        this.ticks++;
    }

    public int method_3780() {
        return this.ticks;
    }

    public class_3324 method_3760() {
        return this.playerManager;
    }

    public class_3218 method_30002() {
        return this.overworld;
    }

    public class_5219 method_27728() {
        return this.saveProperties;
    }

    /** Runs the task at once: the stand-in server has only one thread. */
    @Override
    public void execute(Runnable task) {
        task.run();
    }

    public void save() {
        this.overworld.method_17983().save();
    }

    public Path getWorldDir() {
        return this.worldDir;
    }
}
