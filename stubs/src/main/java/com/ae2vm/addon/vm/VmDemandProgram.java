// Stand-in for the Aco-VM addon's compiled demand of a pattern, for the stand-in host (stubs/).
package com.ae2vm.addon.vm;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

/** perRun: each input's (first possible) key and amount per run; producers: the pattern bound to serve each input, null for none. */
public record VmDemandProgram(List<Map.Entry<AEKey, BigInteger>> perRun, List<IPatternDetails> producers) {
    static List<Map.Entry<AEKey, BigInteger>> demand(IPatternDetails pattern) {
        List<Map.Entry<AEKey, BigInteger>> perRun = new ArrayList<>();
        for (IPatternDetails.IInput input : pattern.getInputs()) {
            GenericStack first = input.getPossibleInputs()[0];
            perRun.add(Map.entry(first.what(), BigInteger.valueOf(first.amount()).multiply(BigInteger.valueOf(input.getMultiplier()))));
        }
        return perRun;
    }

    /** Compiles each pattern once, binding each input to its key's first pattern: the VM then serves that demand aggregated, with no choice. */
    static final class Compiler {
        private final Map<AEKey, List<IPatternDetails>> programs;
        private final Map<IPatternDetails, VmDemandProgram> compiled = new IdentityHashMap<>();

        Compiler(Map<AEKey, List<IPatternDetails>> programs) { this.programs = programs; }

        VmDemandProgram get(IPatternDetails pattern) {
            return compiled.computeIfAbsent(pattern, p -> {
                List<Map.Entry<AEKey, BigInteger>> perRun = demand(p);
                return new VmDemandProgram(perRun, perRun.stream()
                        .map(d -> programs.getOrDefault(d.getKey(), List.of()).stream().findFirst().orElse(null)).toList());
            });
        }
    }
}
