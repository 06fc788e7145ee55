// Stand-in for Minecraft's slot click kinds, for the stand-in host (stubs/).
package net.minecraft.world.inventory;

public enum ClickType { PICKUP, QUICK_MOVE, SWAP, CLONE }
