// Stand-in for AE2's storage key, for the stand-in host (stubs/).
package appeng.api.stacks;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

public abstract class AEKey {
    public abstract CompoundTag toTagGeneric(HolderLookup.Provider registries);
    public abstract Component getDisplayName();

    /** Reads a key written by toTagGeneric; null when it names nothing this host knows. */
    public static AEKey fromTagGeneric(HolderLookup.Provider registries, CompoundTag tag) {
        return "ae2:i".equals(tag.getString("#c")) ? AEItemKey.fromTag(registries, tag) : null;
    }
}
