// Stand-in for Minecraft's ItemEntity (intermediary class_1542): a dropped stack a player can pick up.
package net.minecraft;

public class class_1542 extends class_1297 {
    private final class_1799 stack;

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        super(world);
        this.method_5814(x, y, z);
        this.stack = stack;
    }

    public class_1799 method_6983() {
        return this.stack;
    }

    /** Gives the stack to the player; the entity is removed once all of it went in. */
    @Override
    public void method_5694(class_1657 player) {
        player.method_31548().method_7394(this.stack);
        if (this.stack.method_7960()) {
            this.method_31472();
        }
    }
}
