// Stand-in for AE2's item definition handle, for the stand-in host (stubs/).
package appeng.core.definitions;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class ItemDefinition<T extends Item> implements ItemLike {
    private final T item;

    /**
     * Registers the item at once, unlike AE2, which registers it through a deferred register.
     */
    public ItemDefinition(String id, T item) {
        this.item = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("ae2", id), item);
    }

    public T get() { return item; }
    @Override public T asItem() { return item; }
    public ItemStack stack(int count) { return new ItemStack(item, count); }
    public boolean isSameAs(ItemStack stack) { return stack.is(item); }
}
