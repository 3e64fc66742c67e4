/*
 * Checks that the shared client-side tweaker state parses the draft JSON passed to replace, and
 * turns a second, malformed draft string into an empty applied draft instead of failing. It also
 * checks that the state keeps the validation errors, and that clear resets loaded, authorized and
 * the draft.
 */
package io.github.ixrerix.blocodex.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.ixrerix.blocodex.catalog.tweaker.CatalogTweakerDraft;
import io.github.ixrerix.blocodex.catalog.tweaker.CatalogTweakerJson;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CatalogTweakerClientStateTest {
    @Test
    void replaceParsesBothDraftsAndClearForgetsThem() {
        CatalogTweakerDraft draft = CatalogTweakerDraft.empty().withBlockOverride("minecraft:stone",
                new CatalogTweakerDraft.BlockDraftEntry(true, null, null, null, null, Map.of()));
        // get returns a shared instance, so the clear at the end also leaves it empty for later
        // tests.
        CatalogTweakerClientState state = CatalogTweakerClientState.get();

        // The first JSON string is a real serialized draft and becomes draft(). The second, "{not
        // json", must end up as an empty appliedDraft.
        state.replace(true, CatalogTweakerJson.toJson(draft), "{not json", 3, 2, List.of("bad"), "ok", "");

        assertTrue(state.loaded());
        // The excluded flag set on the block override must survive the trip through toJson and
        // replace.
        assertEquals(Boolean.TRUE, state.draft().blockOverrides().get("minecraft:stone").excluded());
        assertTrue(state.appliedDraft().isEmpty());
        assertEquals(List.of("bad"), state.validationErrors());

        state.clear();
        assertFalse(state.loaded());
        assertFalse(state.authorized());
        assertTrue(state.draft().isEmpty());
    }
}
