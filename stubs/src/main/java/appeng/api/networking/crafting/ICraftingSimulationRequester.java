// Stand-in for AE2's plan requester, for the stand-in host (stubs/).
package appeng.api.networking.crafting;

import appeng.api.networking.IGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.api.networking.security.IActionSource;

public interface ICraftingSimulationRequester {
    IActionSource getActionSource();

    default IGridNode getGridNode() { return getActionSource().machine().map(IActionHost::getActionableNode).orElse(null); }
}
