/*
 * Declares hooks on a crafting service. tryNative takes the arguments of a crafting calculation,
 * with the amount as a BigInteger, and yields a Future of the plan. hasControls answers a yes/no
 * query. updateProvider pairs an untyped provider object with its ICraftingProvider.
 */
package com.zaldavo.ae2mrp.pattern;

import appeng.api.networking.crafting.CalculationStrategy;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.crafting.ICraftingSimulationRequester;
import appeng.api.stacks.AEKey;

import java.math.BigInteger;
import java.util.concurrent.Future;

import net.minecraft.world.level.Level;

public interface CompositeServiceAccess {
    Future<ICraftingPlan> ae2mrp$tryNative(Level level, ICraftingSimulationRequester requester, AEKey what, BigInteger amount,
                                           CalculationStrategy strategy);

    boolean ae2mrp$hasControls();

    void ae2mrp$updateProvider(Object provider, ICraftingProvider craftingProvider);
}
