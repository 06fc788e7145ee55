// Stand-in for Minecraft's container change listener, for the stand-in host (stubs/).
package net.minecraft.world;

public interface ContainerListener {
    void containerChanged(Container container);
}
