/*
 * Base for pattern details that represent a composite definition in AE2's pattern lookup but can
 * never run. They report no inputs, decline pushing inputs to external inventories, and throw if
 * asked to push anyway. Equality and hashing use only the item key identity, so two controls with
 * the same key are equal even when their definitions differ. ControlReachability depends on this
 * when it checks for ambiguous controls.
 */
package com.zaldavo.ae2mrp.pattern;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.KeyCounter;

public abstract class ControlPattern implements IPatternDetails {
    private final AEItemKey identity;
    private final CompositeDefinition definition;

    protected ControlPattern(AEItemKey identity, CompositeDefinition definition) {
        this.identity = identity;
        this.definition = definition;
    }

    public final CompositeDefinition definition() {
        return definition;
    }

    @Override
    public final AEItemKey getDefinition() {
        return identity;
    }

    @Override
    public final IInput[] getInputs() {
        // An empty input array means a reachability walk never continues past a control pattern.
        return new IInput[0];
    }

    @Override
    public final boolean supportsPushInputsToExternalInventory() {
        return false;
    }

    @Override
    public final void pushInputsToExternalInventory(KeyCounter[] inputHolder, PatternInputSink inputSink) {
        throw new IllegalStateException("COMPOSITE_CONTROL_IS_NOT_EXECUTABLE");
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof ControlPattern control && identity.equals(control.identity);
    }

    @Override
    public final int hashCode() {
        return identity.hashCode();
    }
}
