// Stand-in for Minecraft's SNBT reader, for the stand-in host (stubs/).
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.regex.Pattern;

/** Reads the SNBT text that the tags' toString() writes. */
public final class TagParser {
    private static final Pattern PLAIN = Pattern.compile("[A-Za-z0-9._+-]+");
    private static final Pattern INTEGER = Pattern.compile("[-+]?\\d+");
    private final String text;
    private int pos;

    private TagParser(String text) { this.text = text; }

    public static CompoundTag parseTag(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(text);
        parser.skip();
        if (!parser.at('{')) throw parser.error("Expected '{'");
        Tag tag = parser.value();
        parser.skip();
        if (parser.pos < text.length()) throw parser.error("Trailing data");
        return (CompoundTag) tag;
    }

    static boolean plain(String text) { return PLAIN.matcher(text).matches(); }

    private Tag value() throws CommandSyntaxException {
        skip();
        if (at('{')) return compound();
        if (at('[')) return list();
        if (at('"') || at('\'')) return new StringTag(quoted());
        String word = word();
        if (word.isEmpty()) throw error("Expected value");
        // Case-sensitive here, so TRUE becomes a string, while Minecraft ignores case and gives
        // byte 1.
        if (word.equals("true") || word.equals("false")) return new ByteTag((byte) (word.equals("true") ? 1 : 0));
        // Only b and l suffixes and plain integers make numbers here, while Minecraft also reads
        // s, f, d and decimals: 1.5f fails every pattern below and becomes the string "1.5f".
        String digits = word.substring(0, word.length() - 1);
        char last = Character.toLowerCase(word.charAt(word.length() - 1));
        try {
            if (last == 'b' && INTEGER.matcher(digits).matches()) return new ByteTag(Byte.parseByte(digits));
            if (last == 'l' && INTEGER.matcher(digits).matches()) return new LongTag(Long.parseLong(digits));
            if (INTEGER.matcher(word).matches()) return new IntTag(Integer.parseInt(word));
        } catch (NumberFormatException e) {
            // An out-of-range number such as 300b throws here, while Minecraft falls back to a
            // string tag.
            throw error("Bad number " + word);
        }
        return new StringTag(word);
    }

    private CompoundTag compound() throws CommandSyntaxException {
        CompoundTag tag = new CompoundTag();
        pos++;
        skip();
        if (accept('}')) return tag;
        do {
            skip();
            boolean quotedKey = at('"') || at('\'');
            String key = quotedKey ? quoted() : word();
            if (key.isEmpty() && !quotedKey) throw error("Expected key");
            skip();
            expect(':');
            tag.put(key, value());
            skip();
        } while (accept(','));
        expect('}');
        return tag;
    }

    private Tag list() throws CommandSyntaxException {
        pos++;
        // Only the I; prefix is read, so [B; and [L; arrays fail at the semicolon here, though
        // Minecraft accepts them.
        boolean ints = text.startsWith("I;", pos);
        if (ints) pos += 2;
        ListTag list = new ListTag();
        skip();
        if (!accept(']')) {
            do {
                list.add(value());
                skip();
            } while (accept(','));
            expect(']');
        }
        if (!ints) return list;
        int[] values = new int[list.size()];
        for (int i = 0; i < values.length; i++) {
            if (!(list.get(i) instanceof IntTag t)) throw error("Expected int in int array");
            values[i] = t.value();
        }
        return new IntArrayTag(values);
    }

    private String quoted() throws CommandSyntaxException {
        char quote = text.charAt(pos++);
        StringBuilder out = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == quote) return out.toString();
            if (c == '\\') {
                if (pos >= text.length()) break;
                c = text.charAt(pos++);
                if (c != '\\' && c != '"' && c != '\'') throw error("Bad escape \\" + c);
            }
            out.append(c);
        }
        throw error("Unterminated string");
    }

    private String word() {
        int start = pos;
        while (pos < text.length() && plain(text.substring(pos, pos + 1))) pos++;
        return text.substring(start, pos);
    }

    private void skip() { while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++; }
    private boolean at(char c) { return pos < text.length() && text.charAt(pos) == c; }
    private boolean accept(char c) {
        if (!at(c)) return false;
        pos++;
        return true;
    }
    private void expect(char c) throws CommandSyntaxException {
        if (!accept(c)) throw error("Expected '" + c + "'");
    }
    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message + " at position " + pos + ": " + text);
    }
}
