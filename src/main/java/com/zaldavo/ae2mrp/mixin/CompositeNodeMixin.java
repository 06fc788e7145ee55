/*
 * Changes how a crafting tree node expands its children when the network offers a control pattern
 * for the node's key, splitting the demanded amount across the composite's configured routes. The
 * injection runs just before child patterns would be built. Strict mode asks StrictDistributor for
 * a fixed split and requests each route once. Adaptive mode asks AdaptiveDistributor, which calls
 * back into ae2mrp$capacity to measure what each route can actually produce. Capacity is found by
 * isolated trials in child simulation states with the calculation's probing flag raised, and the
 * redirect reads that flag so probe requests take the non-simulation branch.
 */
package com.zaldavo.ae2mrp.mixin;

import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.ICraftingService;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.crafting.CraftBranchFailure;
import appeng.crafting.CraftingCalculation;
import appeng.crafting.CraftingTreeNode;
import appeng.crafting.CraftingTreeProcess;
import appeng.crafting.inv.ChildCraftingSimulationState;
import appeng.crafting.inv.CraftingSimulationState;

import com.zaldavo.ae2mrp.core.AdaptiveDistributor;
import com.zaldavo.ae2mrp.core.DistributionMode;
import com.zaldavo.ae2mrp.core.StrictDistributor;
import com.zaldavo.ae2mrp.pattern.AdaptiveTrial;
import com.zaldavo.ae2mrp.pattern.CompositeDefinition;
import com.zaldavo.ae2mrp.pattern.CompositePlanningContext;
import com.zaldavo.ae2mrp.pattern.ControlPattern;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CraftingTreeNode.class, remap = false)
public abstract class CompositeNodeMixin {
    @Shadow @Final private CraftingCalculation job;
    @Shadow @Final private AEKey what;
    @Shadow @Final private long amount;
    @Shadow @Final private CraftingTreeProcess parent;
    /**
     * Replaced wholesale by both composite paths with only the processes they actually use.
     */
    @Shadow private ArrayList<CraftingTreeProcess> nodes;

    @Redirect(method = "request", at = @At(value = "INVOKE", target = "Lappeng/crafting/CraftingCalculation;isSimulation()Z"), require = 1)
    private boolean ae2mrp$probeDoesNotInventInputs(CraftingCalculation job) {
        // While probing, request sees isSimulation as false, so a trial takes the non-simulation
        // branch even inside a simulated calculation.
        return !((CompositePlanningContext) job).ae2mrp$probing() && job.isSimulation();
    }

