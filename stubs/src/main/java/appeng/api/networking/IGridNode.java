// Stand-in for AE2's grid node, for the stand-in host (stubs/).
package appeng.api.networking;

public interface IGridNode {
    /** The grid this node is in, null while it is in none. */
    IGrid getGrid();
    /** True while the node is in a grid. */
    boolean isActive();
    <T> T getService(Class<T> type);
    Object getOwner();
}
