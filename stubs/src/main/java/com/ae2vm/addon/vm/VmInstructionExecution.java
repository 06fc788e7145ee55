// Stand-in for the Aco-VM addon's plan interpreter (a Node per key, a Process per pattern, a State per simulation layer), for the stand-in host (stubs/).
package com.ae2vm.addon.vm;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

public class VmInstructionExecution {
    private final CraftingBytecode code;
    private final VmSimulationState storage;
    private final VmDemandProgram.Compiler compiler;
    private Node root;
    /** True: what runs short is recorded as missing; false: it throws Missing. */
    private boolean simulate;

    VmInstructionExecution(CraftingBytecode code, VmSimulationState storage) {
        this.code = code;
        this.storage = storage;
        this.compiler = new VmDemandProgram.Compiler(code.programs());
    }

    /** The plan of amount when nothing runs short, else null. */
    VmCraftingPlan attempt(BigInteger amount) {
        State state = new State(null);
        simulate = false;
        try {
            request(root = new Node(code.root(), null), amount, state);
        } catch (Missing e) {
            return null;
        }
        return new VmCraftingPlan(new VmStack(code.root(), amount), operations(state), false, branches(root),
                state.taken, state.missing, state.made, state.times);
    }

    /** The plan of amount, with what runs short recorded as missing. */
    VmCraftingPlan materializeDirect(BigInteger amount) {
        State state = new State(null);
        simulate = true;
        request(root = new Node(code.root(), null), amount, state);
        return new VmCraftingPlan(new VmStack(code.root(), amount), operations(state), !state.missing.isEmpty(), branches(root),
                state.taken, state.missing, state.made, state.times);
    }

    private static BigInteger operations(State state) {
        return state.times.values().stream().reduce(BigInteger.ZERO, BigInteger::add);
    }

    private static boolean branches(Node node) {
        if (node.processes == null) return false;
        if (node.processes.size() > 1) return true;
        for (Process process : node.processes) for (Node input : process.inputs) if (branches(input)) return true;
        return false;
    }

    /** Gets amount of the node's key into state: what it holds first (never for the root, which is always crafted), then crafted. */
    void request(Node node, BigInteger amount, State state) {
        checkpoint();
        BigInteger rest = node == root ? amount : amount.subtract(state.extract(node.key, amount));
        if (rest.signum() == 0) return;
        List<Process> choices = node.processes();
        if (choices.size() > 1) {
            // Several patterns make it: the first that needs nothing missing wins, else the first.
            for (Process choice : choices) {
                State trial = new State(state);
                boolean was = simulate;
                simulate = false;
                try {
                    craft(node, rest, trial, List.of(choice));
                    trial.commitTo(state);
                    return;
                } catch (Missing e) {
                    // try the next one
                } finally {
                    simulate = was;
                }
            }
            choices = choices.subList(0, 1);
        }
        shortfall(node.key, craft(node, rest, state, choices), state);
    }

    /** An aggregated input: what state holds, then its bound producer, with no choice (and no craft). */
    private void serve(Node node, BigInteger amount, IPatternDetails producer, State state) {
        checkpoint();
        BigInteger rest = amount.subtract(state.extract(node.key, amount));
        if (rest.signum() > 0 && producer != null && !node.ancestor.conflicts(producer)) {
            Process process = new Process(producer, node);
            node.processes = List.of(process);
            run(process, ceil(rest, process.yield()), state);
            rest = rest.subtract(state.extract(node.key, rest));
        }
        shortfall(node.key, rest, state);
    }

    private void shortfall(AEKey key, BigInteger amount, State state) {
        if (amount.signum() == 0) return;
        if (!simulate) throw new Missing();
        state.missing.add(key, amount);
    }

    private static BigInteger ceil(BigInteger amount, BigInteger unit) {
        return amount.add(unit).subtract(BigInteger.ONE).divide(unit);
    }

    /** Runs the first choice as often as amount needs and takes amount from its outputs; returns what it did not cover. */
    BigInteger craft(Node node, BigInteger amount, State state, List<Process> choices) {
        if (choices.isEmpty()) return amount;
        Process process = choices.get(0);
        run(process, ceil(amount, process.yield()), state);
        return amount.subtract(state.extract(node.key, amount));
    }

