// Stand-in for the Aco-VM addon's planning context (what one plan reads from the grid), for the stand-in host (stubs/).
package com.ae2vm.addon.nativeengine;

import java.math.BigInteger;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.CalculationStrategy;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import com.ae2vm.addon.vm.CraftingBytecode;
import com.ae2vm.addon.vm.CraftingVM;
import com.ae2vm.addon.vm.VmCraftingPlan;
import com.ae2vm.addon.vm.VmKeyCounter;
import com.ae2vm.addon.vm.VmSimulationState;
import net.minecraft.world.level.Level;

public class NativeVmPlanningContext {
    private final IGrid grid;
    private final Level level;
    private final Map<AEKey, List<IPatternDetails>> programsByKey = new LinkedHashMap<>();
    private final Map<String, IPatternDetails> bindings = new LinkedHashMap<>();
    private final NativeVmAccess access;
    private final VmKeyCounter stock = new VmKeyCounter();
    private AEKey root;

    public NativeVmPlanningContext(IGrid grid, Level level) {
        this.grid = grid;
        this.level = level;
        this.access = new NativeVmAccess(level);
    }

    /** Reads the grid: the patterns of every key reachable from root (each bound to a name) and the storage's stock. */
    public void prepare(AEKey root) {
        this.root = root;
        ArrayDeque<AEKey> open = new ArrayDeque<>(List.of(root));
        while (!open.isEmpty()) {
            AEKey key = open.poll();
            if (programsByKey.containsKey(key)) continue;
            List<IPatternDetails> patterns = List.copyOf(grid.getCraftingService().getCraftingFor(key));
            programsByKey.put(key, patterns);
            for (IPatternDetails pattern : patterns) {
                if (!bindings.containsValue(pattern)) bindings.put("p" + bindings.size(), pattern);
                for (IPatternDetails.IInput input : pattern.getInputs())
                    for (GenericStack possible : input.getPossibleInputs()) open.add(possible.what());
            }
        }
        KeyCounter stacks = new KeyCounter();
        grid.getStorageService().getInventory().getAvailableStacks(stacks);
        for (var entry : stacks) stock.add(entry.getKey(), BigInteger.valueOf(entry.getValue()));
    }

    /** False: the plan needs only what prepare read, so it runs off the server thread. */
    public boolean requiresLiveAccess() { return false; }

    public ICraftingPlan plan(BigInteger amount, CalculationStrategy strategy) {
        VmCraftingPlan plan = new CraftingVM().execute(new CraftingBytecode(root, amount, programsByKey),
                new VmSimulationState(stock), strategy == CalculationStrategy.CRAFT_LESS);
        Map<IPatternDetails, Long> times = new LinkedHashMap<>();
        plan.patternTimes().forEach((pattern, n) -> times.put(pattern, n.longValueExact()));
        return new Plan(new GenericStack(plan.output().what(), plan.output().amount().longValueExact()), plan.simulation(),
                plan.used().toKeyCounter(), plan.missing().toKeyCounter(), times);
    }

    record Plan(GenericStack finalOutput, boolean simulation, KeyCounter usedItems, KeyCounter missingItems,
            Map<IPatternDetails, Long> patternTimes) implements ICraftingPlan { }
}
