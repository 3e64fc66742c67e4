// Stand-in for Minecraft's PlayerManager (intermediary class_3324): the list of joined players.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

    public List<class_3222> method_14571() {
        return this.players;
    }

    public void add(class_3222 player) {
        this.players.add(player);
    }

    /** Finds a player by name, ignoring case as the game does; null when none has it. */
    public class_3222 method_14566(String name) {
        for (class_3222 player : this.players) {
            if (player.method_5477().getString().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }
}
