// Stand-in for AE2's pattern container (a machine whose patterns the pattern access terminal lists), for the stand-in host (stubs/).
package appeng.helpers.patternprovider;

import net.minecraft.world.Container;

/** Implemented by the owner of a grid node (the object its managed node was created for). */
public interface PatternContainer {
    Container getTerminalPatternInventory();

    /** Whether a terminal showing VISIBLE providers lists this one. */
    default boolean isVisibleInTerminal() { return true; }
}
