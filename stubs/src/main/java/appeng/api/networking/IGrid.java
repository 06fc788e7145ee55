// Stand-in for AE2's grid (a network of connected nodes), for the stand-in host (stubs/).
package appeng.api.networking;

import appeng.api.networking.crafting.ICraftingService;
import appeng.api.networking.storage.IStorageService;

public interface IGrid {
    Iterable<IGridNode> getNodes();
    ICraftingService getCraftingService();
    IStorageService getStorageService();
}
