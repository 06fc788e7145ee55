// Stand-in for Minecraft's block hit (where a player's click landed), for the stand-in host (stubs/).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public record BlockHitResult(Vec3 getLocation, BlockPos getBlockPos) {
}
