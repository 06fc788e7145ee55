// Stand-in for Minecraft's key binding, bound to a mouse button here, for the stand-in host (stubs/).
package net.minecraft.client;

public class KeyMapping {
    private final int mouseButton;

    public KeyMapping(String name, int mouseButton) {
        this.mouseButton = mouseButton;
    }

    public boolean matchesMouse(int button) { return button == mouseButton; }
}
