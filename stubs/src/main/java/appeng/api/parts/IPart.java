// Stand-in for AE2's part (a machine on one face of a cable bus), for the stand-in host (stubs/).
package appeng.api.parts;

import appeng.api.networking.IGridNode;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public interface IPart {
    IPartItem<?> getPartItem();
    /** The bus tells the part where it sits, before it is loaded or joins the world. */
    void setPartHostInfo(Direction side, IPartHost host, BlockEntity blockEntity);
    /** The part's node, which the bus connects to its own. */
    IGridNode getGridNode();
    void addToWorld();
    void removeFromWorld();
    void writeToNBT(CompoundTag data, HolderLookup.Provider registries);
    void readFromNBT(CompoundTag data, HolderLookup.Provider registries);
    boolean onUseWithoutItem(Player player, Vec3 pos);
    void addAdditionalDrops(List<ItemStack> drops, boolean wrenched);
    /** Empties what the part holds, once its drops were taken. */
    void clearContent();
}
