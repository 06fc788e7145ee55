// Stand-in for AE2's sub-menu marker (a menu opened from another), for the stand-in host (stubs/).
package appeng.menu;

public interface ISubMenu {
}
