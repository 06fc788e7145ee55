// Stand-in for Minecraft's item-used-on-a-block context, for the stand-in host (stubs/).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class UseOnContext {
    private final Player player;
    private final InteractionHand hand;
    private final BlockHitResult hit;

    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hit) {
        this.player = player;
        this.hand = hand;
        this.hit = hit;
    }

    public Player getPlayer() { return player; }
    public Level getLevel() { return player.level(); }
    /**
     * Reads the hand on each call; Minecraft's context keeps the stack held when it was made.
     */
    public ItemStack getItemInHand() { return player.getItemInHand(hand); }
    public BlockPos getClickedPos() { return hit.getBlockPos(); }
    public Vec3 getClickLocation() { return hit.getLocation(); }
}
