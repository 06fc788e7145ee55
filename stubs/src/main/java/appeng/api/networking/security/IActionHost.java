// Stand-in for AE2's action host (a machine acting through its node), for the stand-in host (stubs/).
package appeng.api.networking.security;

import appeng.api.networking.IGridNode;

public interface IActionHost {
    IGridNode getActionableNode();
}
