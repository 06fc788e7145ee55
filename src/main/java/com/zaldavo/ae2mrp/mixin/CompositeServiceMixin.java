/*
 * Extends the crafting service so it tracks, for each grid node or global provider, whether any
 * control pattern is on offer, and uses that to divert crafting calculations. The add, refresh and
 * remove hooks feed ae2mrp$updateProvider, which keeps an identity set of owners and a volatile
 * flag read by ae2mrp$hasControls and ae2mrp$tryNative. ae2mrp$tryNative runs on the server thread
 * and collects the controls reachable from the requested output. When the native route applies, it
 * submits a CraftingCalculation tagged with those controls to the service's crafting pool. Job
 * submission is guarded, so a plan that still contains a control pattern is rejected with an
 * exception.
 */
package com.zaldavo.ae2mrp.mixin;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.CalculationStrategy;
import appeng.api.networking.crafting.ICraftingCPU;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.crafting.ICraftingRequester;
import appeng.api.networking.crafting.ICraftingSimulationRequester;
import appeng.api.networking.crafting.ICraftingSubmitResult;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.crafting.CraftingCalculation;
import appeng.me.service.CraftingService;

import com.zaldavo.ae2mrp.compat.AcoVmAccess;
import com.zaldavo.ae2mrp.pattern.CompositePlanningContext;
import com.zaldavo.ae2mrp.pattern.CompositeServiceAccess;
import com.zaldavo.ae2mrp.pattern.ControlPattern;
import com.zaldavo.ae2mrp.pattern.ControlReachability;
import com.zaldavo.ae2mrp.platform.PlannerConfig;
import com.zaldavo.ae2mrp.platform.Platform;

import java.math.BigInteger;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = CraftingService.class, remap = false, priority = 3000)
public abstract class CompositeServiceMixin implements CompositeServiceAccess {
    @Shadow
    @Final
    private IGrid grid;

    @Shadow
    @Final
    private static ExecutorService CRAFTING_POOL;
    /**
     * Owners are compared by identity rather than equals, so two distinct owners that compare
     * equal still count separately. A grid node is the owner for node providers, while a global
     * provider is passed in as its own owner.
     */
    @Unique
    private final Set<Object> ae2mrp$controlOwners
            = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Cached non-emptiness of the owner set, rewritten after every update so readers never touch
     * the set. It is volatile so a read from another thread sees the latest write.
     */
    @Unique
    private volatile boolean ae2mrp$controls;

    @Override
    public boolean ae2mrp$hasControls() {
        return this.ae2mrp$controls;
    }

    @Override
    public void ae2mrp$updateProvider(
            Object owner,
            ICraftingProvider provider
    ) {
        // A null provider, as passed on removal, counts as holding no control pattern, so its
        // owner is dropped. Otherwise a single ControlPattern among the available patterns is
        // enough to keep the owner.
        var contains = provider != null
                && provider.getAvailablePatterns()
                .stream()
                .anyMatch(ControlPattern.class::isInstance);

        if (contains) {
            this.ae2mrp$controlOwners.add(owner);
        } else {
            this.ae2mrp$controlOwners.remove(owner);
        }

        // The flag is recomputed from the set rather than flipped directly. With owners A and B
        // both holding controls, removing A leaves the flag true until B is also removed.
        this.ae2mrp$controls = !this.ae2mrp$controlOwners.isEmpty();
    }

    /**
     * Runs at RETURN, after the original addNode body, so the newly added node's provider is
     * checked for control patterns.
     */
    @Inject(
            method = "addNode",
            at = @At("RETURN"),
            require = 1
    )
    private void ae2mrp$added(
            IGridNode node,
            CompoundTag saved,
            CallbackInfo ci
    ) {
        this.ae2mrp$updateProvider(
                node,
                node.getService(ICraftingProvider.class)
        );
    }

    /**
     * A refreshed provider may gain or lose control patterns, so its owner entry is re-evaluated
     * the same way as on addition.
     */
    @Inject(
            method = "refreshNodeCraftingProvider",
            at = @At("RETURN"),
            require = 1
    )
    private void ae2mrp$refreshed(
            IGridNode node,
            CallbackInfo ci
    ) {
        this.ae2mrp$updateProvider(
                node,
                node.getService(ICraftingProvider.class)
        );
    }

    /**
     * Passing null drops the node from the owner set, whatever its provider still offers.
     */
    @Inject(
            method = "removeNode",
            at = @At("RETURN"),
            require = 1
    )
    private void ae2mrp$removed(
            IGridNode node,
            CallbackInfo ci
    ) {
        this.ae2mrp$updateProvider(node, null);
    }

