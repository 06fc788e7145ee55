// Stand-in for AE2's grid storage service, for the stand-in host (stubs/).
package appeng.api.networking.storage;

import appeng.api.storage.MEStorage;

public interface IStorageService {
    /** Everything the grid's storage holds, as one inventory. */
    MEStorage getInventory();
}
