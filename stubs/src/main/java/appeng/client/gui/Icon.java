// Stand-in for AE2's GUI icons, for the stand-in host (stubs/).
package appeng.client.gui;

import appeng.client.gui.style.Blitter;

public enum Icon {
    CLEAR, ARROW_UP, ARROW_DOWN, ARROW_RIGHT, SLOT_BACKGROUND, TOOLBAR_BUTTON_BACKGROUND;

    public Blitter getBlitter() { return Blitter.texture("guis/states.png"); }
}
