// Stand-in for Minecraft's stream codec constants, for the stand-in host (stubs/).
package net.minecraft.network.codec;

import net.minecraft.nbt.CompoundTag;

public final class ByteBufCodecs {
    public static final StreamCodec<Object, CompoundTag> COMPOUND_TAG = new StreamCodec<>() { };

    private ByteBufCodecs() { }
}
