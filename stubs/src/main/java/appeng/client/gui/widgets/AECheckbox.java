// Stand-in for AE2's checkbox widget, for the stand-in host (stubs/).
package appeng.client.gui.widgets;

import appeng.client.gui.style.ScreenStyle;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/**
 * The style argument is ignored here, unlike AE2, which takes the checkbox's text colours from it.
 */
public class AECheckbox extends AbstractWidget {
    private boolean selected;
    private Runnable changeListener;

    public AECheckbox(int x, int y, int width, int height, ScreenStyle style, Component text) {
        super(x, y, width, height, text);
    }

    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public void setChangeListener(Runnable listener) { changeListener = listener; }

    @Override public void onClick(double mx, double my) {
        selected = !selected;
        if (changeListener != null) changeListener.run();
    }
}
