/*
 * Holds the one catalog tweaker draft currently applied, in a volatile static field so every
 * thread sees the latest assignment. The setter stores a copy, and both null and clear() reset the
 * field to an empty draft, so readers never get null.
 */
package io.github.ixrerix.blocodex.catalog;

import io.github.ixrerix.blocodex.catalog.tweaker.CatalogTweakerDraft;

import java.util.Optional;

public final class CatalogRuntimeOverrides {
    private static volatile CatalogTweakerDraft appliedDraft = CatalogTweakerDraft.empty();

    private CatalogRuntimeOverrides() {
    }

    public static CatalogTweakerDraft appliedDraft() {
        return appliedDraft;
    }

    public static Optional<CatalogTweakerDraft> optionalAppliedDraft() {
        // The field is read once, so the emptiness check and the returned value refer to the same
        // draft.
        CatalogTweakerDraft draft = appliedDraft;
        return draft.isEmpty() ? Optional.empty() : Optional.of(draft);
    }

    public static void setAppliedDraft(CatalogTweakerDraft draft) {
        appliedDraft = draft == null ? CatalogTweakerDraft.empty() : draft.copy();
    }

    public static void clear() {
        appliedDraft = CatalogTweakerDraft.empty();
    }
}
