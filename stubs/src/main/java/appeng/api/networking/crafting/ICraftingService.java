// Stand-in for AE2's grid crafting service, for the stand-in host (stubs/).
package appeng.api.networking.crafting;

import java.util.Collection;
import java.util.concurrent.Future;

import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;

import net.minecraft.world.level.Level;

/**
 * Only these four of AE2's calls are here; AE2's service also lists its CPUs.
 */
public interface ICraftingService {
    Collection<IPatternDetails> getCraftingFor(AEKey whatToCraft);
    boolean canEmitFor(AEKey what);
    Future<ICraftingPlan> beginCraftingCalculation(Level level, ICraftingSimulationRequester requester, AEKey what, long amount, CalculationStrategy strategy);
    ICraftingSubmitResult submitJob(ICraftingPlan job, ICraftingRequester requester, ICraftingCPU target, boolean prioritizePower, IActionSource source);
}
