// Stand-in for AE2's inventory actions a screen sends for a menu slot, for the stand-in host (stubs/).
package appeng.helpers;

public enum InventoryAction {
    /** A left click: the carried stack goes down, or the slot's stack is picked up; a filter slot takes a copy. */
    PICKUP_OR_SET_DOWN,
    /** A right click: one item goes down, or half is picked up. */
    SPLIT_OR_PLACE_SINGLE,
    /** Shift-click on every slot of the clicked slot's region. */
    MOVE_REGION
}
