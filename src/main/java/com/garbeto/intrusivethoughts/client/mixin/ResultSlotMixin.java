/*
 * Before the slot's take handler runs, reports each non-empty stack the local player takes from it
 * to CraftSignal, as a label built from the stack's count and display name.
 */
package com.garbeto.intrusivethoughts.client.mixin;

import com.garbeto.intrusivethoughts.client.CraftSignal;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_1734;
import net.minecraft.class_1799;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_1734.class)
public class ResultSlotMixin {

    @Inject(method = "method_7667", at = @At("HEAD")) // method_7667 = onTake (intermediary)
    private void intrusivethoughts$onCraft(class_1657 player, class_1799 stack, CallbackInfo ci) {
        // Other players' takes are ignored, so only the local player's own crafts are reported.
        if (player != class_310.method_1551().field_1724) return;
        if (stack.method_7960()) return;
        int count = stack.method_7947();
        String name = stack.method_7964().getString();
        // A count of 3 named Stick gives "3x Stick", while a single item gives just "Stick".
        CraftSignal.set(count > 1 ? count + "x " + name : name);
    }
}
