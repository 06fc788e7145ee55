/*
 * Accepts a decoded pattern as a composite source only when it is not a control and has a
 * definition. It needs at least one output and a non-null input array. Every output, input and
 * input alternative must be non-null with a key and a positive amount, every multiplier must be
 * positive, and so must the primary output amount. Any failed check returns false instead of
 * throwing.
 */
package com.zaldavo.ae2mrp.pattern;

import appeng.api.crafting.IPatternDetails;

import com.zaldavo.ae2mrp.platform.Platform;

public final class SourcePatternRules {
    private SourcePatternRules() {
    }

    public static boolean supported(IPatternDetails pattern) {
        if (pattern == null || pattern instanceof ControlPattern || pattern.getDefinition() == null) {
            return false;
        }
        var outputs = Platform.outputs(pattern);
        var inputs = pattern.getInputs();
        // An empty input array passes, so a pattern with no inputs can still be accepted.
        if (outputs.isEmpty() || inputs == null) {
            return false;
        }
        for (var output : outputs) {
            if (output == null || output.what() == null || output.amount() <= 0) {
                return false;
            }
        }
        for (var input : inputs) {
            if (input == null || input.getMultiplier() <= 0) {
                return false;
            }
            var possible = input.getPossibleInputs();
            if (possible == null || possible.length == 0) {
                return false;
            }
            for (var stack : possible) {
                if (stack == null || stack.what() == null || stack.amount() <= 0) {
                    return false;
                }
            }
        }
        var primary = pattern.getPrimaryOutput();
        return primary != null && primary.amount() > 0;
    }
}
