// Stand-in for Minecraft's chat component (literal or translatable text), for the stand-in host (stubs/).
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.List;

import net.minecraft.locale.Language;

public record Component(String key, List<Object> args, boolean literal) {
    public static Component literal(String text) { return new Component(text, List.of(), true); }
    public static Component empty() { return literal(""); }
    public static Component translatable(String key, Object... args) { return new Component(key, Arrays.asList(args), false); }

    /** The text as an English player reads it: translatable keys go through the loaded language files. */
    public String getString() {
        if (literal) return key;
        Object[] values = args.stream().map(arg -> arg instanceof Component c ? c.getString() : arg).toArray();
        return String.format(Language.getInstance().getOrDefault(key), values);
    }
}
