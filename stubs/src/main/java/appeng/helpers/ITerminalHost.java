// Stand-in for AE2's terminal host (what every terminal menu host offers), for the stand-in host (stubs/).
package appeng.helpers;

import appeng.api.storage.ILinkStatus;
import appeng.api.storage.MEStorage;
import appeng.api.util.IConfigManager;
import appeng.menu.ISubMenu;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface ITerminalHost {
    IConfigManager getConfigManager();
    ILinkStatus getLinkStatus();
    MEStorage getInventory();
    ItemStack getMainMenuIcon();
    void returnToMainMenu(Player player, ISubMenu subMenu);
}
