// Stand-in for Minecraft's int NBT tag, for the stand-in host (stubs/).
package net.minecraft.nbt;

public record IntTag(int value) implements NumericTag {
    @Override public int getId() { return TAG_INT; }
    @Override public long getAsLong() { return value; }
    @Override public String toString() { return Integer.toString(value); }
}
