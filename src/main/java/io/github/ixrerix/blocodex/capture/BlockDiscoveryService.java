/*
 * Turns block breaks into mining progress. After a class_3222 breaks a block, the block's registry
 * id is mapped to its catalog entry, the mined count for that entry goes up by one, and the
 * player's inventory is scanned.
 */
package io.github.ixrerix.blocodex.capture;

import io.github.ixrerix.blocodex.Blocodex;
import io.github.ixrerix.blocodex.progression.BlockodexProgressService;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public final class BlockDiscoveryService {
    private BlockDiscoveryService() {}

    public static void initialize() {
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (player instanceof class_3222 serverPlayer) {
                handleSuccessfulBreak(serverPlayer, pos, state);
            }
        });
    }

    /**
     * Blocks with no canonical catalog entry are ignored, and the result then carries the raw id.
     * Otherwise the canonical id is used, so several block ids that share one canonical entry all
     * add to the same count.
     */
    public static DiscoveryResult handleSuccessfulBreak(class_3222 player, class_2338 blockPos, class_2680 state) {
        class_2960 blockId = class_7923.field_41175.method_10221(state.method_26204());
        String rawBlockId = blockId.toString();
        String canonicalId = Blocodex.getCatalog().canonicalEntryIdForBlock(rawBlockId).orElse(null);
        if (canonicalId == null) {
            return new DiscoveryResult(rawBlockId, false);
        }

        BlockodexProgressService.incrementMined(player, class_2960.method_60654(canonicalId), 1);
        BlockodexProgressService.scanInventory(player);
        return new DiscoveryResult(canonicalId, false);
    }

}
