/*
 * Splits composite outputs that carry a distribution rule across several source patterns while a
 * VM plan runs on the current thread. A session is built from rules and candidate patterns per
 * output. It blocks every candidate pattern that makes a ruled output, or anything made from one.
 * execute makes it the thread's active session only for that call. The static hooks read the
 * active session: with none they report false or the original value, and otherwise expand hands a
 * node's missing amount to distribute, which uses adaptive trials, strict allocations, or both.
 */
package com.zaldavo.ae2mrp.compat;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;

import com.zaldavo.ae2mrp.core.AdaptiveDistributor;
import com.zaldavo.ae2mrp.core.DistributionMode;
import com.zaldavo.ae2mrp.core.StrictDistributor;
import com.zaldavo.ae2mrp.pattern.ControlPattern;

import java.math.BigInteger;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Thread-local session that expands controlled composite outputs while Aco-VM executes a plan.
 */
public final class AcoCompositeSession {

    /**
     * Holds copies of routes and source definitions. source reads sources by route index, so the
     * two lists are used in step.
     */
    public record Rule(DistributionMode mode, List<StrictDistributor.Route> routes, List<AEItemKey> sources) {

        public Rule {
            routes = List.copyOf(routes);
            sources = List.copyOf(sources);
        }

        public static Rule capture(final ControlPattern pattern) {
            final var definition = pattern.definition();
            return new Rule(
                    definition.mode(),
                    definition.routes(),
                    definition.details().stream().map(IPatternDetails::getDefinition).toList());
        }
    }

    private static final ThreadLocal<AcoCompositeSession> ACTIVE = new ThreadLocal<>();
    private final Map<AEKey, Rule> rules;
    private final Map<AEKey, List<IPatternDetails>> candidates;
    /**
     * Compared by identity, so only the exact pattern instances taken from candidates count as
     * blocked.
     */
    private final Set<IPatternDetails> blocked = Collections.newSetFromMap(new IdentityHashMap<>());
    private int expansions;

    public AcoCompositeSession(final Map<AEKey, Rule> rules,
                               final Map<AEKey, List<IPatternDetails>> candidates) {
        this.rules = Map.copyOf(rules);
        this.candidates = Map.copyOf(candidates);

        // Maps each possible input key to the outputs whose candidate patterns can consume it; for
        // example, if a pattern for B takes A, then A maps to {B}.
        final var consumers = new HashMap<AEKey, Set<AEKey>>();
        candidates.forEach((output, patterns) -> {
            for (final var pattern : patterns) {
                for (final var input : pattern.getInputs()) {
                    for (final var stack : input.getPossibleInputs()) {
                        consumers.computeIfAbsent(stack.what(), ignored -> new HashSet<>()).add(output);
                    }
                }
            }
        });

        // Walks outward from every ruled output through its consumers, and closed skips outputs
        // already seen, so cycles and duplicates end the walk. Every reached output has all its
        // candidate patterns blocked: with A ruled and B made from A, the patterns for both A and
        // B are blocked.
        final var open = new ArrayDeque<>(rules.keySet());
        final var closed = new HashSet<AEKey>();
        while (!open.isEmpty()) {
            final var output = open.removeFirst();
            if (!closed.add(output)) {
                continue;
            }
            blocked.addAll(candidates.getOrDefault(output, List.of()));
            open.addAll(consumers.getOrDefault(output, Set.of()));
        }
    }

    public static boolean blockAggregate(final IPatternDetails pattern) {
        final var session = ACTIVE.get();
        return session != null && session.blocked.contains(pattern);
    }

    public static boolean multiplePaths(final Object vm, final boolean original) {
        return ACTIVE.get() == null ? original : AcoVmAccess.multiplePaths(vm);
    }

    public static boolean controlledChoices(final List<?> choices) {
        final var session = ACTIVE.get();
        // A choice list is controlled when the parent node of its first choice has a rule; an
        // empty list is never controlled.
        return session != null && !choices.isEmpty()
                && session.rules.containsKey(AcoVmAccess.key(AcoVmAccess.parent(choices.get(0))));
    }

    public Object execute(final Object vm,
                          final Object code,
                          final Object state,
                          final boolean fullControl) {
        // The outer session is saved and put back afterwards, so nested executes restore it. When
        // there was none, the thread-local is removed instead of being left holding null.
        final var previous = ACTIVE.get();
        ACTIVE.set(this);
        try {
            return AcoVmAccess.execute(vm, code, state, fullControl);
        } finally {
            if (previous == null) {
                ACTIVE.remove();
            } else {
                ACTIVE.set(previous);
            }
        }
    }

    public int expansions() {
        return expansions;
    }

    public static boolean expand(final Object vm,
                                 final Object node,
                                 final BigInteger missing,
                                 final Object state) {
        final var session = ACTIVE.get();
        if (session == null) {
            return false;
        }
        final var rule = session.rules.get(AcoVmAccess.key(node));
        if (rule == null) {
            return false;
        }

        session.distribute(vm, node, missing, state, rule);
        // The expansion is counted only after distribute returns; an exception from it propagates
        // and leaves the count unchanged.
        session.expansions++;
        return true;
    }

