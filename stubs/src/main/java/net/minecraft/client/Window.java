// Stand-in for Minecraft's window (only its GUI-scaled size), for the stand-in host (stubs/).
package net.minecraft.client;

public class Window {
    private int width = 480, height = 270;

    public int getGuiScaledWidth() { return width; }
    public int getGuiScaledHeight() { return height; }
    void setGuiScaledSize(int width, int height) { this.width = width; this.height = height; }
}