    /**
     * When ae2mrp$tryNative yields a future, it becomes the return value and the original
     * calculation is skipped; a null result lets the original run. The long amount is widened to
     * BigInteger so this entry and the optional native VM entry share one method.
     */
    @Inject(
            method = "beginCraftingCalculation",
            at = @At("HEAD"),
            cancellable = true,
            require = 1
    )
    private void ae2mrp$selectNative(
            Level level,
            ICraftingSimulationRequester requester,
            AEKey output,
            long amount,
            CalculationStrategy strategy,
            CallbackInfoReturnable<Future<ICraftingPlan>> cir
    ) {
        var selected = this.ae2mrp$tryNative(
                level,
                requester,
                output,
                BigInteger.valueOf(amount),
                strategy
        );

        if (selected != null) {
            cir.setReturnValue(selected);
        }
    }

    /**
     * Returns null to mean "not handled here" in these cases: no controls on the grid, a
     * client-side or incomplete request, or an amount of zero or less. The caller then proceeds
     * with its own calculation.
     */
    @Override
    public Future<ICraftingPlan> ae2mrp$tryNative(
            Level level,
            ICraftingSimulationRequester requester,
            AEKey output,
            BigInteger amount,
            CalculationStrategy strategy
    ) {
        if (!this.ae2mrp$controls
                || level == null
                || level.isClientSide
                || requester == null
                || output == null
                || amount.signum() <= 0) {
            return null;
        }

        var server = level.getServer();

        // Reachability is read from the live crafting service, so the request must begin on the
        // server thread. A missing server counts as off-thread and fails with an exception instead
        // of falling back.
        if (server == null
                || !server.isSameThread()) {
            throw new IllegalStateException(
                    "COMPOSITE_REQUEST_MUST_START_ON_SERVER_THREAD"
            );
        }

        var controls = ControlReachability.collect(
                (CraftingService) (Object) this,
                output
        );

        // No control reachable from this output means an ordinary request, which is left to the
        // caller.
        if (controls.isEmpty()) {
            return null;
        }

        var service = (CraftingService) (Object) this;

        // A key that can be emitted as well as controlled is refused outright, before any route is
        // chosen.
        for (var key : controls.keySet()) {
            if (service.canEmitFor(key)) {
                throw new IllegalArgumentException(
                        "COMPOSITE_EMITTER_CONFLICT"
                );
            }
        }

        // In ACO mode the VM must be present, or requireAvailable fails. Returning null then
        // leaves the calculation to the caller's original path.
        if (PlannerConfig.useAco()) {
            AcoVmAccess.requireAvailable();
            return null;
        }

        // Only amounts that fit a long can become a GenericStack. Long.MAX_VALUE has bit length 63
        // and passes, while 2^63 has 64 and is rejected, so longValueExact below cannot throw.
        if (amount.bitLength() > 63) {
            throw new IllegalArgumentException(
                    "COMPOSITE_WIDE_PLANNING_UNSUPPORTED"
            );
        }

        // The job is tagged with the service and the collected controls before it starts, so its
        // planning uses the same controls that were checked above.
        var job = new CraftingCalculation(
                level,
                this.grid,
                requester,
                new GenericStack(
                        output,
                        amount.longValueExact()
                ),
                strategy
        );

        ((CompositePlanningContext) job)
                .ae2mrp$selectNative(
                        service,
                        controls
                );

        // The cast selects the Callable overload of submit, so the returned Future carries the
        // plan that run produces.
        return CRAFTING_POOL.submit((Callable<ICraftingPlan>) job::run);
    }

    /**
     * Not cancellable: the hook only inspects the plan and throws, so a plan that passes continues
     * into the original submitJob. A pattern counts as a control either by being a ControlPattern
     * or by its definition's item being the one returned by Platform.encoded().
     */
    @Inject(
            method = "submitJob",
            at = @At("HEAD"),
            require = 1
    )
    private void ae2mrp$rejectExecutableControl(
            ICraftingPlan plan,
            ICraftingRequester requester,
            ICraftingCPU cpu,
            boolean power,
            IActionSource source,
            CallbackInfoReturnable<ICraftingSubmitResult> cir
    ) {
        var containsControl = plan.patternTimes()
                .keySet()
                .stream()
                .anyMatch(
                        pattern -> pattern instanceof ControlPattern ||
                                pattern.getDefinition().getItem() == Platform.encoded()
                );

        if (containsControl) {
            throw new IllegalArgumentException(
                    "COMPOSITE_CONTROL_IN_EXECUTABLE_PLAN"
            );
        }

    }
}
