/*
 * Opens the remote terminal only when the locator points into the player inventory; any other
 * locator returns false without opening.
 */
package com.zaldavo.ae2mrp.platform;

import appeng.menu.locator.ItemMenuHostLocator;

import com.zaldavo.ae2mrp.encoder.WirelessPatternTerminalItem;

import net.minecraft.world.entity.player.Player;

/** Opens the wireless terminal from a player inventory slot. */
public final class WirelessItem extends WirelessPatternTerminalItem {
  public boolean openFromInventory(Player player, ItemMenuHostLocator hostLocator) {
    Integer slot = hostLocator.getPlayerInventorySlot();
    return slot != null && openRemote(player, slot);
  }
}
