// Stand-in for Minecraft's NBT tag, for the stand-in host (stubs/).
package net.minecraft.nbt;

public interface Tag {
    int TAG_BYTE = 1, TAG_INT = 3, TAG_LONG = 4, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10,
        TAG_INT_ARRAY = 11, TAG_ANY_NUMERIC = 99;

    int getId();
    Tag copy();
}
