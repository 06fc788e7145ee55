// Stand-in for Minecraft's block tint function, for the stand-in host (stubs/).
package net.minecraft.client.color.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

@FunctionalInterface
public interface BlockColor {
    /** level may be null (the stand-in has no tint getter type); pos may be null. */
    int getColor(BlockState state, Object level, BlockPos pos, int tintIndex);
}
