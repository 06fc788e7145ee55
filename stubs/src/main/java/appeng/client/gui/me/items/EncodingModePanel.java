// Stand-in for AE2's per-mode panel of the pattern encoding screen (shows or hides its mode's widgets), for the stand-in host (stubs/).
package appeng.client.gui.me.items;

import appeng.client.gui.ICompositeWidget;
import net.minecraft.client.gui.components.AbstractWidget;

public class EncodingModePanel implements ICompositeWidget {
    private final AbstractWidget[] widgets;

    public EncodingModePanel(AbstractWidget... widgets) { this.widgets = widgets; }

    public void setVisible(boolean visible) {
        for (AbstractWidget widget : widgets) widget.visible = visible;
    }
}
