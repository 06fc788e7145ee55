// Stand-in for Minecraft's client options (key bindings), for the stand-in host (stubs/).
package net.minecraft.client;

public class Options {
    /** Pick block: the middle mouse button. */
    public final KeyMapping keyPickItem = new KeyMapping("key.pickItem", 2);
}
