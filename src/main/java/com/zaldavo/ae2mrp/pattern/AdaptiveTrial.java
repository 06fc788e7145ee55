/*
 * Holds one crafting-tree process with its child simulation inventory and its target and produced
 * amounts.
 */
package com.zaldavo.ae2mrp.pattern;

import appeng.crafting.CraftingTreeProcess;
import appeng.crafting.inv.ChildCraftingSimulationState;

public record AdaptiveTrial(CraftingTreeProcess process, ChildCraftingSimulationState inventory, long target, long produced) {
}
