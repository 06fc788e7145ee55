// Stand-in for Minecraft's custom-data item component, for the stand-in host (stubs/).
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;

public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());
    /**
     * Reads compound tags only; Minecraft's also accepts an SNBT string.
     */
    public static final Codec<CustomData> CODEC = CompoundTag.CODEC.xmap(CustomData::of, CustomData::copyTag);
    private final CompoundTag tag;

    private CustomData(CompoundTag tag) { this.tag = tag; }

    public static CustomData of(CompoundTag tag) { return new CustomData(tag.copy()); }
    public CompoundTag copyTag() { return tag.copy(); }
    @Override public boolean equals(Object other) { return other instanceof CustomData data && tag.equals(data.tag); }
    @Override public int hashCode() { return tag.hashCode(); }
}
