// Stand-in for Minecraft's byte NBT tag, for the stand-in host (stubs/).
package net.minecraft.nbt;

public record ByteTag(byte value) implements NumericTag {
    @Override public int getId() { return TAG_BYTE; }
    @Override public long getAsLong() { return value; }
    @Override public String toString() { return value + "b"; }
}
