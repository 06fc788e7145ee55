// Stand-in for Minecraft's screen, for the stand-in host (stubs/).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;
    public final List<AbstractWidget> renderables = new ArrayList<>();
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;

    /**
     * The title is dropped here, while Minecraft's screen keeps it for getTitle.
     */
    protected Screen(Component title) { }

    /** Opening or resizing: the screen takes the window's scaled size and lays itself out anew. */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        clearWidgets();
        init();
    }

    protected void init() { }
    public void resize(Minecraft minecraft, int width, int height) { init(minecraft, width, height); }
    public void removed() { }

    public List<AbstractWidget> children() { return children; }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected void clearWidgets() {
        renderables.clear();
        children.clear();
        focused = null;
    }

    public void setFocused(AbstractWidget widget) {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        for (AbstractWidget widget : renderables) widget.render(g, mouseX, mouseY, partial);
    }

    /** The first child that takes the click gets the focus. */
    public boolean mouseClicked(double x, double y, int button) {
        for (AbstractWidget child : children)
            if (child.mouseClicked(x, y, button)) {
                setFocused(child);
                return true;
            }
        return false;
    }

    public boolean mouseReleased(double x, double y, int button) {
        return focused != null && focused.mouseReleased(x, y, button);
    }

    public boolean mouseDragged(double x, double y, int button, double dx, double dy) {
        return focused != null && focused.mouseDragged(x, y, button, dx, dy);
    }

    public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
        for (AbstractWidget child : children)
            if (child.isMouseOver(x, y) && child.mouseScrolled(x, y, horizontal, vertical)) return true;
        return false;
    }

    public boolean charTyped(char c, int modifiers) { return focused != null && focused.charTyped(c, modifiers); }

    /**
     * Unlike Minecraft's screen, Escape does not close the screen and Tab does not move the focus:
     * every key goes only to the focused widget.
     */
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        return focused != null && focused.keyPressed(key, scanCode, modifiers);
    }
}
