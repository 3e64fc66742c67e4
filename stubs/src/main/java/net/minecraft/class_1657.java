// Stand-in for Minecraft's PlayerEntity (intermediary class_1657): a named player with an inventory.
package net.minecraft;

import java.util.UUID;

public abstract class class_1657 extends class_1297 {
    private final String name;
    private final class_1661 inventory = new class_1661();

    protected class_1657(class_1937 world, String name, UUID uuid) {
        super(world);
        this.name = name;
        this.uuid = uuid;
    }

    public class_1661 method_31548() {
        return this.inventory;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(this.name);
    }
}
