/*
 * Registers a "blocodex" command tree whose only branch, "debug", offers four subcommands: unlock,
 * rescan, reset and progress. Each executes lambda gets a class_3222 from the source or from an
 * argument. It then calls BlockodexProgressService or BlocodexPersistentState and sends a text
 * reply back through the source. Handlers return 1 when they act and 0 when unlock rejects its id.
 * Only reset also calls BlocodexNetworking.syncPlayer, so the target's client learns of the
 * cleared progression straight away.
 */
package io.github.ixrerix.blocodex.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import io.github.ixrerix.blocodex.Blocodex;
import io.github.ixrerix.blocodex.network.BlocodexNetworking;
import io.github.ixrerix.blocodex.progression.BlockodexProgressService;
import io.github.ixrerix.blocodex.progression.BlocodexPersistentState;
import io.github.ixrerix.blocodex.progression.PlayerProgress;

import net.minecraft.class_12099;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public final class BlocodexCommands {

    /**
     * Every member is static, so the private constructor only prevents instances.
     */
    private BlocodexCommands() {
    }

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("blocodex")
                .then(class_2170.method_9247("debug")
                        .requires(src -> src.method_75037().hasPermission(class_12099.field_63210))
                        // /blocodex debug unlock <id>
                        .then(class_2170.method_9247("unlock")
                                .then(class_2170.method_9244("id", StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            class_3222 player = ctx.getSource().method_9207();
                                            String rawId = StringArgumentType.getString(ctx, "id");
                                            class_2960 id = class_2960.method_12829(rawId);
                                            // When method_12829 cannot parse rawId it returns
                                            // null, and the command replies with an error and
                                            // returns 0.
                                            if (id == null) {
                                                ctx.getSource().method_9213(
                                                        class_2561.method_43470("[Blocodex] Invalid identifier: " + rawId));
                                                return 0;
                                            }
                                            // The catalog is searched with id.toString() rather
                                            // than rawId, so catalog keys must match the
                                            // identifier's string form.
                                            if (Blocodex.getCatalog().findById(id.toString()).isEmpty()) {
                                                ctx.getSource().method_9213(
                                                        class_2561.method_43470("[Blocodex] Unknown catalog entry: " + id));
                                                return 0;
                                            }
                                            // markDiscovered's result only picks the reply text:
                                            // true gives "Unlocked", false gives "Already
                                            // discovered". Both paths return 1, because the
                                            // command succeeded either way.
                                            boolean first = BlockodexProgressService.markDiscovered(player, id);
                                            ctx.getSource().method_9226(
                                                    () -> class_2561.method_43470(first
                                                            ? "[Blocodex] Unlocked: " + id
                                                            : "[Blocodex] Already discovered: " + id),
                                                    false);
                                            return 1;
                                        })))
                        // /blocodex debug rescan
                        .then(class_2170.method_9247("rescan")
                                .executes(ctx -> {
                                    class_3222 player = ctx.getSource().method_9207();
                                    // Rescan always acts on the executing player; there is no
                                    // target argument.
                                    BlockodexProgressService.scanInventory(player);
                                    ctx.getSource().method_9226(
                                            () -> class_2561.method_43470(
                                                    "[Blocodex] Inventory rescanned for " + player.method_5477().getString()),
                                            false);
                                    return 1;
                                }))
                        // /blocodex debug reset <player>
                        .then(class_2170.method_9247("reset")
                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                        .executes(ctx -> {
                                            class_3222 target = class_2186.method_9315(ctx, "player");
                                            // The persistent state is fetched from the source's
                                            // method_9211 result on each call, not cached.
                                            BlocodexPersistentState state = BlocodexPersistentState.get(ctx.getSource().method_9211());
                                            state.resetPlayer(target);
                                            // Syncing after resetPlayer pushes the cleared state
                                            // to the target's client.
                                            BlocodexNetworking.syncPlayer(target);
                                            ctx.getSource().method_9226(
                                                    () -> class_2561.method_43470(
                                                            "[Blocodex] Progression reset for " + target.method_5477().getString()),
                                                    true);
                                            return 1;
                                        })))
                        // /blocodex debug progress [player]
                        .then(class_2170.method_9247("progress")
                                .executes(ctx -> {
                                    class_3222 self = ctx.getSource().method_9207();
                                    sendProgress(ctx.getSource(), self);
                                    return 1;
                                })
                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                        .executes(ctx -> {
                                            class_3222 target = class_2186.method_9315(ctx, "player");
                                            sendProgress(ctx.getSource(), target);
                                            return 1;
                                        })))
                )
        );
    }

    private static void sendProgress(class_2168 src, class_3222 player) {
        // Progress is read when sendProgress runs, and the reply supplier only formats the
        // captured value.
        PlayerProgress progress = BlockodexProgressService.getProgress(player);
        src.method_9226(
                () -> class_2561.method_43470("[Blocodex] " + player.method_5477().getString()
                        + " — " + progress.format()),
                false);
    }
}
