// Stand-in for AE2's wireless access point (an in-world grid node that wireless terminals link to), for the stand-in host (stubs/).
package appeng.blockentity.networking;

import appeng.api.features.GridLinkables;
import appeng.api.features.IGridLinkableHandler;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.IManagedGridNode;
import appeng.block.networking.WirelessAccessPointBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class WirelessAccessPointBlockEntity extends BlockEntity implements IInWorldGridNodeHost {
    private static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("ae2", "wireless_access_point");
    public static final WirelessAccessPointBlock BLOCK = Registry.register(BuiltInRegistries.BLOCK, ID, new WirelessAccessPointBlock());
    public static final BlockEntityType<WirelessAccessPointBlockEntity> TYPE = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, ID,
        BlockEntityType.Builder.of(WirelessAccessPointBlockEntity::new, BLOCK).build(null));
    private final IManagedGridNode node = GridHelper.createManagedNode(this, (owner, n) -> setChanged()).setInWorldNode(true);

    public WirelessAccessPointBlockEntity(BlockPos pos, BlockState state) { super(TYPE, pos, state); }

    @Override public void onLoad() {
        if (!level.isClientSide) GridHelper.onFirstTick(this, ap -> { if (!ap.isRemoved()) ap.node.create(ap.level, ap.worldPosition); });
    }

    /** Also runs when its chunk unloads. */
    @Override public void setRemoved() {
        node.destroy();
        super.setRemoved();
    }

    @Override public IGridNode getGridNode(Direction side) { return node.getNode(); }

    /** The network this access point is on; null while it is in none. */
    public IGrid grid() {
        IGridNode n = node.getNode();
        return n != null && n.isActive() ? n.getGrid() : null;
    }

    /** Links a linkable item to this access point, as AE2's link slot does; false for any other item. */
    public boolean link(ItemStack stack) {
        IGridLinkableHandler handler = stack.isEmpty() ? null : GridLinkables.get(stack.getItem());
        if (handler == null || !handler.canLink(stack)) return false;
        handler.link(stack, GlobalPos.of(level.dimension(), worldPosition));
        return true;
    }
}
