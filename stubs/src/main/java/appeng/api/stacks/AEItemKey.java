// Stand-in for AE2's item key (an item with its components, no count), for the stand-in host (stubs/).
package appeng.api.stacks;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class AEItemKey extends AEKey {
    private final ItemStack stack;
    /** The saved form of the one-item stack: equal keys save equally. */
    private final CompoundTag identity;

    private AEItemKey(ItemStack stack) {
        this.stack = stack.copyWithCount(1);
        this.identity = (CompoundTag) this.stack.save(RegistryAccess.BUILTIN);
        identity.remove("count");
    }

    public static AEItemKey of(ItemStack stack) { return stack.isEmpty() ? null : new AEItemKey(stack); }
    public static AEItemKey of(ItemLike item) { return of(new ItemStack(item)); }

    static AEItemKey fromTag(HolderLookup.Provider registries, CompoundTag tag) {
        CompoundTag saved = tag.copy();
        saved.remove("#c");
        return of(ItemStack.parseOptional(registries, saved));
    }

    public Item getItem() { return stack.getItem(); }
    public ItemStack toStack() { return stack.copy(); }
    @Override public Component getDisplayName() { return stack.getHoverName(); }

    /**
     * The registries argument is ignored: the tag copies the identity saved with built-in
     * registries, unlike AE2, which encodes the stack with the given registries.
     */
    @Override public CompoundTag toTagGeneric(HolderLookup.Provider registries) {
        CompoundTag tag = identity.copy();
        tag.putString("#c", "ae2:i");
        return tag;
    }

    @Override public boolean equals(Object other) { return other instanceof AEItemKey key && identity.equals(key.identity); }
    @Override public int hashCode() { return identity.hashCode(); }
    @Override public String toString() { return identity.toString(); }
}
