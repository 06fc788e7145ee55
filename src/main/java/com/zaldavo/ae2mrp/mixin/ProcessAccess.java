/*
 * Mixin accessor that lets code outside AE2's CraftingTreeProcess call its non-public request and
 * notRecursive methods. Remapping is off because the target is a mod class, not a Minecraft class.
 */
package com.zaldavo.ae2mrp.mixin;

import appeng.api.crafting.IPatternDetails;
import appeng.crafting.CraftBranchFailure;
import appeng.crafting.CraftingTreeProcess;
import appeng.crafting.inv.CraftingSimulationState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = CraftingTreeProcess.class, remap = false)
public interface ProcessAccess {
    @Invoker("request")
    void ae2mrp$request(CraftingSimulationState inventory, long multiplier) throws CraftBranchFailure, InterruptedException;

    @Invoker("notRecursive")
    boolean ae2mrp$notRecursive(IPatternDetails pattern);
}