    private IPatternDetails source(final AEKey output, final Rule rule, final int index) {
        final var pattern = rule.sources().get(index);
        // Takes the first candidate for the output whose definition equals the rule's source at
        // this route index. If there is none, planning fails with an exception instead of skipping
        // the route.
        return candidates.getOrDefault(output, List.of()).stream()
                .filter(candidate -> candidate.getDefinition().equals(pattern))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException(
                        "SOURCE_PATTERN_NOT_ON_NETWORK: " + pattern));
    }

    private void distribute(final Object vm,
                            final Object node,
                            final BigInteger missing,
                            final Object caller,
                            final Rule rule) {
        final var output = AcoVmAccess.key(node);
        final var processes = new ArrayList<Object>();
        // The node now holds this list itself, so every process added to it below becomes one of
        // the node's processes.
        AcoVmAccess.processes(node, processes);

        if (rule.mode() == DistributionMode.STRICT) {
            strict(vm, node, missing, caller, rule, processes);
            return;
        }

        // Every enabled route with positive weight is checked first, so a missing source fails
        // before any trial touches the VM state.
        for (var index = 0; index < rule.routes().size(); index++) {
            if (rule.routes().get(index).enabled() && rule.routes().get(index).weight() > 0) {
                source(output, rule, index);
            }
        }

        // For each route index and target, the callback reserves what capacity can reach, commits
        // that trial's state into the caller's state, keeps its process on the node and returns
        // the amount reserved. It returns zero when no tried operation count succeeds.
        final var adaptive = AdaptiveDistributor.distribute(missing, rule.routes(), (index, target) -> {
            final var pattern = source(output, rule, index);
            final var reservation = capacity(
                    vm,
                    node,
                    caller,
                    pattern,
                    target,
                    rule.routes().get(index).outputPerOperation());
            if (reservation == null) {
                return BigInteger.ZERO;
            }
            AcoVmAccess.commit(reservation.state(), caller);
            processes.add(reservation.process());
            return reservation.target();
        });

        // Whatever the adaptive pass still reports missing is first taken from what the caller's
        // state already holds; only a positive remainder goes to strict distribution.
        var remaining = adaptive.missing();
        remaining = remaining.subtract(AcoVmAccess.extract(caller, output, remaining));
        if (remaining.signum() > 0) {
            strict(vm, node, remaining, caller, rule, processes);
        }
    }

    private void strict(final Object vm,
                        final Object node,
                        final BigInteger missing,
                        final Object caller,
                        final Rule rule,
                        final List<Object> processes) {
        // Allocations with zero operations are skipped. Every other allocation becomes a child
        // process of the node, runs directly on the caller's state without the storage check, and
        // then has its target withdrawn, which fails unless the full amount comes out.
        for (final var allocation : StrictDistributor.distribute(missing, rule.routes()).allocations()) {
            if (allocation.operations().signum() == 0) {
                continue;
            }
            AcoVmAccess.checkpoint(vm);
            final var pattern = source(AcoVmAccess.key(node), rule, allocation.index());
            final var child = AcoVmAccess.process(vm, pattern, node);
            processes.add(child);
            AcoVmAccess.run(vm, child, allocation.operations(), caller, false);
            extract(caller, AcoVmAccess.key(node), allocation.target());
        }
    }

    private record Trial(Object process, Object state, BigInteger target) {
    }

    private Trial capacity(final Object vm,
                           final Object node,
                           final Object parent,
                           final IPatternDetails pattern,
                           final BigInteger target,
                           final BigInteger yield) {
        // Tries the whole target first with ceilDiv(target, yield) operations, then
        // binary-searches for the largest smaller count that runs; middle rounds up so low always
        // moves. For target 10 and yield 3 the maximum is 4. If 4 fails, low is 0, high 3 and
        // middle 2; if 2 runs, low becomes 2 and middle 3; if 3 fails, high drops to 2 and the
        // 2-operation trial is kept. Null means every count tried failed.
        final var maximum = ceilDiv(target, yield);
        final var full = trial(vm, node, parent, pattern, target, maximum, yield);
        if (full != null) {
            return full;
        }

        var low = BigInteger.ZERO;
        var high = maximum.subtract(BigInteger.ONE);
        Trial best = null;
        while (low.compareTo(high) < 0) {
            AcoVmAccess.checkpoint(vm);
            final var middle = low.add(high).add(BigInteger.ONE).shiftRight(1);
            final var trial = trial(vm, node, parent, pattern, target, middle, yield);
            if (trial == null) {
                high = middle.subtract(BigInteger.ONE);
            } else {
                best = trial;
                low = middle;
            }
        }
        return best;
    }

    private Trial trial(final Object vm,
                        final Object node,
                        final Object parent,
                        final IPatternDetails pattern,
                        final BigInteger target,
                        final BigInteger operations,
                        final BigInteger yield) {
        // Each trial gets a fresh child of the parent state; distribute commits only the state of
        // the trial that is finally returned.
        final var state = AcoVmAccess.child(vm, parent);
        final var process = AcoVmAccess.process(vm, pattern, node);
        // A run that reports something missing returns false here, and capacity treats that
        // operation count as too many.
        if (!AcoVmAccess.run(vm, process, operations, state, true)) {
            return null;
        }
        // At most target is withdrawn even when the operations overshoot it: 4 operations of yield
        // 3 make 12, but only 10 are taken for a target of 10.
        final var withdrawable = target.min(operations.multiply(yield));
        extract(state, AcoVmAccess.key(node), withdrawable);
        return new Trial(process, state, withdrawable);
    }

    private static BigInteger ceilDiv(final BigInteger numerator, final BigInteger denominator) {
        // Rounds up for positive inputs: 10 and 3 give 9/3 + 1 = 4.
        return numerator.subtract(BigInteger.ONE).divide(denominator).add(BigInteger.ONE);
    }

    private static void extract(final Object state, final AEKey output, final BigInteger amount) {
        // Any shortfall between the amount asked for and the amount withdrawn aborts planning
        // instead of under-counting.
        if (!AcoVmAccess.extract(state, output, amount).equals(amount)) {
            throw new IllegalStateException("COMPOSITE_OUTPUT_ACCOUNTING_MISMATCH");
        }
    }
}
