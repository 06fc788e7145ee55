// Stand-in for AE2's managed grid node (the handle a machine keeps for its node), for the stand-in host (stubs/).
package appeng.api.networking;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public interface IManagedGridNode {
    /** The node, null until create and after destroy. */
    IGridNode getNode();
    IManagedGridNode setInWorldNode(boolean inWorld);
    IManagedGridNode setTagName(String tagName);
    IManagedGridNode setVisualRepresentation(ItemLike item);
    IManagedGridNode setIdlePowerUsage(double power);
    IManagedGridNode setFlags(GridFlags... flags);
    <T> IManagedGridNode addService(Class<T> type, T service);
    void create(Level level, BlockPos pos);
    void destroy();
    void saveToNBT(CompoundTag tag);
    void loadFromNBT(CompoundTag tag);
}
