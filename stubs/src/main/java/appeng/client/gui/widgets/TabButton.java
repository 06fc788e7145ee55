// Stand-in for AE2's tab button, for the stand-in host (stubs/).
package appeng.client.gui.widgets;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class TabButton extends Button {
    public TabButton(Component message, Button.OnPress onPress) { super(0, 0, 22, 22, message, onPress); }

    public void setSelected(boolean selected) { }
}
