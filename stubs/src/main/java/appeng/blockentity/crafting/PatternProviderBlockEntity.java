// Stand-in for AE2's pattern provider: a grid node whose inventory of encoded patterns is offered to the network, for the stand-in host (stubs/).
package appeng.blockentity.crafting;

import java.util.ArrayList;
import java.util.List;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.stacks.KeyCounter;
import appeng.helpers.patternprovider.PatternContainer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class PatternProviderBlockEntity extends NodeBlockEntity implements ICraftingProvider, PatternContainer {
    public final SimpleContainer patterns = new SimpleContainer(9);

    public PatternProviderBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
        node.addService(ICraftingProvider.class, this);
        patterns.addListener(container -> {
            setChanged();
            ICraftingProvider.requestUpdate(node);
        });
    }

    /** Listed by the pattern-access terminal. */
    @Override public Container getTerminalPatternInventory() { return patterns; }

    /** The patterns that decode; others are ignored. */
    @Override public List<IPatternDetails> getAvailablePatterns() {
        List<IPatternDetails> decoded = new ArrayList<>();
        for (int slot = 0; slot < patterns.getContainerSize(); slot++) {
            IPatternDetails pattern = PatternDetailsHelper.decodePattern(patterns.getItem(slot), level);
            if (pattern != null) decoded.add(pattern);
        }
        return decoded;
    }

    /** No machine is attached in this host: nothing is pushed. */
    @Override public boolean pushPattern(IPatternDetails pattern, KeyCounter[] inputs) { return false; }
    /**
     * Always false in this stub; AE2's provider reports itself busy while items from an earlier
     * push are still waiting to be sent out.
     */
    @Override public boolean isBusy() { return false; }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ListTag list = new ListTag();
        for (int slot = 0; slot < patterns.getContainerSize(); slot++) list.add(patterns.getItem(slot).isEmpty() ? new CompoundTag() : patterns.getItem(slot).save(registries));
        tag.put("patterns", list);
    }

    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        ListTag list = tag.getList("patterns", 10);
        for (int slot = 0; slot < list.size(); slot++) patterns.setItem(slot, ItemStack.parseOptional(registries, list.getCompound(slot)));
    }
}
