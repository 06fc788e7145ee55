// Stand-in for AE2's part lookup in the world, for the stand-in host (stubs/).
package appeng.api.parts;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public final class PartHelper {
    private PartHelper() { }

    /** The part host at pos, null when there is none (or its chunk is not loaded). */
    public static IPartHost getPartHost(Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof IPartHost host ? host : null;
    }

    public static IPart getPart(Level level, BlockPos pos, Direction side) {
        IPartHost host = getPartHost(level, pos);
        return host == null ? null : host.getPart(side);
    }
}
