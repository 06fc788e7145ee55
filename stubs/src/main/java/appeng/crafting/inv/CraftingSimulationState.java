// Stand-in for AE2's planner inventory: the network's stock plus what the plan takes, makes and misses, for the stand-in host (stubs/).
package appeng.crafting.inv;

import java.util.LinkedHashMap;
import java.util.Map;

import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.crafting.CraftingPlan;

public class CraftingSimulationState {
    private final KeyCounter stock;
    /** Net change of what is available: taken (negative) and made (positive). */
    final KeyCounter changes = new KeyCounter();
    final KeyCounter missing = new KeyCounter();
    final Map<IPatternDetails, Long> crafts = new LinkedHashMap<>();

    public CraftingSimulationState(KeyCounter stock) { this.stock = stock; }

    long available(AEKey what) { return stock.get(what) + changes.get(what); }

    public long extract(AEKey what, long amount, Actionable mode) {
        long taken = Math.max(0, Math.min(amount, available(what)));
        changes.remove(what, taken);
        return taken;
    }

    public void insert(AEKey what, long amount, Actionable mode) {
        changes.add(what, amount);
    }

    public void addMissing(AEKey what, long amount) { missing.add(what, amount); }
    public void addCrafting(IPatternDetails pattern, long times) { crafts.merge(pattern, times, Math::addExact); }

    /** Used items are what the plan takes from the network's stock on balance. */
    public CraftingPlan toPlan(GenericStack output, boolean simulation) {
        KeyCounter used = new KeyCounter();
        for (var change : changes) if (change.getValue() < 0) used.add(change.getKey(), -change.getValue());
        KeyCounter missed = new KeyCounter();
        missed.addAll(missing);
        return new CraftingPlan(output, simulation, used, missed, Map.copyOf(crafts));
    }
}
