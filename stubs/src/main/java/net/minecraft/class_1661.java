// Stand-in for Minecraft's PlayerInventory (intermediary class_1661): 36 stacks.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1661 {
    private final List<class_1799> stacks = new ArrayList<>(Collections.nCopies(36, class_1799.field_8037));

    /**
     * Gives 36, the main slots only; the game's inventory size also counts the armor and offhand
     * slots.
     */
    public int method_5439() {
        return this.stacks.size();
    }

    public class_1799 method_5438(int slot) {
        return this.stacks.get(slot);
    }

    public void method_5447(int slot, class_1799 stack) {
        this.stacks.set(slot, stack);
    }

    /**
     * Tops up stacks of the same item, then fills empty slots; the given stack shrinks by what went
     * in. True when anything went in.
     */
    public boolean method_7394(class_1799 stack) {
        int before = stack.method_7947();
        for (class_1799 slot : this.stacks) {
            // Merges on the item alone; the game also requires equal components before it tops up
            // a stack.
            if (!stack.method_7960() && !slot.method_7960() && slot.method_7909() == stack.method_7909()) {
                int moved = Math.min(stack.method_7947(), slot.method_7914() - slot.method_7947());
                if (moved > 0) {
                    slot.method_7939(slot.method_7947() + moved);
                    stack.method_7934(moved);
                }
            }
        }
        for (int i = 0; i < this.stacks.size() && !stack.method_7960(); i++) {
            if (this.stacks.get(i).method_7960()) {
                class_1799 placed = stack.method_7972();
                placed.method_7939(Math.min(stack.method_7947(), stack.method_7914()));
                this.stacks.set(i, placed);
                stack.method_7934(placed.method_7947());
            }
        }
        return stack.method_7947() < before;
    }
}
