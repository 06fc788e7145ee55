// Stand-in for AE2's screen style (slot and widget positions read from a style document), for the stand-in host (stubs/).
package appeng.client.gui.style;

import java.util.LinkedHashMap;
import java.util.Map;

public class ScreenStyle {
    private Map<String, Position> slots = new LinkedHashMap<>();
    private Map<String, Position> widgets = new LinkedHashMap<>();

    /** Slot semantic id -> where its first slot goes. */
    public Map<String, Position> getSlots() { return slots; }
    public Position getWidget(String id) { return widgets.get(id); }

    /** From the left edge and from the top or the bottom edge; a semantic's slots fill rows of cols, 18 px apart. */
    public static class Position {
        public int left, cols = 9;
        public Integer top, bottom, width, height;

        public int y(int boundsHeight) { return top != null ? top : boundsHeight - bottom; }
    }
}
