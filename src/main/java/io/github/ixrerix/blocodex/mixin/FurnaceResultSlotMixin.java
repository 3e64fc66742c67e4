/*
 * Injects at the head of class_1719's method_7667 and, for a class_3222 taker, reports the stack
 * through the same handleItemCrafted path that crafting results use.
 */
package io.github.ixrerix.blocodex.mixin;

import io.github.ixrerix.blocodex.capture.ItemDiscoveryService;

import net.minecraft.class_1657;
import net.minecraft.class_1719;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1719.class)
public class FurnaceResultSlotMixin {

    @Inject(method = "method_7667", at = @At("HEAD"))
    private void blocodex$onFurnaceOutputTaken(class_1657 player, class_1799 stack, CallbackInfo ci) {
        // Other class_1657 types pass through untouched. At HEAD, the stack is handed over before
        // the slot's own logic runs.
        if (player instanceof class_3222 serverPlayer) {
            ItemDiscoveryService.handleItemCrafted(serverPlayer, stack);
        }
    }
}
