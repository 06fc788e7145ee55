// Stand-in for the Aco-VM addon's plan result, for the stand-in host (stubs/).
package com.ae2vm.addon.vm;

import java.math.BigInteger;
import java.util.Map;

import appeng.api.crafting.IPatternDetails;

/** operations: pattern runs in all; simulation: something is missing; leftovers: made but not used. */
public record VmCraftingPlan(VmStack output, BigInteger operations, boolean simulation, boolean multiplePaths, VmKeyCounter used,
        VmKeyCounter missing, VmKeyCounter leftovers, Map<IPatternDetails, BigInteger> patternTimes) { }
