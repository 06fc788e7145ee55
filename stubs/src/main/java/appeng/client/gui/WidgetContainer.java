// Stand-in for AE2's widget container (widgets by id, placed by the screen's style), for the stand-in host (stubs/).
package appeng.client.gui;

import appeng.client.gui.style.ScreenStyle;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.renderer.Rect2i;

public class WidgetContainer {
    private final ScreenStyle style;
    private final Map<String, AbstractWidget> widgets = new LinkedHashMap<>();
    private final Map<String, ICompositeWidget> compositeWidgets = new LinkedHashMap<>();
    private final Map<String, Tooltip> tooltips = new HashMap<>();

    public WidgetContainer(ScreenStyle style) { this.style = style; }

    public <T extends AbstractWidget> T add(String id, T widget) {
        widgets.put(id, widget);
        return widget;
    }

    public void add(String id, ICompositeWidget widget) { compositeWidgets.put(id, widget); }

    /** Places each widget the style positions inside bounds, then hands every widget to the screen. */
    private void populateScreen(Consumer<AbstractWidget> addWidget, Rect2i bounds, AEBaseScreen<?> screen) {
        widgets.forEach((id, widget) -> {
            ScreenStyle.Position pos = style.getWidget(id);
            if (pos != null) {
                widget.setX(bounds.getX() + pos.left);
                widget.setY(bounds.getY() + pos.y(bounds.getHeight()));
                if (pos.width != null) widget.setWidth(pos.width);
                if (pos.height != null) widget.setHeight(pos.height);
            }
            addWidget.accept(widget);
        });
    }
}
