// Stand-in for Minecraft's synced menu integer, for the stand-in host (stubs/).
package net.minecraft.world.inventory;

public abstract class DataSlot {
    public abstract int get();
    public abstract void set(int value);
}
