// Stand-in for AE2's text field, for the stand-in host (stubs/).
package appeng.client.gui.widgets;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class AETextField extends EditBox {
    public AETextField(Font font, int x, int y, int width, int height) { super(font, x, y, width, height, Component.empty()); }
}
