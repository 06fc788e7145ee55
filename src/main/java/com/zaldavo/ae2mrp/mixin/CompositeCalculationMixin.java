/*
 * Takes over plan computation for a crafting calculation when a control pattern can be reached
 * from the requested output, or when native accounting was selected; otherwise the built-in
 * computation runs. Planning state flows through the shared fields. The node mixin reports each
 * control it meets through ae2mrp$observe and toggles the probing flag around trial requests,
 * while ae2mrp$selectNative forces this path and pins the crafting service. After its own craft
 * attempts, the injection rechecks that the network and the recorded patterns are unchanged before
 * returning the plan, so any drift surfaces as an IllegalStateException.
 */
package com.zaldavo.ae2mrp.mixin;

import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.CalculationStrategy;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.crafting.ICraftingService;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.crafting.CraftingCalculation;
import appeng.crafting.CraftingPlan;

import com.zaldavo.ae2mrp.pattern.CompositePlanningContext;
import com.zaldavo.ae2mrp.pattern.CompositeServiceAccess;
import com.zaldavo.ae2mrp.pattern.ControlPattern;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = CraftingCalculation.class, remap = false, priority = 2000)
public abstract class CompositeCalculationMixin implements CompositePlanningContext {
    /**
     * Keyed by output and kept in first-seen order; the final check in the injection requires each
     * stored control to still be among the network's methods for its key.
     */
    @Unique
    private final Map<AEKey, ControlPattern> ae2mrp$rules = new LinkedHashMap<>();
    @Unique
    private boolean ae2mrp$nativeSelected;
    @Unique
    private ICraftingService ae2mrp$selectedService;
    @Unique
    private boolean ae2mrp$probing;
    @Shadow
    @Final
    private AEKey output;
    @Shadow
    @Final
    private long requestedAmount;
    @Shadow
    @Final
    private CalculationStrategy strategy;

    @Override
    public void ae2mrp$observe(AEKey key, ControlPattern pattern) {
        // putIfAbsent keeps the first pattern seen; a later equal pattern for the same key is
        // accepted silently, but a different one aborts planning.
        ControlPattern existing = ae2mrp$rules.putIfAbsent(key, pattern);
        if (existing != null && !existing.equals(pattern)) {
            throw new IllegalStateException("COMPOSITE_CONFIGURATION_CHANGED");
        }
    }

    @Override
    public boolean ae2mrp$probing() {
        return ae2mrp$probing;
    }

    @Override
    public boolean ae2mrp$setProbing(boolean value) {
        // Returns the old value so a caller can restore it in a finally block, keeping nested
        // probes balanced.
        boolean previous = ae2mrp$probing;
        ae2mrp$probing = value;
        return previous;
    }

    @Override
    public void ae2mrp$selectNative(ICraftingService service, Map<AEKey, ControlPattern> rules) {
        ae2mrp$nativeSelected = true;
        ae2mrp$selectedService = service;
        // Unlike ae2mrp$observe, putAll overwrites existing entries without a conflict check.
        ae2mrp$rules.putAll(rules);
    }

    @Inject(method = "computePlan", at = @At("HEAD"), cancellable = true, require = 1)
    private void ae2mrp$nativeAccounting(CallbackInfoReturnable<ICraftingPlan> cir) throws InterruptedException {
        CalculationAccess access = (CalculationAccess) this;
        IGridNode node = access.ae2mrp$requester().getGridNode();
        // Without a grid node the built-in computePlan runs unchanged.
        if (node == null) {
            return;
        }
        ICraftingService service = node.getGrid().getCraftingService();
        if (ae2mrp$selectedService != null && service != ae2mrp$selectedService) {
            throw new IllegalStateException("COMPOSITE_NETWORK_CHANGED");
        }
        // A service without the CompositeServiceAccess hook still goes through the search below;
        // only a hooked service that reports no controls is skipped early.
        if (!ae2mrp$nativeSelected && service instanceof CompositeServiceAccess hooks && !hooks.ae2mrp$hasControls()) {
            return;
        }

        // Search the input graph of the requested output for any control pattern.
        ArrayDeque<AEKey> queue = new ArrayDeque<>();
        // seen stops cycles in the pattern graph; a key may be queued more than once but is
        // expanded only once.
        Set<AEKey> seen = new HashSet<>();
        queue.add(output);
        boolean reachable = ae2mrp$nativeSelected;
        while (!reachable && !queue.isEmpty()) {
            // Called once per dequeued key, so a long search still passes through the
            // calculation's pause handling.
            access.ae2mrp$pause();
            AEKey key = queue.removeFirst();
            if (!seen.add(key)) {
                continue;
            }
            for (IPatternDetails pattern : service.getCraftingFor(key)) {
                if (pattern instanceof ControlPattern) {
                    reachable = true;
                    break;
                }
                for (IPatternDetails.IInput input : pattern.getInputs()) {
                    for (GenericStack candidate : input.getPossibleInputs()) {
                        queue.addLast(candidate.what());
                    }
                }
            }
        }
        if (!reachable) {
            return;
        }

        CraftingPlan plan = access.ae2mrp$attempt(false, requestedAmount);
        if (plan == null && strategy == CalculationStrategy.CRAFT_LESS) {
            long fulfilled = 0;
            // With CRAFT_LESS, bits are tried from high to low, keeping each addition that still
            // yields a plan, to find the largest amount below the request that succeeds; for 10
            // the candidates are 8, then 9 if 8 worked, while 12 and 10 are skipped. The full
            // amount is excluded because it already failed.
            for (long bit = Long.highestOneBit(requestedAmount); bit > 0; bit /= 2) {
                long candidate = fulfilled + bit;
                if (candidate < requestedAmount) {
                    CraftingPlan partial = access.ae2mrp$attempt(false, candidate);
                    if (partial != null) {
                        plan = partial;
                        fulfilled = candidate;
                    }
                }
            }
        }
        if (plan == null) {
            // Last resort: the full amount with dependencies enabled.
            plan = access.ae2mrp$attempt(true, requestedAmount);
        }
        // Control patterns only steer planning and must never appear as executable steps.
        if (plan.patternTimes().keySet().stream().anyMatch(ControlPattern.class::isInstance)) {
            throw new IllegalStateException("COMPOSITE_CONTROL_IN_EXECUTABLE_PLAN");
        }
        IGridNode current = access.ae2mrp$requester().getGridNode();
        // Rechecked after planning because the requester may have left the grid or moved to
        // another service while the attempts ran.
        if (current == null || current.getGrid().getCraftingService() != service) {
            throw new IllegalStateException("COMPOSITE_NETWORK_CHANGED");
        }
        for (Map.Entry<AEKey, ControlPattern> entry : ae2mrp$rules.entrySet()) {
            Collection<IPatternDetails> currentMethods = service.getCraftingFor(entry.getKey());
            if (!currentMethods.contains(entry.getValue())) {
                throw new IllegalStateException("COMPOSITE_CONFIGURATION_CHANGED");
            }
        }
        // Every chosen pattern must still be registered for its primary output, or the plan would
        // reference a removed pattern.
        for (IPatternDetails pattern : plan.patternTimes().keySet()) {
            Collection<IPatternDetails> currentMethods = service.getCraftingFor(pattern.getPrimaryOutput().what());
            if (!currentMethods.contains(pattern)) {
                throw new IllegalStateException("SOURCE_PATTERN_REMOVED_DURING_PLANNING");
            }
        }
        // Setting the return value cancels the original computePlan.
        cir.setReturnValue(plan);
    }
}
