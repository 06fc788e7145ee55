// Stand-in for Minecraft's client player, for the stand-in host (stubs/).
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    /** The other end of the in-memory connection. */
    public final ServerPlayer server;

    public LocalPlayer(ClientLevel level, ServerPlayer server) {
        super(level);
        this.server = server;
        server.client = this;
    }

    /** The server opened a menu: build this side's copy from its menu type, then the screen bound to that type. */
    public void openRemote(AbstractContainerMenu serverMenu, Component title) {
        AbstractContainerMenu menu = serverMenu.getType().create(serverMenu.containerId, getInventory());
        containerMenu = menu;
        serverMenu.setRemote(menu);
        Minecraft.getInstance().setScreen(screen(serverMenu.getType(), menu, title));
    }

    @SuppressWarnings("unchecked")
    private <M extends AbstractContainerMenu> net.minecraft.client.gui.screens.Screen screen(MenuType<M> type, AbstractContainerMenu menu, Component title) {
        return MenuScreens.create(type, (M) menu, getInventory(), title);
    }

    public void closeRemote() {
        containerMenu = null;
        Minecraft.getInstance().setScreen(null);
    }
}
