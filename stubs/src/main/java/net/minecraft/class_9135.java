// Stand-in for Minecraft's PacketCodecs (intermediary class_9135): the basic packet codecs the mod uses.
package net.minecraft;

import java.util.Collection;
import java.util.function.IntFunction;

public interface class_9135 {
    class_9139<class_2540, Boolean> field_48547 = class_9139.of(class_2540::writeBoolean, class_2540::readBoolean);
    class_9139<class_2540, String> field_48554 = class_9139.of(class_2540::writeString, class_2540::readString);
    class_9139<class_2540, Integer> field_49675 = class_9139.of(class_2540::writeInt, class_2540::readInt);
    class_9139<class_2540, Long> field_54505 = class_9139.of(class_2540::writeLong, class_2540::readLong);

    /** A var-int size, then each element. */
    static <B extends class_2540, V, C extends Collection<V>> class_9139<B, C> method_56376(IntFunction<C> factory,
            class_9139<? super B, V> elementCodec) {
        return class_9139.of((buf, values) -> {
            buf.writeVarInt(values.size());
            for (V value : values) {
                elementCodec.encode(buf, value);
            }
        }, buf -> {
            int size = buf.readVarInt();
            // This stub passes the raw decoded size to the factory, while Minecraft caps the
            // capacity it passes there at 65536.
            C values = factory.apply(size);
            for (int i = 0; i < size; i++) {
                values.add(elementCodec.decode(buf));
            }
            return values;
        });
    }
}
