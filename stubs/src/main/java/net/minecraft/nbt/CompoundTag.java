// Stand-in for Minecraft's compound NBT tag, for the stand-in host (stubs/).
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

/** Named tags; keys kept sorted so equal tags print the same SNBT text. */
public final class CompoundTag implements Tag {
    public static final Codec<CompoundTag> CODEC = Codec.of(CompoundTag::copy, tag -> (CompoundTag) tag.copy());

    private final Map<String, Tag> tags = new TreeMap<>();

    /**
     * A null tag is stored here, while Minecraft throws IllegalArgumentException for it.
     */
    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public void putInt(String key, int value) { tags.put(key, new IntTag(value)); }
    public void putLong(String key, long value) { tags.put(key, new LongTag(value)); }
    public void putString(String key, String value) { tags.put(key, new StringTag(value)); }
    public void putBoolean(String key, boolean value) { tags.put(key, new ByteTag((byte) (value ? 1 : 0))); }
    public void putIntArray(String key, int[] value) { tags.put(key, new IntArrayTag(value)); }

    public Tag get(String key) { return tags.get(key); }
    public int getInt(String key) { return tags.get(key) instanceof NumericTag n ? n.getAsInt() : 0; }
    public long getLong(String key) { return tags.get(key) instanceof NumericTag n ? n.getAsLong() : 0L; }
    /**
     * Tests the whole number: an int tag of 256 reads true here but false in Minecraft, which
     * looks only at the low byte.
     */
    public boolean getBoolean(String key) { return getLong(key) != 0; }
    public String getString(String key) { return tags.get(key) instanceof StringTag s ? s.value() : ""; }
    public int[] getIntArray(String key) { return tags.get(key) instanceof IntArrayTag a ? a.getAsIntArray() : new int[0]; }
    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** The list under key if every element has the given type, else a new empty list. */
    public ListTag getList(String key, int type) {
        return tags.get(key) instanceof ListTag l && l.tags.stream().allMatch(t -> t.getId() == type) ? l : new ListTag();
    }

    public boolean contains(String key) { return tags.containsKey(key); }
    /** Type 99 (TAG_ANY_NUMERIC) matches byte, int and long tags. */
    public boolean contains(String key, int type) {
        Tag tag = tags.get(key);
        return tag != null && (tag.getId() == type || type == TAG_ANY_NUMERIC && tag instanceof NumericTag);
    }

    public void remove(String key) { tags.remove(key); }
    public Set<String> getAllKeys() { return tags.keySet(); }
    public boolean isEmpty() { return tags.isEmpty(); }

    @Override public int getId() { return TAG_COMPOUND; }
    @Override public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.copy()));
        return copy;
    }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag t && tags.equals(t.tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() {
        return tags.entrySet().stream()
            .map(e -> (TagParser.plain(e.getKey()) ? e.getKey() : StringTag.quote(e.getKey())) + ":" + e.getValue())
            .collect(Collectors.joining(",", "{", "}"));
    }
}
