// Stand-in for AE2's grid storage service: every storage node's MEStorage as one inventory, for the stand-in host (stubs/).
package appeng.me.service;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.storage.IStorageService;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;

public final class StorageService implements IStorageService {
    private final IGrid grid;

    public StorageService(IGrid grid) { this.grid = grid; }

    @Override public MEStorage getInventory() {
        return new MEStorage() {
            @Override public void getAvailableStacks(KeyCounter out) {
                for (IGridNode node : grid.getNodes()) {
                    MEStorage storage = node.getService(MEStorage.class);
                    if (storage != null) storage.getAvailableStacks(out);
                }
            }
        };
    }
}
