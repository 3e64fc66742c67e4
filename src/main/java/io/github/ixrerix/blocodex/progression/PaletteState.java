/*
 * Holds nine string slots, each starting as null, and exposes them only as a read-only view.
 */
package io.github.ixrerix.blocodex.progression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PaletteState {
    public static final int SLOT_COUNT = 9;
    private final List<String> slots;

    public PaletteState() {
        // nCopies fills every position so indexes 0 through 8 exist immediately.
        this.slots = new ArrayList<>(Collections.nCopies(SLOT_COUNT, null));
    }

    public List<String> slots() {
        return Collections.unmodifiableList(slots);
    }
}
