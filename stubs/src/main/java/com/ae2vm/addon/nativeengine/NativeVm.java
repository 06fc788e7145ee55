// Stand-in for the Aco-VM addon's planner entry, for the stand-in host (stubs/).
package com.ae2vm.addon.nativeengine;

import java.math.BigInteger;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.CalculationStrategy;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.crafting.ICraftingSimulationRequester;
import appeng.api.stacks.AEKey;
import net.minecraft.world.level.Level;

public final class NativeVm {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "Aco-VM planner");
        thread.setDaemon(true);
        return thread;
    });

    private NativeVm() { }

    /** Reads the grid now, then plans: on the calling thread when the context needs live access, else on the VM's pool. */
    public static Future<ICraftingPlan> calculate(IGrid grid, Level level, ICraftingSimulationRequester requester, AEKey what,
            BigInteger amount, CalculationStrategy strategy) {
        NativeVmPlanningContext context = new NativeVmPlanningContext(grid, level);
        context.prepare(what);
        FutureTask<ICraftingPlan> job = new FutureTask<>(() -> context.plan(amount, strategy));
        if (context.requiresLiveAccess()) job.run();
        else POOL.execute(job);
        return job;
    }
}
