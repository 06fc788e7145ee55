// Stand-in for what AE2's encoded patterns share: a definition item whose component lists inputs and outputs, for the stand-in host (stubs/).
package appeng.crafting.pattern;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.core.definitions.AEComponents;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.Level;

/**
 * Both pattern kinds read inputs and outputs straight from the component's in and out lists here,
 * unlike AE2's crafting pattern, which matches its grid against a crafting recipe to get its
 * output.
 */
public abstract class EncodedPattern implements IPatternDetails {
    private final AEItemKey definition;
    protected final CompoundTag data;
    private final IInput[] inputs;
    private final List<GenericStack> outputs;

    protected EncodedPattern(AEItemKey definition, Level level) {
        this.definition = definition;
        this.data = definition.toStack().get(AEComponents.ENCODED_PATTERN);
        if (data == null) throw new IllegalArgumentException("No pattern definition on " + definition);
        // Equal input keys are condensed into one input with the summed amount.
        Map<AEKey, Long> condensed = new LinkedHashMap<>();
        for (GenericStack stack : read(data.getList("in", 10), level.registryAccess()))
            if (stack != null) condensed.merge(stack.what(), stack.amount(), Long::sum);
        // Each input offers one stack, unlike AE2's crafting pattern, whose inputs list
        // substitutes when substitution is enabled.
        inputs = condensed.entrySet().stream().map(e -> input(new GenericStack(e.getKey(), e.getValue()))).toArray(IInput[]::new);
        outputs = read(data.getList("out", 10), level.registryAccess()).stream().filter(s -> s != null).toList();
        if (outputs.isEmpty()) throw new IllegalArgumentException("A pattern needs an output");
    }

    static List<GenericStack> read(ListTag list, HolderLookup.Provider registries) {
        List<GenericStack> stacks = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) stacks.add(list.getCompound(i).isEmpty() ? null : GenericStack.fromTag(registries, list.getCompound(i)));
        return stacks;
    }

    private static IInput input(GenericStack stack) {
        return new IInput() {
            @Override public GenericStack[] getPossibleInputs() { return new GenericStack[] {stack}; }
            @Override public long getMultiplier() { return 1; }
        };
    }

    @Override public AEItemKey getDefinition() { return definition; }
    @Override public IInput[] getInputs() { return inputs.clone(); }
    @Override public List<GenericStack> getOutputs() { return outputs; }
    @Override public boolean equals(Object other) { return other != null && other.getClass() == getClass() && definition.equals(((EncodedPattern) other).definition); }
    @Override public int hashCode() { return definition.hashCode(); }
    @Override public String toString() { return getClass().getSimpleName() + outputs; }
}
