// Stand-in for AE2's terminal link status, for the stand-in host (stubs/).
package appeng.api.storage;

import appeng.api.networking.IManagedGridNode;

public interface ILinkStatus {
    boolean connected();

    static ILinkStatus ofConnected() { return () -> true; }
    static ILinkStatus ofDisconnected() { return () -> false; }

    /** Connected while the node is in a grid. */
    static ILinkStatus ofManagedNode(IManagedGridNode node) {
        return node.getNode() != null && node.getNode().isActive() ? ofConnected() : ofDisconnected();
    }
}
