// Stand-in for the Aco-VM addon's hook on AE2's crafting service (every plan goes to the VM), for the stand-in host (stubs/).
package com.ae2vm.addon.mixin;

import java.math.BigInteger;
import java.util.concurrent.Future;

import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.CalculationStrategy;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.crafting.ICraftingSimulationRequester;
import appeng.api.stacks.AEKey;
import appeng.me.service.CraftingService;
import com.ae2vm.addon.nativeengine.NativeVm;
import net.minecraft.world.level.Level;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = CraftingService.class, remap = false)
public abstract class CraftingServiceMixin {
    @Shadow @Final private IGrid grid;

    @Inject(method = "beginCraftingCalculation", at = @At("HEAD"), cancellable = true)
    private void ae2vm$calculate(Level level, ICraftingSimulationRequester requester, AEKey what, long amount,
            CalculationStrategy strategy, CallbackInfoReturnable<Future<ICraftingPlan>> cir) {
        cir.setReturnValue(NativeVm.calculate(grid, level, requester, what, BigInteger.valueOf(amount), strategy));
    }
}
