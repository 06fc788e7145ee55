// Stand-in for Minecraft's GUI widget (bounds, state, click), for the stand-in host (stubs/).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Unlike Minecraft's widget, renderWidget here is an empty method rather than an abstract one, and
 * a left click on the widget calls onClick without playing the button click sound.
 */
public abstract class AbstractWidget {
    private int x, y;
    protected int width, height;
    public boolean active = true, visible = true;
    private Component message;
    private Tooltip tooltip;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public void setWidth(int width) { this.width = width; }
    public void setHeight(int height) { this.height = height; }
    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }
    public Tooltip getTooltip() { return tooltip; }
    public void setTooltip(Tooltip tooltip) { this.tooltip = tooltip; }
    public boolean isFocused() { return focused; }
    public void setFocused(boolean focused) { this.focused = focused; }

    public boolean isMouseOver(double mx, double my) {
        return active && visible && mx >= x && my >= y && mx < x + width && my < y + height;
    }

    public boolean mouseClicked(double mx, double my, int button) {
        if (button != 0 || !isMouseOver(mx, my)) return false;
        onClick(mx, my);
        return true;
    }

    public boolean mouseReleased(double mx, double my, int button) { return false; }
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) { return false; }
    public boolean mouseScrolled(double mx, double my, double h, double v) { return false; }
    public boolean charTyped(char c, int modifiers) { return false; }
    public boolean keyPressed(int key, int scanCode, int modifiers) { return false; }
    public void onClick(double mx, double my) { }

    public void render(GuiGraphics g, int mx, int my, float partial) {
        if (visible) renderWidget(g, mx, my, partial);
    }

    public void renderWidget(GuiGraphics g, int mx, int my, float partial) { }
}
