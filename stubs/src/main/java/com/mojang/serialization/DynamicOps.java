// Stand-in for DataFixerUpper's dynamic ops, for the stand-in host (stubs/).
package com.mojang.serialization;

import net.minecraft.nbt.Tag;

/** Converts between an ops' values and NBT tags (NbtOps is the only ops in this host). */
public interface DynamicOps<T> {
    T fromTag(Tag tag);
    Tag toTag(T value);
}
