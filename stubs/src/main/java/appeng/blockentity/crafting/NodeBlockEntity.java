// Stand-in for what AE2's networked block entities share: an in-world grid node made at the first tick, for the stand-in host (stubs/).
package appeng.blockentity.crafting;

import appeng.api.networking.GridHelper;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.block.crafting.NodeBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class NodeBlockEntity extends BlockEntity implements IInWorldGridNodeHost, IActionHost {
    protected final IManagedGridNode node = GridHelper.createManagedNode(this, (NodeBlockEntity owner, IGridNode n) -> owner.setChanged())
            .setInWorldNode(true).setTagName("gridNode");

    protected NodeBlockEntity(BlockPos pos, BlockState state) {
        // Takes its type from its NodeBlock, so the state's block must be one; AE2's networked
        // block entities receive their type as a constructor argument.
        super(((NodeBlock) state.getBlock()).type, pos, state);
    }

    @Override public IGridNode getGridNode(Direction side) { return node.getNode(); }
    @Override public IGridNode getActionableNode() { return node.getNode(); }

    @Override public void onLoad() {
        if (!level.isClientSide) GridHelper.onFirstTick(this, entity -> {
            if (!entity.isRemoved()) entity.node.create(entity.level, entity.worldPosition);
        });
    }

    @Override public void setRemoved() {
        node.destroy();
        super.setRemoved();
    }

    /** A player uses the block; true when the block entity acted on it. */
    public boolean use(Player player) { return false; }

    @Override public void onChunkUnloaded() { node.destroy(); }
    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) { node.saveToNBT(tag); }
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) { node.loadFromNBT(tag); }
}
