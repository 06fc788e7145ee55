// Stand-in for the Aco-VM addon's crafting VM, for the stand-in host (stubs/).
package com.ae2vm.addon.vm;

import java.math.BigInteger;

public class CraftingVM {
    /** Plans the whole amount. When something runs short: with less, the largest amount that needs nothing missing; else the whole, with what is missing. */
    public VmCraftingPlan execute(CraftingBytecode code, VmSimulationState state, boolean less) {
        VmInstructionExecution vm = new VmInstructionExecution(code, state);
        VmCraftingPlan plan = vm.attempt(code.amount());
        if (plan == null && less) {
            BigInteger low = BigInteger.ZERO, high = code.amount().subtract(BigInteger.ONE);
            while (low.compareTo(high) < 0) {
                BigInteger middle = low.add(high).add(BigInteger.ONE).shiftRight(1);
                if (vm.attempt(middle) == null) high = middle.subtract(BigInteger.ONE);
                else low = middle;
            }
            if (low.signum() > 0) plan = vm.attempt(low);
        }
        return plan != null ? plan : vm.materializeDirect(code.amount());
    }
}
