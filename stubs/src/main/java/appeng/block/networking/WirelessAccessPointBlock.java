// Stand-in for AE2's wireless access point block, for the stand-in host (stubs/).
package appeng.block.networking;

import appeng.blockentity.networking.WirelessAccessPointBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class WirelessAccessPointBlock extends Block implements EntityBlock {
    public WirelessAccessPointBlock() { super(Properties.of()); }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new WirelessAccessPointBlockEntity(pos, state); }

    /** Using it with a linkable item in hand links that item, as putting it into AE2's link slot does. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return level.getBlockEntity(pos) instanceof WirelessAccessPointBlockEntity ap && ap.link(player.getItemInHand(InteractionHand.MAIN_HAND))
            ? InteractionResult.sidedSuccess(level.isClientSide) : InteractionResult.PASS;
    }
}
