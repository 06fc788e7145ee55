/*
 * Adapts AE2's encoding-terminal menu to an EncoderHost by copying the host logic's mode,
 * substitution flags and stonecutting recipe into the menu fields; on the client it then reruns
 * the parent's sync handler so the screen reflects them.
 */
package com.zaldavo.ae2mrp.platform;

import appeng.menu.me.items.PatternEncodingTermMenu;

import it.unimi.dsi.fastutil.shorts.ShortSets;

import net.minecraft.world.entity.player.Inventory;

public final class NativeEncodingMenu extends PatternEncodingTermMenu {
  private final EncoderHost host;

  public NativeEncodingMenu(int id, Inventory inventory, EncoderHost host) {
    super(Platform.menu(), id, inventory, host, false);
    this.host = host;
    refreshFromHost();
  }

  protected boolean hideViewCells() { return true; }

  public void broadcastChanges() {
    // Intentionally does not synchronize slots.
  }
  public void refreshFromHost() {
    mode = host.getLogic().getMode(); substitute = host.getLogic().isSubstitution(); substituteFluids = host.getLogic().isFluidSubstitution(); stonecuttingRecipeId = host.getLogic().getStonecuttingRecipeId();
    // An empty changed-field set is passed because the fields were already set directly above.
    if (isClientSide()) applySynchronizedState();
  }
  public void applySynchronizedState() { super.onServerDataSync(ShortSets.EMPTY_SET); }
}
