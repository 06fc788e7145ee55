/*
 * Base for pattern-access menus hosted by an EncoderHost: slot actions and quick-move of patterns
 * do nothing, and subclasses get a hook that runs after AE2's server data sync.
 */
package com.zaldavo.ae2mrp.platform;

import appeng.helpers.InventoryAction;
import appeng.menu.implementations.PatternAccessTermMenu;

import it.unimi.dsi.fastutil.shorts.ShortSet;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public abstract class NativePatternMenu extends PatternAccessTermMenu {
  protected NativePatternMenu(MenuType<?> type, int id, Inventory inventory, EncoderHost host) { super(type, id, inventory, host, false); }
  /**
   * Every inventory action is ignored, so patterns cannot be moved through this menu.
   */
  public void doAction(ServerPlayer player, InventoryAction action, int slot, long id) { }
  public final void quickMovePattern(ServerPlayer player, int slot, List<Long> ids) { }

  /** Runs the post-sync hook after AE2 applies the synchronized server data. */
  @Override
  public void onServerDataSync(ShortSet everything) {
    super.onServerDataSync(everything);
    afterNativeDataSync();
  }

  /**
   * Empty by default; subclasses override it to react to synced data.
   */
  protected void afterNativeDataSync() { }
}
