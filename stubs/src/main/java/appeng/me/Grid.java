// Stand-in for AE2's grid: connected nodes and their services, merged and split as nodes come and go, for the stand-in host (stubs/).
package appeng.me;

import java.util.ArrayDeque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.me.service.CraftingService;
import appeng.me.service.StorageService;

public final class Grid implements IGrid {
    private final Set<GridNode> nodes = new LinkedHashSet<>();
    private final CraftingService crafting = new CraftingService(this);
    private final StorageService storage = new StorageService(this);

    @Override public Iterable<IGridNode> getNodes() { return List.copyOf(nodes); }
    @Override public CraftingService getCraftingService() { return crafting; }
    @Override public StorageService getStorageService() { return storage; }

    private void add(GridNode node) {
        nodes.add(node);
        node.grid = this;
        crafting.addNode(node, node.managed.data);
    }

    private void remove(GridNode node) {
        nodes.remove(node);
        node.grid = null;
        crafting.removeNode(node);
    }

    /** A new node forms its own grid, then every grid it touches is merged with it. */
    static void join(GridNode node) {
        new Grid().add(node);
        for (GridNode other : node.neighbours()) merge(node, other);
    }

    public static void connect(GridNode a, GridNode b) {
        a.connections.add(b);
        b.connections.add(a);
        merge(a, b);
    }

    /** The smaller grid's nodes move into the larger one. */
    private static void merge(GridNode a, GridNode b) {
        if (a.grid == null || b.grid == null || a.grid == b.grid) return;
        Grid big = a.grid.nodes.size() >= b.grid.nodes.size() ? a.grid : b.grid;
        Grid small = big == a.grid ? b.grid : a.grid;
        for (GridNode node : List.copyOf(small.nodes)) {
            small.remove(node);
            big.add(node);
        }
    }

    /** The node leaves; what is left is split by connectivity, the first part keeping this grid. */
    static void leave(GridNode node) {
        Grid grid = node.grid;
        grid.remove(node);
        for (GridNode other : node.connections) other.connections.remove(node);
        node.connections.clear();
        Set<GridNode> left = new LinkedHashSet<>(grid.nodes);
        boolean first = true;
        while (!left.isEmpty()) {
            Set<GridNode> part = new LinkedHashSet<>();
            ArrayDeque<GridNode> queue = new ArrayDeque<>(List.of(left.iterator().next()));
            while (!queue.isEmpty()) {
                GridNode next = queue.poll();
                if (left.remove(next) && part.add(next)) queue.addAll(next.neighbours());
            }
            if (!first) {
                Grid split = new Grid();
                for (GridNode moved : part) {
                    grid.remove(moved);
                    split.add(moved);
                }
            }
            first = false;
        }
    }
}
