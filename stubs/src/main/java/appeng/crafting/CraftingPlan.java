// Stand-in for AE2's crafting plan, for the stand-in host (stubs/).
package appeng.crafting;

import java.util.Map;

import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;

public record CraftingPlan(GenericStack finalOutput, boolean simulation, KeyCounter usedItems, KeyCounter missingItems,
        Map<IPatternDetails, Long> patternTimes) implements ICraftingPlan {
}
