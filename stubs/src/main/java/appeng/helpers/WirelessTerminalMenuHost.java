// Stand-in for AE2's host of a menu opened from a wireless terminal (range, power, link), for the stand-in host (stubs/).
package appeng.helpers;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.storage.ILinkStatus;
import appeng.blockentity.networking.WirelessAccessPointBlockEntity;
import appeng.items.tools.powered.WirelessTerminalItem;
import appeng.menu.ISubMenu;
import appeng.menu.locator.ItemMenuHostLocator;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class WirelessTerminalMenuHost<T extends WirelessTerminalItem> {
    /** Blocks from an access point of its network within which the terminal works. */
    private static final double RANGE = 16;
    /** AE power an open terminal draws each tick. */
    private static final double IDLE_POWER = 0.5;
    private final T item;
    private final Player player;
    private final ItemMenuHostLocator locator;
    private final ItemStack stack;
    private WirelessAccessPointBlockEntity accessPoint;
    private ILinkStatus linkStatus = ILinkStatus.ofDisconnected();

    /** returnToMainMenu reopens the main menu from a sub-menu; no sub-menu is opened from here. */
    public WirelessTerminalMenuHost(T item, Player player, ItemMenuHostLocator locator, BiConsumer<Player, ISubMenu> returnToMainMenu) {
        this.item = item;
        this.player = player;
        this.locator = locator;
        this.stack = locator.locateItem(player);
    }

    /** True while the very stack the menu was opened from still sits where the locator points. */
    public boolean isValid() { return locator.locateItem(player) == stack; }

    public ILinkStatus getLinkStatus() { return linkStatus; }

    /** Finds an access point of the linked network in the player's level and within range. */
    protected void updateConnectedAccessPoint() {
        accessPoint = null;
        IGrid grid = item.getLinkedGrid(stack, player.level(), player);
        if (grid == null) return;
        for (IGridNode node : grid.getNodes()) {
            if (node.getOwner() instanceof WirelessAccessPointBlockEntity ap && ap.getLevel() == player.level()) {
                BlockPos pos = ap.getBlockPos();
                if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= RANGE * RANGE) {
                    accessPoint = ap;
                    return;
                }
            }
        }
    }

    /** Connected while an access point is in range and the item has power. */
    protected void updateLinkStatus() {
        linkStatus = accessPoint != null && item.hasPower(player, IDLE_POWER, stack) ? ILinkStatus.ofConnected() : ILinkStatus.ofDisconnected();
    }

    /** One tick of the open menu: the item draws its idle power while connected. */
    public void tick() {
        updateConnectedAccessPoint();
        if (accessPoint != null) item.extractAEPower(stack, IDLE_POWER);
        updateLinkStatus();
    }
}
