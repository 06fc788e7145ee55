/*
 * Walks breadth-first from a root key over every pattern the crafting service offers for each
 * reached key. It follows every alternative of every input and records at most one control pattern
 * per key.
 */
package com.zaldavo.ae2mrp.pattern;

import appeng.api.networking.crafting.ICraftingService;
import appeng.api.stacks.AEKey;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ControlReachability {
    private ControlReachability() {
    }

    public static Map<AEKey, ControlPattern> collect(ICraftingService service, AEKey root) {
        var controls = new LinkedHashMap<AEKey, ControlPattern>();
        var queue = new ArrayDeque<AEKey>();
        var visited = new HashSet<AEKey>();
        queue.add(root);
        while (!queue.isEmpty()) {
            var key = queue.removeFirst();
            // The visited set stops cycles, such as A needing B and B needing A, and skips keys
            // reached through several alternatives.
            if (!visited.add(key)) {
                continue;
            }
            for (var pattern : service.getCraftingFor(key)) {
                if (pattern instanceof ControlPattern control) {
                    // The same control seen twice is accepted. A key that offers two unequal
                    // controls fails the whole collection.
                    var previous = controls.putIfAbsent(key, control);
                    if (previous != null && !previous.equals(control)) {
                        throw new IllegalStateException("AMBIGUOUS_COMPOSITE_PATTERN");
                    }
                }
                for (var input : pattern.getInputs()) {
                    for (var possible : input.getPossibleInputs()) {
                        queue.addLast(possible.what());
                    }
                }
            }
        }
        // The map keeps discovery order, so the root's control comes first when it has one.
        return Collections.unmodifiableMap(controls);
    }
}
