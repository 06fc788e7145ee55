// Stand-in for AE2's selected part (what a click hit on a cable bus), for the stand-in host (stubs/).
package appeng.api.parts;

public final class SelectedPart {
    /** Null when no part is there. */
    public final IPart part;

    public SelectedPart(IPart part) { this.part = part; }
}
