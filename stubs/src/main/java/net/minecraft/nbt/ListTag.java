// Stand-in for Minecraft's list NBT tag, for the stand-in host (stubs/).
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class ListTag implements Tag {
    final List<Tag> tags = new ArrayList<>();

    public void add(Tag tag) { tags.add(tag); }
    public Tag get(int index) { return tags.get(index); }
    public int size() { return tags.size(); }

    /** The compound at index, or a new empty compound when that element is not one. */
    public CompoundTag getCompound(int index) {
        return tags.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override public int getId() { return TAG_LIST; }
    @Override public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : tags) copy.add(tag.copy());
        return copy;
    }
    @Override public boolean equals(Object o) { return o instanceof ListTag t && tags.equals(t.tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() {
        return tags.stream().map(Tag::toString).collect(Collectors.joining(",", "[", "]"));
    }
}
