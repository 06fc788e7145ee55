// Stand-in for Minecraft's interaction result, for the stand-in host (stubs/).
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL;

    public static InteractionResult sidedSuccess(boolean clientSide) { return clientSide ? SUCCESS : CONSUME; }
    public boolean consumesAction() { return this == SUCCESS || this == CONSUME; }
}
