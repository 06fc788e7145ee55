/*
 * A wireless terminal item that binds to an encoder terminal when sneak-used on the block or cable
 * part, and later opens that terminal's encoder menu remotely. openRemote checks the binding, the
 * loaded target chunk, that the item's linked grid is the terminal's grid and the available power,
 * then opens an EncoderMenu on the terminal's editor with a WirelessAccess attached. stillBound
 * repeats the binding and grid checks for an open session. Each failure shows a translated
 * action-bar message keyed by its reason.
 */
package com.zaldavo.ae2mrp.encoder;

import appeng.api.parts.PartHelper;
import appeng.core.AEConfig;
import appeng.items.tools.powered.WirelessTerminalItem;

import com.zaldavo.ae2mrp.platform.EncoderHost;
import com.zaldavo.ae2mrp.platform.Platform;
import com.zaldavo.ae2mrp.platform.WirelessData;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class WirelessPatternTerminalItem extends WirelessTerminalItem {
    public WirelessPatternTerminalItem() {
        // Single-item stacks with battery capacity taken from the AE config.
        super(AEConfig.instance().getWirelessTerminalBattery(), new Item.Properties().stacksTo(1));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Only a sneak-use binds; any other use passes on to normal handling.
        if (player == null || !player.isShiftKeyDown()) return InteractionResult.PASS;
        // A terminal block at the position is tried first with side -1, then the part under the
        // click location on a cable bus.
        EncoderHost terminal = Platform.terminalAt(context.getLevel(), context.getClickedPos(), -1);
        if (terminal == null) {
            var cable = PartHelper.getPartHost(context.getLevel(), context.getClickedPos());
            if (cable != null) {
                Object part = cable.selectPartWorld(context.getClickLocation()).part;
                if (part instanceof EncoderHost host) terminal = host;
            }
        }
        if (terminal == null) return InteractionResult.PASS;
        if (!context.getLevel().isClientSide) {
            // The binding stores dimension, position and part side, and is written only on the
            // server.
            WirelessData.bind(context.getItemInHand(), GlobalPos.of(context.getLevel().dimension(), terminal.position()), terminal.partSide());
            player.displayClientMessage(Component.translatable("message.ae2mrp.terminal_bound"), true);
        }
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide) return InteractionResultHolder.success(stack);
        // The hand maps to an inventory slot, the selected hotbar slot or the offhand, so
        // openRemote can find the stack again.
        int slot = hand == InteractionHand.MAIN_HAND ? player.getInventory().selected : Inventory.SLOT_OFFHAND;
        return openRemote(player, slot) ? InteractionResultHolder.consume(stack) : InteractionResultHolder.fail(stack);
    }

    public boolean openRemote(Player player, int inventorySlot) {
        if (inventorySlot < 0 || inventorySlot >= player.getInventory().getContainerSize()) return false;
        ItemStack stack = player.getInventory().getItem(inventorySlot);
        // The stack must be this item, and opening happens only on a server level.
        if (!stack.is(this) || !(player.level() instanceof ServerLevel level)) return false;
        GlobalPos target = WirelessData.target(stack);
        if (target == null) return fail(player, "terminal_unbound");
        ServerLevel hostLevel = level.getServer().getLevel(target.dimension());
        // A target in an unloaded chunk is refused rather than loaded.
        if (hostLevel == null || !hostLevel.hasChunkAt(target.pos())) return fail(player, "terminal_unavailable");
        EncoderHost terminal = Platform.terminalAt(hostLevel, target.pos(), WirelessData.side(stack));
        if (terminal == null || !terminal.present()) return fail(player, "terminal_unavailable");
        var grid = getLinkedGrid(stack, player.level(), null);
        // The item's linked grid must be the same object as the terminal's active grid.
        if (grid == null || terminal.terminal().grid() != grid) return fail(player, "wrong_network");
        // At least 0.5 power must be available in the item.
        if (!hasPower(player, 0.5, stack)) return fail(player, "wireless_unavailable");
        WirelessAccess access = WirelessData.access(this, player, inventorySlot, stack, terminal);
        if (!access.valid()) return fail(player, "wireless_unavailable");

        return player.openMenu(new SimpleMenuProvider(
                (id, inventory, menuPlayer) -> {
                    // Reloads previews from the current carrier before the menu is built.
                    terminal.editor().readDraft();
                    EncoderMenu menu = new EncoderMenu(id, inventory, terminal.editor(), ContainerLevelAccess.create(hostLevel, target.pos()), terminal.terminal(), terminal);
                    menu.setWirelessAccess(access);
                    return menu;
                }, Component.translatable("item.ae2mrp.wireless_pattern_terminal"))).isPresent();
    }

    private boolean fail(Player player, String reason) {
        player.displayClientMessage(Component.translatable("message.ae2mrp." + reason), true);
        return false;
    }

    public boolean stillBound(Player player, int slot, ItemStack carrier, EncoderHost host) {
        GlobalPos target = WirelessData.target(carrier);
        // The identity check requires the same stack object in the same slot, so moving or
        // swapping the item ends the session.
        return player.isAlive() && !player.isSpectator() && player.getInventory().getItem(slot) == carrier && carrier.is(this)
                && target != null && target.dimension().equals(host.hostLevel().dimension()) && target.pos().equals(host.position())
                && WirelessData.side(carrier) == host.partSide() && host.present() && host.terminal().grid() != null
                && getLinkedGrid(carrier, player.level(), null) == host.terminal().grid();
    }
}
