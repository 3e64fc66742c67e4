/*
 * Records crafted and picked-up item stacks as progress. Empty stacks, and stacks that
 * BlockodexProgressService.toEntryId cannot map, are skipped. Otherwise the crafted or picked-up
 * count rises by the stack's method_7947 value.
 */
package io.github.ixrerix.blocodex.capture;

import io.github.ixrerix.blocodex.progression.BlockodexProgressService;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public final class ItemDiscoveryService {
    private ItemDiscoveryService() {
    }

    public static void handleItemCrafted(class_3222 player, class_1799 stack) {
        if (stack.method_7960()) {
            return;
        }

        class_2960 entryId = BlockodexProgressService.toEntryId(stack);
        if (entryId == null) {
            return;
        }

        BlockodexProgressService.incrementCrafted(player, entryId, stack.method_7947());
    }

    public static void handleItemPickedUp(class_3222 player, class_1799 stack) {
        if (stack.method_7960()) {
            return;
        }

        class_2960 entryId = BlockodexProgressService.toEntryId(stack);
        if (entryId == null) {
            return;
        }

        BlockodexProgressService.incrementPickedUp(player, entryId, stack.method_7947());
    }

    /**
     * Only forwards to the pick-up path, so calls here count as pick-ups, not crafts.
     */
    @Deprecated
    public static void handleItemAcquired(class_3222 player, class_1799 stack) {
        handleItemPickedUp(player, stack);
    }
}
