// Stand-in for Minecraft's item stack with data components, for the stand-in host (stubs/).
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() { return item == null || count <= 0; }
    /**
     * An empty stack gives null here, whereas Minecraft gives the air item.
     */
    public Item getItem() { return isEmpty() ? null : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { if (this != EMPTY) this.count = count; }
    public void grow(int amount) { setCount(count + amount); }
    public void shrink(int amount) { setCount(count - amount); }
    public boolean is(Item other) { return !isEmpty() && item == other; }
    /**
     * Takes the item's default only, so no component on the stack can change it, unlike Minecraft,
     * which reads the stack's max stack size component.
     */
    public int getMaxStackSize() { return isEmpty() ? 64 : item.getDefaultMaxStackSize(); }
    public boolean isStackable() { return getMaxStackSize() > 1; }

    public ItemStack split(int amount) {
        ItemStack part = copyWithCount(Math.min(amount, count));
        shrink(part.getCount());
        return part;
    }

    public ItemStack copy() { return copyWithCount(count); }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    /**
     * Only components set on this stack are found, here and in has; Minecraft's stack also reports
     * its item's default components.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }
    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) { T value = get(type); return value == null ? fallback : value; }
    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }
    public <T> void set(DataComponentType<? super T> type, T value) { if (value == null) components.remove(type); else components.put(type, value); }

    public Component getHoverName() { return Component.translatable(isEmpty() ? "block.minecraft.air" : item.getDescriptionId()); }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return isSameItem(a, b) && (a.isEmpty() || a.components.equals(b.components));
    }

    public static boolean matches(ItemStack a, ItemStack b) { return a.getCount() == b.getCount() && isSameItemSameComponents(a, b); }

    /** Writes id, count and every persistent component. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot save an empty stack");
        CompoundTag tag = new CompoundTag();
        tag.putString("id", registries.lookupOrThrow(Registries.ITEM).getKey(item).toString());
        tag.putInt("count", count);
        CompoundTag saved = new CompoundTag();
        components.forEach((type, value) -> {
            if (type.codec() != null) saved.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString(),
                (Tag) ((DataComponentType) type).codec().encodeStart(NbtOps.INSTANCE, value).getOrThrow());
        });
        if (!saved.isEmpty()) tag.put("components", saved);
        return tag;
    }

    /** Reads a stack written by save; anything unreadable gives the empty stack. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        Item item = tag.contains("id", Tag.TAG_STRING) ? registries.lookupOrThrow(Registries.ITEM).get(ResourceLocation.parse(tag.getString("id"))) : null;
        if (item == null) return EMPTY;
        ItemStack stack = new ItemStack(item, tag.contains("count", Tag.TAG_ANY_NUMERIC) ? tag.getInt("count") : 1);
        CompoundTag saved = tag.getCompound("components");
        for (String key : saved.getAllKeys()) {
            DataComponentType type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(key));
            if (type == null || type.codec() == null) return EMPTY;
            var value = type.codec().parse(NbtOps.INSTANCE, saved.get(key)).result();
            if (value.isEmpty()) return EMPTY;
            stack.components.put(type, value.get());
        }
        return stack;
    }

    @Override public String toString() { return isEmpty() ? "0 air" : count + " " + item + (components.isEmpty() ? "" : components.values()); }
}
