// Stand-in for Minecraft's numeric NBT tags, for the stand-in host (stubs/).
package net.minecraft.nbt;

/** Byte, int and long tags; immutable, so a copy is the tag itself. */
public interface NumericTag extends Tag {
    long getAsLong();
    default int getAsInt() { return (int) getAsLong(); }
    @Override default Tag copy() { return this; }
}
