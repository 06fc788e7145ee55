// Stand-in for Minecraft's block tint table, for the stand-in host (stubs/).
package net.minecraft.client.color.block;

import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.world.level.block.Block;

public class BlockColors {
    private final Map<Block, BlockColor> colors = new IdentityHashMap<>();

    public void register(BlockColor color, Block... blocks) {
        for (Block block : blocks) colors.put(block, color);
    }
}
