// Stand-in for AE2's empty inventory, for the stand-in host (stubs/).
package appeng.me.storage;

import appeng.api.storage.MEStorage;

public final class NullInventory implements MEStorage {
    private static final NullInventory INSTANCE = new NullInventory();

    public static MEStorage of() { return INSTANCE; }
}
