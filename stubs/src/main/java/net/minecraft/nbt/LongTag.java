// Stand-in for Minecraft's long NBT tag, for the stand-in host (stubs/).
package net.minecraft.nbt;

public record LongTag(long value) implements NumericTag {
    @Override public int getId() { return TAG_LONG; }
    @Override public long getAsLong() { return value; }
    @Override public String toString() { return value + "L"; }
}
