// Stand-in for AE2's planner process: runs one pattern some times, its inputs planned by child nodes, for the stand-in host (stubs/).
package appeng.crafting;

import java.util.ArrayList;
import java.util.List;

import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.crafting.ICraftingService;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.crafting.inv.CraftingSimulationState;

public class CraftingTreeProcess {
    private final IPatternDetails details;
    private final CraftingTreeNode parent;
    private final List<CraftingTreeNode> inputs = new ArrayList<>();

    /** The service is part of the signature the mixins name; the nodes reach it through the job. */
    public CraftingTreeProcess(ICraftingService service, CraftingCalculation job, IPatternDetails details, CraftingTreeNode parent) {
        this.details = details;
        this.parent = parent;
        // The first of an input's alternatives is planned.
        for (IPatternDetails.IInput input : details.getInputs()) {
            GenericStack first = input.getPossibleInputs()[0];
            inputs.add(new CraftingTreeNode(job, first.what(), Math.multiplyExact(first.amount(), input.getMultiplier()), this));
        }
    }

    void request(CraftingSimulationState inv, long times) throws CraftBranchFailure, InterruptedException {
        for (CraftingTreeNode input : inputs) input.request(inv, times, null);
        for (GenericStack made : details.getOutputs()) inv.insert(made.what(), Math.multiplyExact(made.amount(), times), Actionable.MODULATE);
        inv.addCrafting(details, times);
    }

    /** How many runs make at least amount of what. */
    long timesFor(AEKey what, long amount) {
        long each = details.getOutputs().stream().filter(made -> made.what().equals(what)).mapToLong(GenericStack::amount).sum();
        return amount / each + (amount % each == 0 ? 0 : 1);
    }

    /** False when the pattern's output is already being made by this process or one above it. */
    boolean notRecursive(IPatternDetails pattern) {
        AEKey made = pattern.getPrimaryOutput().what();
        for (CraftingTreeProcess process = this; process != null; process = process.parent.parent())
            for (GenericStack output : process.details.getOutputs()) if (output.what().equals(made)) return false;
        return true;
    }
}
