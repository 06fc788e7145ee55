// Stand-in for AE2's key-and-amount stack, for the stand-in host (stubs/).
package appeng.api.stacks;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public record GenericStack(AEKey what, long amount) {
    public CompoundTag toTag(HolderLookup.Provider registries) {
        CompoundTag tag = what.toTagGeneric(registries);
        tag.putLong("#", amount);
        return tag;
    }

    public static GenericStack fromTag(HolderLookup.Provider registries, CompoundTag tag) {
        AEKey key = AEKey.fromTagGeneric(registries, tag);
        return key == null ? null : new GenericStack(key, tag.getLong("#"));
    }
}
