// Stand-in for Minecraft's ChunkSection (class_2826): a 16x16x16 section and the block states it holds.
package net.minecraft;

public class class_2826 {
    private final class_2841<class_2680> states;

    public class_2826(class_2841<class_2680> states) {
        this.states = states;
    }

    public boolean method_38292() {
        boolean[] empty = {true};
        this.states.method_21732((state, count) -> empty[0] &= state.method_26215() || count <= 0);
        return empty[0];
    }

    public class_2841<class_2680> method_12265() {
        return this.states;
    }
}
