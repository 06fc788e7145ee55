// Stand-in for AE2's crafting plan, for the stand-in host (stubs/).
package appeng.api.networking.crafting;

import java.util.Map;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;

public interface ICraftingPlan {
    GenericStack finalOutput();
    /** True when something is missing: the plan can be shown but not run. */
    boolean simulation();
    KeyCounter usedItems();
    KeyCounter missingItems();
    /** How many times each pattern runs. */
    Map<IPatternDetails, Long> patternTimes();
}
