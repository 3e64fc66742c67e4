// Stand-in for Minecraft's ServerCommandSource (intermediary class_2168): who runs a command and where its replies go.
package net.minecraft;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final Consumer<String> out;

    /** A null player is the console, which holds level 4. */
    public class_2168(MinecraftServer server, class_3222 player, Consumer<String> out) {
        this.server = server;
        this.player = player;
        this.out = out;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (this.player == null) {
            throw new CommandSyntaxException(new LiteralMessage("A player is required to run this command here"));
        }
        return this.player;
    }

    public MinecraftServer method_9211() {
        return this.server;
    }

    public void method_9213(class_2561 message) {
        this.out.accept(message.getString());
    }

    /**
     * broadcastToOps is ignored here; the game also relays the feedback to operators when it is
     * true.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        this.out.accept(feedback.get().getString());
    }

    public class_12096 method_75037() {
        return permission -> (this.player == null ? 4 : this.player.getPermissionLevel()) >= permission.level();
    }
}
