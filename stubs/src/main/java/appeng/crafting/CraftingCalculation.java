// Stand-in for AE2's plan calculation: walks the recipe tree over a simulation of the network's stock, for the stand-in host (stubs/).
package appeng.crafting;

import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.CalculationStrategy;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.crafting.ICraftingService;
import appeng.api.networking.crafting.ICraftingSimulationRequester;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.crafting.inv.CraftingSimulationState;

import net.minecraft.world.level.Level;

public class CraftingCalculation {
    private final IGrid grid;
    private final ICraftingSimulationRequester simRequester;
    private final AEKey output;
    private final long requestedAmount;
    private final CalculationStrategy strategy;
    /** The network's stock, read where the calculation begins (the server thread). */
    private final KeyCounter stock = new KeyCounter();
    private boolean simulate;

    public CraftingCalculation(Level level, IGrid grid, ICraftingSimulationRequester simRequester, GenericStack output, CalculationStrategy strategy) {
        this.grid = grid;
        this.simRequester = simRequester;
        this.output = output.what();
        this.requestedAmount = output.amount();
        this.strategy = strategy;
        grid.getStorageService().getInventory().getAvailableStacks(stock);
    }

    ICraftingService service() { return grid.getCraftingService(); }

    public ICraftingPlan run() throws InterruptedException { return computePlan(); }

    /** The whole amount; if it cannot be made, the largest amount that can (CRAFT_LESS), else a plan of what is missing. */
    private ICraftingPlan computePlan() throws InterruptedException {
        CraftingPlan plan = runCraftAttempt(false, requestedAmount);
        if (plan == null && strategy == CalculationStrategy.CRAFT_LESS) {
            long low = 0, high = requestedAmount - 1;
            while (low < high) {
                long mid = high - (high - low) / 2;
                CraftingPlan attempt = runCraftAttempt(false, mid);
                if (attempt == null) {
                    high = mid - 1;
                } else {
                    low = mid;
                    plan = attempt;
                }
            }
        }
        return plan != null ? plan : runCraftAttempt(true, requestedAmount);
    }

    /** Null when the tree cannot be made; with useDependencies (a simulation) what is short is recorded as missing instead. */
    private CraftingPlan runCraftAttempt(boolean useDependencies, long amount) throws InterruptedException {
        handlePausing();
        simulate = useDependencies;
        CraftingSimulationState inv = new CraftingSimulationState(stock);
        try {
            new CraftingTreeNode(this, output, amount, null).request(inv, 1, null);
        } catch (CraftBranchFailure failure) {
            return null;
        }
        return inv.toPlan(new GenericStack(output, amount), useDependencies);
    }

    private void handlePausing() throws InterruptedException {
        if (Thread.interrupted()) throw new InterruptedException();
    }

    public boolean isSimulation() { return simulate; }
}
