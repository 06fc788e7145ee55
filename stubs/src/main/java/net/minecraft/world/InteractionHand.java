// Stand-in for Minecraft's hands, for the stand-in host (stubs/).
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND }
