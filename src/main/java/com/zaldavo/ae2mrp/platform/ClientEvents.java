/*
 * Client-only mod-bus listeners. They tint the encoder block and its item with AE2's purple
 * variants chosen by tint index, and bind the encoder menu type to EncoderScreen so the client
 * opens that screen for it.
 */
package com.zaldavo.ae2mrp.platform;

import appeng.api.util.AEColor;

import com.zaldavo.ae2mrp.MrpMod;
import com.zaldavo.ae2mrp.client.EncoderScreen;
import com.zaldavo.ae2mrp.encoder.EncoderMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(modid = MrpMod.ID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientEvents {
    @SubscribeEvent
    public static void blockColors(RegisterColorHandlersEvent.Block event) {
        // The tint index alone picks the purple shade for each tinted model face. State, level and
        // position are ignored, so every placed encoder looks the same.
        event.register((state, level, pos, tint) -> AEColor.PURPLE.getVariantByTintIndex(tint), MrpMod.ENCODER.get());
    }

    @SubscribeEvent
    public static void itemColors(RegisterColorHandlersEvent.Item event) {
        event.register((stack, tint) -> AEColor.PURPLE.getVariantByTintIndex(tint), MrpMod.ENCODER_ITEM.get());
    }

    @SubscribeEvent
    public static void setup(RegisterMenuScreensEvent event) {
        // Without this binding the client would have no screen to show when the server opens the
        // encoder menu.
        event.register(
                MrpMod.MENU.get(),
                (EncoderMenu menu, Inventory player, Component title) -> new EncoderScreen(menu, player, title)
        );
    }
}
