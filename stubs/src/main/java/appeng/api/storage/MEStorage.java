// Stand-in for AE2's ME storage, for the stand-in host (stubs/).
package appeng.api.storage;

import appeng.api.stacks.KeyCounter;

public interface MEStorage {
    default void getAvailableStacks(KeyCounter out) { }
}
