// Stand-in for DataFixerUpper's MapCodec: encodes a value as fields of a Gson JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Reads and writes a JsonObject and throws on failure, where DataFixerUpper's MapCodec uses
 * DynamicOps and DataResult.
 */
public abstract class MapCodec<A> {
    public abstract void encode(A value, JsonObject into);

    public abstract A decode(JsonObject from);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of((value, into) -> this.encode(from.apply(value), into), json -> to.apply(this.decode(json)));
    }

    static <A> MapCodec<A> of(BiConsumer<A, JsonObject> encoder, Function<JsonObject, A> decoder) {
        return new MapCodec<>() {
            @Override
            public void encode(A value, JsonObject into) {
                encoder.accept(value, into);
            }

            @Override
            public A decode(JsonObject from) {
                return decoder.apply(from);
            }
        };
    }
}
