// Stand-in for AE2's cable bus block: holds parts on its faces, a use goes to the part clicked, for the stand-in host (stubs/).
package appeng.block.networking;

import appeng.api.parts.IPart;
import appeng.blockentity.networking.CableBusBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Built with default block properties, unlike AE2's cable bus block, which sets its own.
 */
public final class CableBusBlock extends Block implements EntityBlock {
    public CableBusBlock() { super(Properties.of()); }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new CableBusBlockEntity(pos, state); }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof CableBusBlockEntity bus)) return InteractionResult.PASS;
        IPart part = bus.selectPartWorld(hit.getLocation()).part;
        return part != null && part.onUseWithoutItem(player, hit.getLocation()) ? InteractionResult.sidedSuccess(level.isClientSide) : InteractionResult.PASS;
    }
}
