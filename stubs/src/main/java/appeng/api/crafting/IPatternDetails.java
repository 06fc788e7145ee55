// Stand-in for AE2's decoded pattern, for the stand-in host (stubs/).
package appeng.api.crafting;

import java.util.List;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;

public interface IPatternDetails {
    /** The encoded pattern item this was decoded from. */
    AEItemKey getDefinition();
    IInput[] getInputs();
    List<GenericStack> getOutputs();
    default GenericStack getPrimaryOutput() { return getOutputs().get(0); }
    default boolean supportsPushInputsToExternalInventory() { return true; }

    /** Hands each input the pattern was given to the sink, in input order. */
    default void pushInputsToExternalInventory(KeyCounter[] inputHolder, PatternInputSink inputSink) {
        for (KeyCounter counter : inputHolder) for (var entry : counter) inputSink.pushInput(entry.getKey(), entry.getValue());
    }

    interface IInput {
        GenericStack[] getPossibleInputs();
        long getMultiplier();
    }

    interface PatternInputSink {
        void pushInput(AEKey key, long amount);
    }
}
