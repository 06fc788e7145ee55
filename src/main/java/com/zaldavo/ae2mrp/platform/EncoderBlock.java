package com.zaldavo.ae2mrp.platform;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Standalone encoder block; its block entity hosts the encoder and opens its menu when used. */
public final class EncoderBlock extends Block implements EntityBlock {
    public EncoderBlock() {
        super(BlockBehaviour.Properties.of());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new EncoderBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The menu is opened by the server, which also builds the client's copy.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof EncoderBlockEntity encoder) {
            player.openMenu(encoder);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
