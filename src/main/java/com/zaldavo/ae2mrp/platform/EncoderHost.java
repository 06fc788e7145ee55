/*
 * Host contract for the encoder menus. It combines AE2's pattern access terminal, pattern terminal
 * and action host roles with access to editor state, terminal logic, level, position and a
 * presence check.
 */
package com.zaldavo.ae2mrp.platform;

import appeng.api.networking.security.IActionHost;
import appeng.api.storage.IPatternAccessTermMenuHost;
import appeng.helpers.IPatternTerminalMenuHost;

import com.zaldavo.ae2mrp.encoder.EncoderState;
import com.zaldavo.ae2mrp.encoder.TerminalLogic;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface EncoderHost extends IPatternAccessTermMenuHost, IPatternTerminalMenuHost, IActionHost {
    EncoderState editor();

    TerminalLogic terminal();

    Level hostLevel();

    BlockPos position();

    boolean present();

    /**
     * Returns -1 unless an implementation overrides it. EncoderBlockEntity does not.
     */
    default int partSide() {
        return -1;
    }
}
