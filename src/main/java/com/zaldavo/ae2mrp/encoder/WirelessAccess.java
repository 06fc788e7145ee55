/*
 * Session link between a wireless terminal stack and an open menu.
 */
package com.zaldavo.ae2mrp.encoder;

import net.minecraft.world.inventory.AbstractContainerMenu;

public interface WirelessAccess {
    int inventorySlot();

    boolean valid();

    void tick(AbstractContainerMenu menu);
}
