/*
 * Reports to ItemDiscoveryService only the part of an item entity's stack that a class_3222
 * actually took during method_5694. The HEAD injection stores the entity's stack in a field. The
 * RETURN injection compares that snapshot with what remains and passes on the difference. The two
 * injections rely on each other within one call, with the field as their only shared state.
 */
package io.github.ixrerix.blocodex.mixin;

import io.github.ixrerix.blocodex.capture.ItemDiscoveryService;

import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1542.class)
public class ItemEntityPickupMixin {

    /**
     * Set at HEAD and read at RETURN of the same method_5694 call; null when the caller was not a
     * class_3222.
     */
    private class_1799 blocodex$capturedStack;

    @Inject(method = "method_5694", at = @At("HEAD"))
    private void blocodex$captureStack(class_1657 player, CallbackInfo ci) {
        if (player instanceof class_3222) {
            class_1542 self = (class_1542) (Object) this;
            // Taken before the pickup runs, so it holds the stack's count as it was before any of
            // it moved.
            this.blocodex$capturedStack = self.method_6983().method_7972();
        } else {
            this.blocodex$capturedStack = null;
        }
    }

    @Inject(method = "method_5694", at = @At("RETURN"))
    private void blocodex$onPickedUp(class_1657 player, CallbackInfo ci) {
        if (player instanceof class_3222 serverPlayer) {
            if (this.blocodex$capturedStack == null || this.blocodex$capturedStack.method_7960()) return;
            class_1542 self = (class_1542) (Object) this;
            // If the item entity removed itself after pickup, all of it went in; else only what
            // left the entity's stack did.
            int pickedUp = this.blocodex$capturedStack.method_7947() - (self.method_31481() ? 0 : self.method_6983().method_7947());
            // An unchanged count gives 0, and nothing is reported.
            if (pickedUp <= 0) return;
            // The snapshot's count is overwritten with the amount taken, so the handler receives
            // only that quantity.
            this.blocodex$capturedStack.method_7939(pickedUp);
            ItemDiscoveryService.handleItemPickedUp(serverPlayer, this.blocodex$capturedStack);
        }
    }
}
