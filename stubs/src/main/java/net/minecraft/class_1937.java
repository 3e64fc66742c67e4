// Stand-in for Minecraft's World (intermediary class_1937): a plain map of placed blocks and a game time.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public abstract class class_1937 {
    private final Map<class_2338, class_2680> blocks = new HashMap<>();

    /** Unplaced positions hold air. */
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = this.blocks.get(pos);
        return state != null ? state : class_7923.field_41175.method_63535(class_2960.method_60656("air")).method_9564();
    }

    public boolean method_8501(class_2338 pos, class_2680 state) {
        if (state.method_26215()) {
            this.blocks.remove(pos);
        } else {
            this.blocks.put(pos, state);
        }
        return true;
    }

    public Map<class_2338, class_2680> blocks() {
        return this.blocks;
    }

    public abstract long method_75260();
}
