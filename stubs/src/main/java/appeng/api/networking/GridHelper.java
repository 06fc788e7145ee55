// Stand-in for AE2's grid helper: managed nodes, first-tick work and explicit connections, for the stand-in host (stubs/).
package appeng.api.networking;

import java.util.function.Consumer;

import appeng.me.Grid;
import appeng.me.GridNode;
import appeng.me.ManagedGridNode;

import net.minecraft.world.level.block.entity.BlockEntity;

public final class GridHelper {
    private GridHelper() { }

    public static <T> IManagedGridNode createManagedNode(T owner, IGridNodeListener<? super T> listener) {
        return new ManagedGridNode<>(owner, listener);
    }

    /** Runs the callback on the server thread at the next tick. */
    public static <T extends BlockEntity> void onFirstTick(T blockEntity, Consumer<? super T> callback) {
        blockEntity.getLevel().getServer().execute(() -> callback.accept(blockEntity));
    }

    /** Joins two nodes that do not touch in the world (the parts of one cable bus). */
    public static void createConnection(IGridNode a, IGridNode b) {
        Grid.connect((GridNode) a, (GridNode) b);
    }
}
