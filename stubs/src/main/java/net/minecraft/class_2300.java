// Stand-in for Minecraft's EntitySelector (intermediary class_2300): here only a player name.
package net.minecraft;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2300 {
    private final String playerName;

    public class_2300(String playerName) {
        this.playerName = playerName;
    }

    public class_3222 method_9811(class_2168 source) throws CommandSyntaxException {
        // Looks up the exact name in the player list only, with no selector rules.
        class_3222 player = source.method_9211().method_3760().method_14566(this.playerName);
        if (player == null) {
            throw new CommandSyntaxException(new LiteralMessage("No player was found"));
        }
        return player;
    }
}
