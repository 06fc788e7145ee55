/*
 * Gives the optional VM addon's static calculate entry the same composite routing as the crafting
 * service's own entry, applied only when that class exists. In ACO mode nothing is done here,
 * since the planning-context hooks act in that mode instead. Otherwise the grid's service, if it
 * carries the composite hooks, may replace the calculation with its own future.
 */
package com.zaldavo.ae2mrp.mixin;

import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.CalculationStrategy;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.crafting.ICraftingSimulationRequester;
import appeng.api.stacks.AEKey;

import com.zaldavo.ae2mrp.pattern.CompositeServiceAccess;
import com.zaldavo.ae2mrp.platform.PlannerConfig;

import java.math.BigInteger;
import java.util.concurrent.Future;

import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(
        targets = "com.ae2vm.addon.nativeengine.NativeVm",
        remap = false
)
public abstract class OptionalNativeVmMixin {
    @Inject(
            method = "calculate",
            at = @At("HEAD"),
            cancellable = true,
            require = 1
    )
    private static void ae2mrp$routeControl(
            IGrid grid,
            Level level,
            ICraftingSimulationRequester requester,
            AEKey output,
            BigInteger amount,
            CalculationStrategy strategy,
            CallbackInfoReturnable<Future<ICraftingPlan>> cir
    ) {
        if (PlannerConfig.useAco()) {
            return;
        }

        // A non-null future from ae2mrp$tryNative replaces calculate's result, while null leaves
        // the VM's calculation in place. Exceptions from ae2mrp$tryNative, such as the one for
        // amounts wider than 63 bits, propagate out of calculate.
        if (grid.getCraftingService()
                instanceof CompositeServiceAccess service) {
            var selected = service.ae2mrp$tryNative(
                    level,
                    requester,
                    output,
                    amount,
                    strategy
            );

            if (selected != null) {
                cir.setReturnValue(selected);
            }
        }
    }
}
