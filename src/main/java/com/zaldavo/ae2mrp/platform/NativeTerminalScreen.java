/*
 * Pattern-access screen for EncoderMenu, styled from the terminal style document. Scroll positions
 * are divided by uiScale, then offered first to the subclass's registration area; AE2 handles the
 * scroll only if that area did not consume it.
 */
package com.zaldavo.ae2mrp.platform;

import appeng.client.gui.me.patternaccess.PatternAccessTermScreen;
import appeng.client.gui.style.StyleManager;

import com.zaldavo.ae2mrp.encoder.EncoderMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public abstract class NativeTerminalScreen extends PatternAccessTermScreen<EncoderMenu> {
  /**
   * A value of 1 leaves positions unchanged; with 2, a mouse x of 200 is handled as 100.
   */
  protected double uiScale = 1D;
  protected NativeTerminalScreen(EncoderMenu menu, Inventory inventory, Component title) {
    super(menu, inventory, title, StyleManager.loadStyleDoc("/screens/ae2mrp/terminal.json"));
  }
  @Override public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
    if (scrollRegistration(x / uiScale, y / uiScale, vertical)) return true;
    return super.mouseScrolled(x / uiScale, y / uiScale, horizontal, vertical);
  }
  protected abstract boolean scrollRegistration(double x, double y, double vertical);
}
