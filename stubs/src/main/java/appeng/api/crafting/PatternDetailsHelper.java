// Stand-in for AE2's pattern helper: encodes AE2 patterns and decodes any registered kind, for the stand-in host (stubs/).
package appeng.api.crafting;

import java.util.ArrayList;
import java.util.List;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.core.definitions.AEComponents;
import appeng.core.definitions.AEItems;
import appeng.crafting.pattern.EncodedPatternItem;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class PatternDetailsHelper {
    private static final List<IPatternDetailsDecoder> DECODERS = new ArrayList<>(List.of(new IPatternDetailsDecoder() {
        @Override public boolean isEncodedPattern(ItemStack stack) { return stack.getItem() instanceof EncodedPatternItem; }
        @Override public IPatternDetails decodePattern(AEItemKey what, Level level) { return ((EncodedPatternItem) what.getItem()).decode(what, level); }
    }));

    private PatternDetailsHelper() { }

    public static void registerDecoder(IPatternDetailsDecoder decoder) { DECODERS.add(decoder); }
    public static List<IPatternDetailsDecoder> getDecoders() { return List.copyOf(DECODERS); }

    public static boolean isEncodedPattern(ItemStack stack) {
        return !stack.isEmpty() && DECODERS.stream().anyMatch(decoder -> decoder.isEncodedPattern(stack));
    }

    public static IPatternDetails decodePattern(ItemStack stack, Level level) {
        return stack.isEmpty() ? null : decodePattern(AEItemKey.of(stack), level);
    }

    /** The first decoder that knows the item decodes it; null when none does or the data is malformed. */
    public static IPatternDetails decodePattern(AEItemKey what, Level level) {
        ItemStack stack = what.toStack();
        for (IPatternDetailsDecoder decoder : DECODERS) if (decoder.isEncodedPattern(stack)) return decoder.decodePattern(what, level);
        return null;
    }

    public static ItemStack encodeProcessingPattern(List<GenericStack> inputs, List<GenericStack> outputs) {
        CompoundTag data = new CompoundTag();
        data.put("in", list(inputs));
        data.put("out", list(outputs));
        return encoded(AEItems.PROCESSING_PATTERN.stack(1), data);
    }

    /** The grid's nine slots (empty stacks where nothing lies) and the recipe's result. */
    public static ItemStack encodeCraftingPattern(List<ItemStack> grid, ItemStack result, boolean substitute, boolean substituteFluids) {
        // Unlike AE2's version, which is also given the crafting recipe, this stub takes none and
        // saves only the grid, the result and the two flags.
        CompoundTag data = new CompoundTag();
        data.put("in", list(grid.stream().map(s -> s.isEmpty() ? null : new GenericStack(AEItemKey.of(s), s.getCount())).toList()));
        data.put("out", list(List.of(new GenericStack(AEItemKey.of(result), result.getCount()))));
        data.putBoolean("substitute", substitute);
        data.putBoolean("substituteFluids", substituteFluids);
        return encoded(AEItems.CRAFTING_PATTERN.stack(1), data);
    }

    private static ListTag list(List<GenericStack> stacks) {
        ListTag list = new ListTag();
        for (GenericStack stack : stacks) list.add(stack == null ? new CompoundTag() : stack.toTag(RegistryAccess.BUILTIN));
        return list;
    }

    private static ItemStack encoded(ItemStack stack, CompoundTag data) {
        stack.set(AEComponents.ENCODED_PATTERN, data);
        return stack;
    }
}
