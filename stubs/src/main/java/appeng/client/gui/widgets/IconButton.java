// Stand-in for AE2's icon button, for the stand-in host (stubs/).
package appeng.client.gui.widgets;

import appeng.client.gui.Icon;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class IconButton extends Button {
    private boolean halfSize;

    public IconButton(Button.OnPress onPress) { super(0, 0, 16, 16, Component.empty(), onPress); }

    protected abstract Icon getIcon();
    public boolean isHalfSize() { return halfSize; }
    public void setHalfSize(boolean halfSize) { this.halfSize = halfSize; }

    /**
     * Half size is ignored here, unlike AE2, which draws a half-size button's icon at half scale.
     */
    @Override public void renderWidget(GuiGraphics g, int mx, int my, float partial) {
        getIcon().getBlitter().dest(getX(), getY()).blit(g);
    }
}