    @Inject(method = "request", at = @At(value = "INVOKE", target = "Lappeng/crafting/CraftingTreeNode;buildChildPatterns()V"), cancellable = true, require = 1)
    private void ae2mrp$expand(CraftingSimulationState inv, long requestedAmount, KeyCounter used, CallbackInfo info) throws CraftBranchFailure, InterruptedException {
        IGridNode gridNode = ((CalculationAccess) job).ae2mrp$requester().getGridNode();
        // Without a grid node the native child-pattern building proceeds.
        if (gridNode == null) {
            return;
        }
        ICraftingService service = gridNode.getGrid().getCraftingService();
        Collection<IPatternDetails> methods = service.getCraftingFor(what);
        ControlPattern control = null;
        for (IPatternDetails candidate : methods) {
            if (candidate instanceof ControlPattern current) {
                // Several equal controls for the same key count as one; two differing ones abort
                // planning.
                if (control != null && !control.equals(current)) {
                    throw new IllegalStateException("AMBIGUOUS_COMPOSITE_PATTERN");
                }
                control = current;
            }
        }
        if (control == null) {
            return;
        }
        ((CompositePlanningContext) job).ae2mrp$observe(what, control);

        CompositeDefinition definition = control.definition();
        // Per-node amount times the requested multiplier, in BigInteger so the product cannot
        // overflow before the distributors see it; longValueExact later rejects anything beyond a
        // long.
        BigInteger demand = BigInteger.valueOf(amount).multiply(BigInteger.valueOf(requestedAmount));
        if (definition.mode() == DistributionMode.ADAPTIVE) {
            ae2mrp$adaptive(inv, demand.longValueExact(), definition, methods, service);
            // Cancelling skips buildChildPatterns and the rest of the native request.
            info.cancel();
            return;
        }
        StrictDistributor.Result strict = StrictDistributor.distribute(demand, definition.routes());
        // Fails early if the total produced amount does not fit in a long.
        strict.produced().longValueExact();
        ArrayList<CraftingTreeProcess> selectedNodes = new ArrayList<>();
        ArrayList<Long> selectedOperations = new ArrayList<>();
        for (StrictDistributor.Allocation allocation : strict.allocations()) {
            StrictDistributor.Route route = definition.routes().get(allocation.index());
            if (!route.enabled() || route.weight() == 0 || allocation.operations().signum() == 0) {
                // Null and zero placeholders keep selectedNodes and selectedOperations
                // index-aligned with strict.allocations(), which the request loop below reads by
                // the same index.
                selectedNodes.add(null);
                selectedOperations.add(0L);
                continue;
            }
            IPatternDetails configured = definition.details().get(allocation.index());
            // The configured pattern is matched to the network's copy by definition equality,
            // excluding controls, so planning uses the instance the service actually holds.
            Optional<IPatternDetails> resolved = methods.stream()
                    .filter(candidate -> !(candidate instanceof ControlPattern))
                    .filter(candidate -> candidate.getDefinition().equals(configured.getDefinition()))
                    .findFirst();
            if (resolved.isEmpty()) {
                throw new IllegalStateException("SOURCE_PATTERN_NOT_ON_NETWORK: " + configured.getDefinition());
            }
            // The parent process must accept the resolved pattern; otherwise the composite would
            // expand into itself.
            if (parent != null && !((ProcessAccess) parent).ae2mrp$notRecursive(resolved.get())) {
                throw new IllegalStateException("COMPOSITE_RECURSION: " + what);
            }
            long operations = allocation.operations().longValueExact();
            ae2mrp$checkNativeAmounts(resolved.get(), operations);
            selectedNodes.add(new CraftingTreeProcess(service, job, resolved.get(), (CraftingTreeNode) (Object) this));
            selectedOperations.add(operations);
            // Only checks that the route's produced amount fits in a long; the value is discarded.
            allocation.produced().longValueExact();
        }

        long expected = demand.longValueExact();
        // nodes gets only the real processes; the placeholders stay in selectedNodes for indexing.
        nodes = new ArrayList<>();
        for (CraftingTreeProcess node : selectedNodes) {
            if (node != null) {
                nodes.add(node);
            }
        }
        for (int i = 0; i < selectedNodes.size(); ++i) {
            if (selectedOperations.get(i) == 0) {
                continue;
            }
            ((ProcessAccess) selectedNodes.get(i)).ae2mrp$request(inv, selectedOperations.get(i));
            long target = strict.allocations().get(i).target().longValueExact();
            // Exactly the allocation's target is taken back out of inv after its process is
            // requested; any shortfall is an accounting error.
            long extracted = inv.extract(what, target, Actionable.MODULATE);
            if (extracted != target) {
                throw new IllegalStateException("COMPOSITE_OUTPUT_ACCOUNTING_MISMATCH");
            }
            expected -= extracted;
        }
        // The targets must add up to the demand; for a demand of 10 split into targets 6 and 4,
        // expected goes from 10 to 4 to 0.
        if (expected != 0) {
            throw new IllegalStateException("COMPOSITE_DEMAND_NOT_CONSERVED");
        }
        info.cancel();
    }

    @Unique
    private void ae2mrp$adaptive(CraftingSimulationState inv, long demand,
            CompositeDefinition definition, Collection<IPatternDetails> methods,
            ICraftingService service) throws CraftBranchFailure, InterruptedException {
        // Indexed like routes: null for a disabled or zero-weight route, otherwise the network's
        // copy of its pattern.
        ArrayList<IPatternDetails> originals = new ArrayList<>();
        for (int i = 0; i < definition.routes().size(); ++i) {
            StrictDistributor.Route route = definition.routes().get(i);
            if (!route.enabled() || route.weight() == 0) {
                originals.add(null);
                continue;
            }
            IPatternDetails configured = definition.details().get(i);
            IPatternDetails original = methods.stream()
                    .filter(candidate -> !(candidate instanceof ControlPattern))
                    .filter(candidate -> candidate.getDefinition().equals(configured.getDefinition()))
                    .findFirst()
                    .orElseThrow(() -> new IllegalStateException(
                            "SOURCE_PATTERN_NOT_ON_NETWORK: " + configured.getDefinition()));
            if (parent != null && !((ProcessAccess) parent).ae2mrp$notRecursive(original)) {
                throw new IllegalStateException("COMPOSITE_RECURSION: " + what);
            }
            originals.add(original);
        }

        nodes = new ArrayList<>();
        // A one-element array so the callback lambda can update the running total.
        long[] producedTotal = new long[] { 0 };
        AdaptiveDistributor.Result adaptive = AdaptiveDistributor.distribute(
                BigInteger.valueOf(demand), definition.routes(), (routeIndex, target) -> {
                    IPatternDetails original = originals.get(routeIndex);
                    AdaptiveTrial trial = ae2mrp$capacity(
                            inv, target.longValueExact(), original, service);
                    if (trial == null) {
                        return BigInteger.ZERO;
                    }
                    producedTotal[0] = Math.addExact(producedTotal[0], trial.produced());
                    trial.inventory().applyDiff(inv);
                    nodes.add(trial.process());
                    return BigInteger.valueOf(trial.target());
                });
        long missing = adaptive.missing().longValueExact();
        // Whatever the routes could not cover is taken from existing stock first.
        long fromStock = inv.extract(what, missing, Actionable.MODULATE);
        missing -= fromStock;
        if (missing == 0) {
            return;
        }
        // Outside a simulation, or inside a probe, the shortfall fails the branch; this failure is
        // what makes an enclosing trial return null.
        if (!job.isSimulation() || ((CompositePlanningContext) job).ae2mrp$probing()) {
            throw new CraftBranchFailure(what, missing);
        }
        // In a simulated calculation the remainder is spread strictly over the routes and
        // requested directly on inv, with the same exact-extraction check as strict mode.
        StrictDistributor.Result strict = StrictDistributor.distribute(
                BigInteger.valueOf(missing), definition.routes());
        producedTotal[0] = Math.addExact(producedTotal[0], strict.produced().longValueExact());
        for (StrictDistributor.Allocation allocation : strict.allocations()) {
            if (allocation.operations().signum() == 0) {
                continue;
            }
            IPatternDetails original = originals.get(allocation.index());
            long operations = allocation.operations().longValueExact();
            ae2mrp$checkNativeAmounts(original, operations);
            CraftingTreeProcess node = new CraftingTreeProcess(
                    service, job, original, (CraftingTreeNode) (Object) this);
            ((ProcessAccess) node).ae2mrp$request(inv, operations);
            long allocationDemand = allocation.target().longValueExact();
            long extracted = inv.extract(what, allocationDemand, Actionable.MODULATE);
            if (extracted != allocationDemand) {
                throw new IllegalStateException("COMPOSITE_OUTPUT_ACCOUNTING_MISMATCH");
            }
            nodes.add(node);
        }
    }

