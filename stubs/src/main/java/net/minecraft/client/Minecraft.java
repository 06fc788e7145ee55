// Stand-in for Minecraft's client (the integrated game's client side), for the stand-in host (stubs/).
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public ClientLevel level;
    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    private final Window window = new Window();

    public static Minecraft getInstance() { return INSTANCE; }
    public Window getWindow() { return window; }

    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** The window changed size: the open screen lays itself out again. */
    public void resizeDisplay(int guiScaledWidth, int guiScaledHeight) {
        window.setGuiScaledSize(guiScaledWidth, guiScaledHeight);
        if (screen != null) screen.resize(this, guiScaledWidth, guiScaledHeight);
    }
}
