// Stand-in for Minecraft's font (fixed-width metrics, no glyphs drawn), for the stand-in host (stubs/).
package net.minecraft.client.gui;

public class Font {
    public int width(String text) { return text.length() * 6; }
}
