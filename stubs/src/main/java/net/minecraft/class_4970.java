// Stand-in for Minecraft's AbstractBlock (intermediary class_4970) and its AbstractBlockState (class_4970.class_4971).
package net.minecraft;

public abstract class class_4970 {
    protected final boolean opaque;
    protected final boolean air;

    protected class_4970(boolean opaque, boolean air) {
        this.opaque = opaque;
        this.air = air;
    }

    public String method_63499() {
        class_2960 id = class_7923.field_41175.method_10221((class_2248) this);
        return "block." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }

    public abstract static class class_4971 {
        private final class_2248 block;

        protected class_4971(class_2248 block) {
            this.block = block;
        }

        public class_2248 method_26204() {
            return block;
        }

        public boolean method_26215() {
            return block.air;
        }

        public boolean method_26225() {
            return block.opaque;
        }
    }
}
