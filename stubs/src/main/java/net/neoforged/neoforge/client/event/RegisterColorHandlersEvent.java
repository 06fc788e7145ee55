// Stand-in for NeoForge's colour handler registration events, for the stand-in host (stubs/).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;

public abstract class RegisterColorHandlersEvent extends Event {
    public static class Block extends RegisterColorHandlersEvent {
        private final BlockColors colors;
        public Block(BlockColors colors) { this.colors = colors; }
        public void register(BlockColor color, net.minecraft.world.level.block.Block... blocks) { colors.register(color, blocks); }
    }

    public static class Item extends RegisterColorHandlersEvent {
        private final ItemColors colors;
        public Item(ItemColors colors) { this.colors = colors; }
        public void register(ItemColor color, ItemLike... items) { colors.register(color, items); }
    }
}
