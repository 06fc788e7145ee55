// Stand-in for AE2's texture blitter (no renderer: blit draws nothing), for the stand-in host (stubs/).
package appeng.client.gui.style;

import net.minecraft.client.gui.GuiGraphics;

public class Blitter {
    public static Blitter texture(String file) { return new Blitter(); }

    public Blitter src(int x, int y, int width, int height) { return this; }
    public Blitter dest(int x, int y) { return this; }
    public Blitter dest(int x, int y, int width, int height) { return this; }
    public Blitter opacity(float opacity) { return this; }
    public void blit(GuiGraphics g) { }
}
