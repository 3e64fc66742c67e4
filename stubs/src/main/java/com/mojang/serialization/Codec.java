// Stand-in for DataFixerUpper's Codec: encodes a value to Gson JSON and decodes it back, throwing on bad input.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Ties every codec to Gson's JsonElement and reports bad input by throwing, where DataFixerUpper's
 * Codec works over any DynamicOps and returns a DataResult. As a result, either() falls back to
 * the second codec whenever the first throws any RuntimeException, and an exception from the
 * second codec reaches the caller unchanged.
 */
public interface Codec<A> {
    JsonElement encode(A value);

    A decode(JsonElement json);

    Codec<String> STRING = of(JsonPrimitive::new, json -> primitive(json, JsonPrimitive::isString).getAsString());
    Codec<Integer> INT = of(JsonPrimitive::new, json -> primitive(json, JsonPrimitive::isNumber).getAsInt());
    Codec<Long> LONG = of(JsonPrimitive::new, json -> primitive(json, JsonPrimitive::isNumber).getAsLong());

    static <E> Codec<List<E>> list(Codec<E> elementCodec) {
        return of(values -> {
            JsonArray array = new JsonArray();
            values.forEach(value -> array.add(elementCodec.encode(value)));
            return array;
        }, json -> {
            if (!json.isJsonArray()) {
                throw new IllegalArgumentException("Not a list: " + json);
            }
            List<E> values = new ArrayList<>();
            json.getAsJsonArray().forEach(element -> values.add(elementCodec.decode(element)));
            return Collections.unmodifiableList(values);
        });
    }

    /** A JSON object whose keys are the encoded keys' strings; the order is kept. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return of(map -> {
            JsonObject object = new JsonObject();
            map.forEach((key, value) -> object.add(keyCodec.encode(key).getAsString(), elementCodec.encode(value)));
            return object;
        }, json -> {
            if (!json.isJsonObject()) {
                throw new IllegalArgumentException("Not a map: " + json);
            }
            Map<K, V> map = new LinkedHashMap<>();
            json.getAsJsonObject().entrySet().forEach(entry ->
                    map.put(keyCodec.decode(new JsonPrimitive(entry.getKey())), elementCodec.decode(entry.getValue())));
            return Collections.unmodifiableMap(map);
        });
    }

    /** Decodes with the first codec, or with the second when the first fails. */
    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return of(either -> either.map(first::encode, second::encode), json -> {
            try {
                return Either.left(first.decode(json));
            } catch (RuntimeException e) {
                return Either.right(second.decode(json));
            }
        });
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(value -> this.encode(from.apply(value)), json -> to.apply(this.decode(json)));
    }

    /** An absent field reads as empty; an empty value writes no field. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.of((value, into) -> value.ifPresent(present -> into.add(name, this.encode(present))),
                from -> from.has(name) ? Optional.of(this.decode(from.get(name))) : Optional.empty());
    }

    /** An absent field reads as the default; the default value writes no field. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return this.optionalFieldOf(name).xmap(value -> value.orElse(defaultValue),
                value -> Objects.equals(value, defaultValue) ? Optional.empty() : Optional.of(value));
    }

    private static <A> Codec<A> of(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
        return new Codec<>() {
            @Override
            public JsonElement encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(JsonElement json) {
                return decoder.apply(json);
            }
        };
    }

    private static JsonPrimitive primitive(JsonElement json, Predicate<JsonPrimitive> kind) {
        if (json instanceof JsonPrimitive primitive && kind.test(primitive)) {
            return primitive;
        }
        throw new IllegalArgumentException("Unexpected value: " + json);
    }
}
