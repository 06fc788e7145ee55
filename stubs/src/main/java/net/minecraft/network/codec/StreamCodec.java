// Stand-in for Minecraft's network stream codec, for the stand-in host (stubs/).
package net.minecraft.network.codec;

/** A marker only: nothing is sent over a wire in this host. */
public interface StreamCodec<B, V> {
}
