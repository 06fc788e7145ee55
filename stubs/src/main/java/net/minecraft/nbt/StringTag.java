// Stand-in for Minecraft's string NBT tag, for the stand-in host (stubs/).
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    @Override public int getId() { return TAG_STRING; }
    @Override public Tag copy() { return this; }
    @Override public String toString() { return quote(value); }

    /** Double-quotes text, escaping backslashes and double quotes. */
    static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
