/*
 * Declares planning hooks: choosing native patterns from a crafting service given a key-to-control
 * map, recording the control seen for a key, and reading or setting a probing flag.
 */
package com.zaldavo.ae2mrp.pattern;

import appeng.api.networking.crafting.ICraftingService;
import appeng.api.stacks.AEKey;

import java.util.Map;

public interface CompositePlanningContext {
    void ae2mrp$selectNative(ICraftingService service, Map<AEKey, ControlPattern> controls);

    void ae2mrp$observe(AEKey key, ControlPattern controlPattern);

    boolean ae2mrp$probing();

    boolean ae2mrp$setProbing(boolean probing);
}
