/*
 * Stores a wireless terminal binding, a GlobalPos plus a side, in the stack's custom data, and
 * builds a WirelessAccess that stays valid only while the item is still bound, the host's grid is
 * unchanged and the AE2 wireless link is connected. Side -1 follows Platform.terminalAt, meaning
 * the block entity itself is the host.
 */
package com.zaldavo.ae2mrp.platform;

import appeng.api.networking.IGrid;
import appeng.helpers.WirelessTerminalMenuHost;
import appeng.menu.locator.MenuLocators;

import com.zaldavo.ae2mrp.encoder.WirelessAccess;
import com.zaldavo.ae2mrp.encoder.WirelessPatternTerminalItem;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** Stores wireless terminal bindings and checks the AE2 wireless link. */
public final class WirelessData {
  private static final String TARGET = "ae2mrp_terminal",
      SIDE = "ae2mrp_terminal_side";

  public static void bind(ItemStack stack, GlobalPos target) { bind(stack, target, -1); }

  /**
   * Only -1 to 5 are stored; the tag is copied, edited and set back as a new component, so other
   * custom keys are kept.
   */
  public static void bind(ItemStack stack, GlobalPos target, int side) {
    if (side < -1 || side > 5) throw new IllegalArgumentException("INVALID_TERMINAL_SIDE");
    CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
        .copyTag();
    // Throws if the position cannot be encoded.
    tag.put(TARGET, GlobalPos.CODEC.encodeStart(NbtOps.INSTANCE, target).result().orElseThrow());
    tag.putInt(SIDE, side);
    stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
  }

  public static int side(ItemStack stack) {
    CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
        .copyTag();
    // Gives -1 when no side is stored and -2 when the key holds a non-int, a value bind never
    // writes.
    return !tag.contains(SIDE) ? -1
        : tag.contains(SIDE, Tag.TAG_INT) ? tag.getInt(SIDE) : -2;
  }

  public static GlobalPos target(ItemStack stack) {
    CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
        .copyTag();
    // Returns null both when no target is stored and when it fails to parse.
    return tag == null || !tag.contains(TARGET) ? null : GlobalPos.CODEC
        .parse(NbtOps.INSTANCE, tag.get(TARGET)).result().orElse(null);
  }


  public static WirelessAccess access(WirelessPatternTerminalItem item, Player player,
      int slot, ItemStack stack, EncoderHost host) {
    // The grid is captured once, so a host that joins another grid makes the access invalid.
    IGrid grid = host.terminal().grid();
    Radio radio = new Radio(item, player, slot);
    return new WirelessAccess() {
      private boolean active = true;
      @Override public int inventorySlot() { return slot; }
      @Override public boolean valid() {
        return active && item.stillBound(player, slot, stack, host)
            && host.terminal().grid() == grid && radio.connected();
      }
      @Override public void tick(AbstractContainerMenu menu) {
        // Once inactive the access stays inactive, since valid() requires active.
        if (!valid()) { active = false; return; }
        radio.tick();
        // After each tick, the link status alone decides whether the access stays active.
        active = radio.getLinkStatus().connected();
      }
    };
  }

  private static final class Radio
      extends WirelessTerminalMenuHost<WirelessPatternTerminalItem> {
    Radio(WirelessPatternTerminalItem item, Player player, int slot) {
      // The return-to-main-menu callback reopens the remote terminal from the same slot.
      super(item, player, MenuLocators.forInventorySlot(slot),
          (p, sub) -> item.openRemote(p, slot));
    }
    boolean connected() {
      // Refreshes the access point and link before reading the status.
      updateConnectedAccessPoint(); updateLinkStatus();
      return isValid() && getLinkStatus().connected();
    }
  }
}
