/*
 * Intercepts the optional VM addon's program compiler, applied only when that class is present,
 * and lets AcoCompositeSession veto compilation for chosen patterns.
 */
package com.zaldavo.ae2mrp.mixin;

import appeng.api.crafting.IPatternDetails;

import com.zaldavo.ae2mrp.compat.AcoCompositeSession;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(
        targets = "com.ae2vm.addon.vm.VmDemandProgram$Compiler",
        remap = false
)
public abstract class OptionalAcoAggregateMixin {
    @Inject(
            method = "get",
            at = @At("HEAD"),
            cancellable = true,
            require = 1
    )
    private void ae2mrp$preserveControl(
            IPatternDetails pattern,
            CallbackInfoReturnable<Object> cir
    ) {
        // A blocked pattern yields null and the compiler's own get never runs; otherwise the
        // original proceeds untouched.
        if (AcoCompositeSession.blockAggregate(pattern)) {
            cir.setReturnValue(null);
        }
    }
}
