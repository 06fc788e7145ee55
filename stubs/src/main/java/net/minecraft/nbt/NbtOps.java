// Stand-in for Minecraft's NBT dynamic ops, for the stand-in host (stubs/).
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

/** The one ops of this host: its values already are tags. */
public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() { }

    @Override public Tag fromTag(Tag tag) { return tag; }
    @Override public Tag toTag(Tag value) { return value; }
}
