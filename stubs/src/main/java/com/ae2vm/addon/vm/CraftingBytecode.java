// Stand-in for the Aco-VM addon's compiled request (root, amount, patterns by key), for the stand-in host (stubs/).
package com.ae2vm.addon.vm;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEKey;

public record CraftingBytecode(AEKey root, BigInteger amount, Map<AEKey, List<IPatternDetails>> programs) { }
