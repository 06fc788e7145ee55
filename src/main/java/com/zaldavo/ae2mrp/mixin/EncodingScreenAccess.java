/*
 * Exposes the pattern encoding terminal screen's private maps of mode panels and their tab
 * buttons, both keyed by encoding mode, through generated accessors that read the screen's fields
 * directly.
 */
package com.zaldavo.ae2mrp.mixin;

import appeng.client.gui.me.items.EncodingModePanel;
import appeng.client.gui.me.items.PatternEncodingTermScreen;
import appeng.client.gui.widgets.TabButton;
import appeng.parts.encoding.EncodingMode;

import java.util.Map;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = PatternEncodingTermScreen.class, remap = false)
public interface EncodingScreenAccess {
    @Accessor("modePanels")
    Map<EncodingMode, EncodingModePanel> ae2mrp$panels();

    @Accessor("modeTabButtons")
    Map<EncodingMode, TabButton> ae2mrp$tabs();
}