    @Unique
    private AdaptiveTrial ae2mrp$capacity(CraftingSimulationState inv, long target,
            IPatternDetails original, ICraftingService service) throws InterruptedException {
        // Operations needed to cover target, rounded up: a target of 10 with 3 per operation gives
        // (9 / 3) + 1 = 4 operations producing 12.
        long primaryAmount = original.getPrimaryOutput().amount();
        long high = Math.addExact((target - 1) / primaryAmount, 1);
        // The full count is tried first, so the search is avoided when the route can cover
        // everything.
        AdaptiveTrial whole = ae2mrp$trial(inv, target, high, original, service);
        if (whole != null) {
            return whole;
        }
        // Binary search for the largest operation count that still succeeds.
        AdaptiveTrial best = null;
        long low = 0;
        // The full count already failed, so the search range becomes 0 to high - 1.
        high -= 1;
        while (low < high) {
            long span = high - low;
            // Rounding the midpoint up guarantees progress when low moves to candidate; for low 0
            // and high 3 the candidates are 2, then 3. Zero operations is never tried, so best
            // stays null if every candidate fails.
            long candidate = low + span / 2 + span % 2;
            AdaptiveTrial trial = ae2mrp$trial(inv, target, candidate, original, service);
            if (trial == null) {
                high = candidate - 1;
            } else {
                low = candidate;
                best = trial;
            }
        }
        return best;
    }

    @Unique
    private AdaptiveTrial ae2mrp$trial(CraftingSimulationState inv, long target, long operations,
            IPatternDetails original, ICraftingService service) throws InterruptedException {
        long expectedTotal = ae2mrp$checkNativeAmounts(original, operations);
        // The child state buffers all changes, so a failed trial leaves inv untouched and a
        // successful one can be merged later.
        ChildCraftingSimulationState child = new ChildCraftingSimulationState(inv);
        CraftingTreeProcess node = new CraftingTreeProcess(
                service, job, original, (CraftingTreeNode) (Object) this);
        CompositePlanningContext context = (CompositePlanningContext) job;
        // Probing stays raised for the whole request and is restored in finally, even when an
        // exception is thrown.
        boolean previous = context.ae2mrp$setProbing(true);
        try {
            ((ProcessAccess) node).ae2mrp$request(child, operations);
            // A route that can produce more than its target yields only the target; with a target
            // of 10 and 12 expected, 10 is extracted.
            long outputTarget = Math.min(target, expectedTotal);
            if (child.extract(what, outputTarget, Actionable.MODULATE) != outputTarget) {
                throw new IllegalStateException("COMPOSITE_OUTPUT_ACCOUNTING_MISMATCH");
            }
            return new AdaptiveTrial(node, child, outputTarget, expectedTotal);
        } catch (CraftBranchFailure ignored) {
            return null;
        } finally {
            context.ae2mrp$setProbing(previous);
        }
    }

    @Unique
    private static long ae2mrp$checkNativeAmounts(IPatternDetails original, long operations) {
        for (GenericStack output : original.getOutputs()) {
            Math.multiplyExact(output.amount(), operations);
        }
        for (IPatternDetails.IInput requiredInput : original.getInputs()) {
            for (GenericStack possibleInput : requiredInput.getPossibleInputs()) {
                Math.multiplyExact(Math.multiplyExact(
                        possibleInput.amount(), requiredInput.getMultiplier()), operations);
            }
        }
        return Math.multiplyExact(original.getPrimaryOutput().amount(), operations);
    }
}
