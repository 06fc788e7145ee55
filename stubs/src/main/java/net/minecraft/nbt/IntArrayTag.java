// Stand-in for Minecraft's int array NBT tag, for the stand-in host (stubs/).
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.stream.Collectors;

public final class IntArrayTag implements Tag {
    private final int[] values;

    public IntArrayTag(int[] values) { this.values = values; }

    public int[] getAsIntArray() { return values; }
    @Override public int getId() { return TAG_INT_ARRAY; }
    @Override public Tag copy() { return new IntArrayTag(values.clone()); }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(values, t.values); }
    @Override public int hashCode() { return Arrays.hashCode(values); }
    @Override public String toString() {
        return Arrays.stream(values).mapToObj(Integer::toString).collect(Collectors.joining(",", "[I;", "]"));
    }
}
