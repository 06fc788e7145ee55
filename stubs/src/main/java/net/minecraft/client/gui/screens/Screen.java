// Stand-in for Minecraft's screen, for the stand-in host (stubs/).
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    /** Opening or resizing: the screen takes the window's scaled size and lays itself out. */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() { }
    public void resize(Minecraft minecraft, int width, int height) { init(minecraft, width, height); }
    public void removed() { }
}
