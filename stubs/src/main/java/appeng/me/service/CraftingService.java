// Stand-in for AE2's grid crafting service: patterns by output from every provider, plan calculations, job submission, for the stand-in host (stubs/).
package appeng.me.service;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.CalculationStrategy;
import appeng.api.networking.crafting.ICraftingCPU;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.crafting.ICraftingRequester;
import appeng.api.networking.crafting.ICraftingService;
import appeng.api.networking.crafting.ICraftingSimulationRequester;
import appeng.api.networking.crafting.ICraftingSubmitResult;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.crafting.CraftingCalculation;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class CraftingService implements ICraftingService {
    private static final ExecutorService CRAFTING_POOL = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "crafting calculation");
        thread.setDaemon(true);
        return thread;
    });

    private final IGrid grid;
    /** Providers by owner: a grid node, or the provider itself for a global one. */
    private final Map<Object, ICraftingProvider> providers = new LinkedHashMap<>();
    /** Rebuilt on the server thread, read by calculations on the pool. */
    private volatile Map<AEKey, List<IPatternDetails>> patterns = Map.of();

    public CraftingService(IGrid grid) { this.grid = grid; }

    public void addNode(IGridNode node, CompoundTag savedData) {
        ICraftingProvider provider = node.getService(ICraftingProvider.class);
        if (provider != null) providers.put(node, provider);
        rebuild();
    }

    public void removeNode(IGridNode node) {
        providers.remove(node);
        rebuild();
    }

    public void refreshNodeCraftingProvider(IGridNode node) { rebuild(); }
    public void addGlobalCraftingProvider(ICraftingProvider provider) { providers.put(provider, provider); rebuild(); }
    public void refreshGlobalCraftingProvider(ICraftingProvider provider) { rebuild(); }
    public void removeGlobalCraftingProvider(ICraftingProvider provider) { providers.remove(provider); rebuild(); }

    /**
     * This stub rebuilds the pattern index at once on every provider change. AE2 marks the list as
     * needing an update and rebuilds it on the grid's next tick.
     */
    private void rebuild() {
        Map<AEKey, LinkedHashSet<IPatternDetails>> byOutput = new LinkedHashMap<>();
        for (ICraftingProvider provider : providers.values())
            for (IPatternDetails pattern : provider.getAvailablePatterns())
                byOutput.computeIfAbsent(pattern.getPrimaryOutput().what(), k -> new LinkedHashSet<>()).add(pattern);
        Map<AEKey, List<IPatternDetails>> index = new LinkedHashMap<>();
        byOutput.forEach((key, found) -> index.put(key, List.copyOf(found)));
        patterns = index;
    }

    @Override public Collection<IPatternDetails> getCraftingFor(AEKey whatToCraft) { return patterns.getOrDefault(whatToCraft, List.of()); }

    @Override public boolean canEmitFor(AEKey what) {
        return providers.values().stream().anyMatch(provider -> provider.getEmitableItems().contains(what));
    }

    @Override public Future<ICraftingPlan> beginCraftingCalculation(Level level, ICraftingSimulationRequester requester, AEKey what, long amount, CalculationStrategy strategy) {
        CraftingCalculation job = new CraftingCalculation(level, grid, requester, new GenericStack(what, amount), strategy);
        return CRAFTING_POOL.submit((Callable<ICraftingPlan>) job::run);
    }

    /** A simulation (something missing) is refused; otherwise the job is accepted. This host has no crafting CPUs to run it. */
    @Override public ICraftingSubmitResult submitJob(ICraftingPlan job, ICraftingRequester requester, ICraftingCPU target, boolean prioritizePower, IActionSource source) {
        if (job.simulation()) return () -> false;
        return () -> true;
    }
}
