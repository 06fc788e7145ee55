// Stand-in for AE2's grid node: one machine's place in a grid, for the stand-in host (stubs/).
package appeng.me;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import appeng.api.AECapabilities;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public final class GridNode implements IGridNode {
    final ManagedGridNode<?> managed;
    private final Object owner;
    /** Null for a node that is not in the world (joined only through explicit connections). */
    private final Level level;
    private final BlockPos pos;
    final Set<GridNode> connections = new LinkedHashSet<>();
    Grid grid;

    GridNode(ManagedGridNode<?> managed, Object owner, Level level, BlockPos pos) {
        this.managed = managed;
        this.owner = owner;
        this.level = level;
        this.pos = pos;
    }

    @Override public IGrid getGrid() { return grid; }
    @Override public boolean isActive() { return grid != null; }
    @Override public <T> T getService(Class<T> type) { return type.cast(managed.services.get(type)); }
    @Override public Object getOwner() { return owner; }

    /** The explicit connections and the in-world nodes of the six adjacent blocks. */
    List<GridNode> neighbours() {
        List<GridNode> found = new ArrayList<>(connections);
        if (level != null) for (Direction side : Direction.values()) {
            IInWorldGridNodeHost host = AECapabilities.IN_WORLD_GRID_NODE_HOST.getCapability(level, pos.relative(side), side.getOpposite());
            if (host != null && host.getGridNode(side.getOpposite()) instanceof GridNode other && other.level != null && other != this) found.add(other);
        }
        return found;
    }
}
