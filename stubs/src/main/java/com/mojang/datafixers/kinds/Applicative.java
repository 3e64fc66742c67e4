// Stand-in for DataFixerUpper's Applicative: combines boxed values into one.
package com.mojang.datafixers.kinds;

import java.util.List;
import java.util.function.Function;

public interface Applicative<F extends K1, Mu extends Applicative.Mu> {
    interface Mu extends K1 {
    }

    /** Combines the parts, in order, into one box whose value the function builds from theirs. */
    <R> App<F, R> combine(List<App<F, ?>> parts, Function<List<Object>, R> function);
}
