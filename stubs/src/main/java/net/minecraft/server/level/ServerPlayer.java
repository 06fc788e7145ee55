// Stand-in for Minecraft's server player: opens menus on both sides and takes the client's actions, for the stand-in host (stubs/).
package net.minecraft.server.level;

import java.util.OptionalInt;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayer extends Player {
    /** The other end of the in-memory connection. */
    public LocalPlayer client;
    private int containerCounter;

    public ServerPlayer(ServerLevel level) { super(level); }

    /** Builds the server menu, then the client's copy and its screen, and sends the menu's contents. */
    @Override public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        if (client != null) client.openRemote(menu, provider.getDisplayName());
        menu.sendAllDataToRemote();
        return OptionalInt.of(containerCounter);
    }

    @Override public void closeContainer() {
        super.closeContainer();
        if (client != null) client.closeRemote();
    }

    /** One server tick: the open menu syncs, and closes once it is no longer valid. */
    public void tick() {
        if (containerMenu == null) return;
        containerMenu.broadcastChanges();
        if (!containerMenu.stillValid(this)) closeContainer();
    }

    /** A right click on a block: the block acts first unless the player sneaks with something in hand, then the item. */
    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = getItemInHand(hand);
        BlockState state = level().getBlockState(hit.getBlockPos());
        if (state != null && !(isShiftKeyDown() && !stack.isEmpty())) {
            InteractionResult result = state.useWithoutItem(level(), this, hit);
            if (result.consumesAction()) return result;
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().useOn(new UseOnContext(this, hand, hit));
    }

    /** A right click in the air. */
    public InteractionResultHolder<ItemStack> useItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        return stack.isEmpty() ? InteractionResultHolder.pass(stack) : stack.getItem().use(level(), this, hand);
    }
}
