// Stand-in for AE2's storage (a drive with its cells): a grid node holding keys and amounts, for the stand-in host (stubs/).
package appeng.blockentity.storage;

import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;
import appeng.blockentity.crafting.NodeBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Keeps its keys in one counter rather than in cells like AE2's drive; insert and extract are not
 * overridden, so MEStorage's defaults, which move nothing, apply.
 */
public class StorageBlockEntity extends NodeBlockEntity implements MEStorage {
    public final KeyCounter stored = new KeyCounter();

    public StorageBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
        node.addService(MEStorage.class, this);
    }

    @Override public void getAvailableStacks(KeyCounter out) { out.addAll(stored); }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ListTag list = new ListTag();
        for (var entry : stored) list.add(new GenericStack(entry.getKey(), entry.getValue()).toTag(registries));
        tag.put("stored", list);
    }

    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        ListTag list = tag.getList("stored", 10);
        for (int i = 0; i < list.size(); i++) {
            GenericStack stack = GenericStack.fromTag(registries, list.getCompound(i));
            stored.add(stack.what(), stack.amount());
        }
    }
}
