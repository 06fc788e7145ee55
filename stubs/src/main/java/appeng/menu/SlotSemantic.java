// Stand-in for AE2's slot semantic (what a group of menu slots is for), for the stand-in host (stubs/).
package appeng.menu;

public record SlotSemantic(String id) {
}
