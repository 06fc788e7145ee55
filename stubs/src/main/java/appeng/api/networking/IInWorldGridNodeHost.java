// Stand-in for AE2's in-world node host (what a neighbouring node connects to), for the stand-in host (stubs/).
package appeng.api.networking;

import net.minecraft.core.Direction;

public interface IInWorldGridNodeHost {
    IGridNode getGridNode(Direction side);
}
