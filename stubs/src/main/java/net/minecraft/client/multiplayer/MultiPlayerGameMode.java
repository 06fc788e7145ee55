// Stand-in for Minecraft's client game mode: sends the player's menu clicks to the server menu, for the stand-in host (stubs/).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) { this.minecraft = minecraft; }

    private AbstractContainerMenu serverMenu(int containerId) {
        ServerPlayer server = minecraft.player.server;
        AbstractContainerMenu menu = server.containerMenu;
        return menu != null && menu.containerId == containerId && menu.stillValid(server) ? menu : null;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        AbstractContainerMenu menu = serverMenu(containerId);
        if (menu != null && menu.clickMenuButton(minecraft.player.server, buttonId)) menu.broadcastChanges();
    }

    /**
     * Ignores the player argument and clicks only the server-side menu, while Minecraft first
     * applies the click to the client menu and then sends it to the server.
     */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        AbstractContainerMenu menu = serverMenu(containerId);
        if (menu == null) return;
        menu.clicked(slotId, button, type, minecraft.player.server);
        menu.broadcastChanges();
    }
}
