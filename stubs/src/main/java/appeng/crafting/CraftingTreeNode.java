// Stand-in for AE2's planner node: an amount of one key, taken from stock or made by its patterns' processes, for the stand-in host (stubs/).
package appeng.crafting;

import java.util.ArrayList;

import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.crafting.ICraftingService;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.crafting.inv.ChildCraftingSimulationState;
import appeng.crafting.inv.CraftingSimulationState;

public class CraftingTreeNode {
    private final CraftingCalculation job;
    private final AEKey what;
    private final long amount;
    /** Null for the root: the requested key itself. */
    private final CraftingTreeProcess parent;
    private ArrayList<CraftingTreeProcess> nodes;

    public CraftingTreeNode(CraftingCalculation job, AEKey what, long amount, CraftingTreeProcess parent) {
        this.job = job;
        this.what = what;
        this.amount = amount;
        this.parent = parent;
    }

    CraftingTreeProcess parent() { return parent; }

    /** One process per pattern for this key, except those that would craft it inside its own tree. */
    private void buildChildPatterns() {
        ICraftingService service = job.service();
        nodes = new ArrayList<>();
        for (IPatternDetails pattern : service.getCraftingFor(what))
            if (parent == null || parent.notRecursive(pattern)) nodes.add(new CraftingTreeProcess(service, job, pattern, this));
    }

    /** Plans amount * requestedAmount. `used` is kept for the signature; the simulation state tallies what is used. */
    void request(CraftingSimulationState inv, long requestedAmount, KeyCounter used) throws CraftBranchFailure, InterruptedException {
        buildChildPatterns();
        long missing = Math.multiplyExact(amount, requestedAmount);
        // The requested key itself is made, never taken from stock.
        if (parent != null) missing -= inv.extract(what, missing, Actionable.MODULATE);
        for (CraftingTreeProcess process : nodes) {
            if (missing == 0) break;
            ChildCraftingSimulationState trial = new ChildCraftingSimulationState(inv);
            try {
                process.request(trial, process.timesFor(what, missing));
                missing -= trial.extract(what, missing, Actionable.MODULATE);
                trial.applyDiff(inv);
            } catch (CraftBranchFailure failure) {
                // This pattern cannot make it; the next one may.
            }
        }
        if (missing > 0) {
            if (!job.isSimulation()) throw new CraftBranchFailure(what, missing);
            inv.addMissing(what, missing);
        }
    }
}
