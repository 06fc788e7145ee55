// Stand-in for AE2's wireless access point (an in-world grid node that wireless terminals link to), for the stand-in host (stubs/).
package appeng.blockentity.networking;

import appeng.api.features.GridLinkables;
import appeng.api.features.IGridLinkableHandler;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.blockentity.crafting.NodeBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class WirelessAccessPointBlockEntity extends NodeBlockEntity {
    public WirelessAccessPointBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    /** The network this access point is on; null while it is in none. */
    public IGrid grid() {
        IGridNode n = node.getNode();
        return n != null && n.isActive() ? n.getGrid() : null;
    }

    /** Using it with a linkable item in hand links that item, as putting it into AE2's link slot does. */
    @Override public boolean use(Player player) { return link(player.getItemInHand(InteractionHand.MAIN_HAND)); }

    /** Links a linkable item to this access point; false for any other item. */
    public boolean link(ItemStack stack) {
        IGridLinkableHandler handler = stack.isEmpty() ? null : GridLinkables.get(stack.getItem());
        if (handler == null || !handler.canLink(stack)) return false;
        handler.link(stack, GlobalPos.of(level.dimension(), worldPosition));
        return true;
    }
}
