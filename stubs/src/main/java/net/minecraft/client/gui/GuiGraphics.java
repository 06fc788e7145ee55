// Stand-in for Minecraft's GUI drawing context (draws nothing; keeps the pose stack), for the stand-in host (stubs/).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() { return pose; }
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) { return x + font.width(text); }
    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) { return drawString(font, text.getString(), x, y, color, shadow); }
    public void renderFakeItem(ItemStack stack, int x, int y) { }
}