    /** Runs the process times times: its inputs are requested (served, when it has a program), then its outputs put into state. */
    void run(Process process, BigInteger times, State state) {
        checkpoint();
        for (int i = 0; i < process.inputs.size(); i++) {
            BigInteger amount = process.perRun.get(i).multiply(times);
            if (process.program == null) request(process.inputs.get(i), amount, state);
            else serve(process.inputs.get(i), amount, process.program.producers().get(i), state);
        }
        for (GenericStack output : process.pattern.getOutputs()) state.made.add(output.what(), BigInteger.valueOf(output.amount()).multiply(times));
        state.times.merge(process.pattern, times, BigInteger::add);
    }

    void checkpoint() {
        if (Thread.currentThread().isInterrupted()) throw new CancellationException("Planning interrupted");
    }

    final class Node {
        final AEKey key;
        final Node ancestor;
        /** Built on first use. */
        List<Process> processes;

        Node(AEKey key, Node ancestor) {
            this.key = key;
            this.ancestor = ancestor;
        }

        List<Process> processes() {
            if (processes == null) {
                processes = new ArrayList<>();
                for (IPatternDetails pattern : code.programs().getOrDefault(key, List.of()))
                    if (ancestor == null || !ancestor.conflicts(pattern)) processes.add(new Process(pattern, this));
            }
            return processes;
        }

        /** True when the pattern makes this node's key or an ancestor's: using it below them would loop. */
        boolean conflicts(IPatternDetails pattern) {
            return pattern.getPrimaryOutput().what().equals(key) || ancestor != null && ancestor.conflicts(pattern);
        }
    }

    final class Process {
        final IPatternDetails pattern;
        final Node parent;
        final List<Node> inputs = new ArrayList<>();
        private final List<BigInteger> perRun = new ArrayList<>();
        /** Null: the inputs are requested, not served aggregated. */
        private final VmDemandProgram program;

        Process(IPatternDetails pattern, Node parent) {
            this.pattern = pattern;
            this.parent = parent;
            program = compiler.get(pattern);
            for (var demand : program != null ? program.perRun() : VmDemandProgram.demand(pattern)) {
                inputs.add(new Node(demand.getKey(), parent));
                perRun.add(demand.getValue());
            }
        }

        BigInteger yield() {
            BigInteger yield = BigInteger.ZERO;
            for (GenericStack output : pattern.getOutputs()) if (output.what().equals(parent.key)) yield = yield.add(BigInteger.valueOf(output.amount()));
            return yield;
        }
    }

    /** One simulation layer over its parent (the root one over the storage snapshot). */
    final class State {
        private final State parent;
        final VmKeyCounter taken = new VmKeyCounter();
        final VmKeyCounter made = new VmKeyCounter();
        final VmKeyCounter missing = new VmKeyCounter();
        final Map<IPatternDetails, BigInteger> times = new LinkedHashMap<>();

        State(State parent) { this.parent = parent; }

        private BigInteger stock(AEKey key) { return (parent == null ? storage.stock().get(key) : parent.stock(key)).subtract(taken.get(key)); }

        private BigInteger made(AEKey key) { return (parent == null ? BigInteger.ZERO : parent.made(key)).add(made.get(key)); }

        /** Takes up to amount, crafted outputs first, then stock; returns what it took. */
        BigInteger extract(AEKey key, BigInteger amount) {
            BigInteger fromMade = made(key).min(amount);
            made.add(key, fromMade.negate());
            BigInteger fromStock = stock(key).min(amount.subtract(fromMade));
            taken.add(key, fromStock);
            return fromMade.add(fromStock);
        }

        void commitTo(State target) {
            target.taken.addAll(taken);
            target.made.addAll(made);
            target.missing.addAll(missing);
            times.forEach((pattern, n) -> target.times.merge(pattern, n, BigInteger::add));
        }
    }

    static final class Missing extends RuntimeException {
        Missing() { super(null, null, false, false); }
    }
}
