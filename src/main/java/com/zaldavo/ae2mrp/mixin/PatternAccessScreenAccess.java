/*
 * Gives access to the pattern access terminal screen's search field, lets callers set its visible
 * row count, and invokes its private scrollbar reset.
 */
package com.zaldavo.ae2mrp.mixin;

import appeng.client.gui.me.patternaccess.PatternAccessTermScreen;
import appeng.client.gui.widgets.AETextField;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = PatternAccessTermScreen.class, remap = false)
public interface PatternAccessScreenAccess {
    @Accessor("searchField")
    AETextField ae2mrp$searchField();

    @Accessor("visibleRows")
    void ae2mrp$visibleRows(int rows);

    @Invoker("resetScrollbar")
    void ae2mrp$resetScrollbar();
}
