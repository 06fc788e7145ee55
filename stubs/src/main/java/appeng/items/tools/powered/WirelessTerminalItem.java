// Stand-in for AE2's wireless terminal item (stored power, link to an access point), for the stand-in host (stubs/).
package appeng.items.tools.powered;

import appeng.api.features.IGridLinkableHandler;
import appeng.api.networking.IGrid;
import appeng.blockentity.networking.WirelessAccessPointBlockEntity;

import com.mojang.serialization.Codec;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class WirelessTerminalItem extends Item {
    private static final DataComponentType<Double> STORED_ENERGY = component("stored_energy",
        Codec.LONG.xmap(Double::longBitsToDouble, Double::doubleToRawLongBits));
    private static final DataComponentType<GlobalPos> LINK_TARGET = component("wireless_link_target", GlobalPos.CODEC);
    /** Links a terminal to the access point at a position; the terminal's network is that access point's. */
    public static final IGridLinkableHandler LINKABLE_HANDLER = new IGridLinkableHandler() {
        @Override public boolean canLink(ItemStack stack) { return stack.getItem() instanceof WirelessTerminalItem; }
        @Override public void link(ItemStack stack, GlobalPos pos) { stack.set(LINK_TARGET, pos); }
    };
    private final double battery;

    public WirelessTerminalItem(double batteryCapacity, Item.Properties properties) {
        super(properties);
        battery = batteryCapacity;
    }

    private static <T> DataComponentType<T> component(String id, Codec<T> codec) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.fromNamespaceAndPath("ae2", id),
            DataComponentType.<T>builder().persistent(codec).build());
    }

    public double getAECurrentPower(ItemStack stack) { return stack.getOrDefault(STORED_ENERGY, 0.0); }

    /** Charges the stack as AE2's charger does; returns the part that did not fit. */
    public double injectAEPower(ItemStack stack, double amount) {
        double stored = getAECurrentPower(stack), added = Math.min(amount, battery - stored);
        stack.set(STORED_ENERGY, stored + added);
        return amount - added;
    }

    /** Takes up to amount out of the stack; returns what was taken. */
    public double extractAEPower(ItemStack stack, double amount) {
        double stored = getAECurrentPower(stack), taken = Math.min(amount, stored);
        stack.set(STORED_ENERGY, stored - taken);
        return taken;
    }

    public boolean hasPower(Player player, double amount, ItemStack stack) { return getAECurrentPower(stack) >= amount; }

    /** The network of the access point the stack is linked to; null if unlinked, unloaded or gone. */
    public IGrid getLinkedGrid(ItemStack stack, Level level, Player player) {
        GlobalPos target = stack.get(LINK_TARGET);
        Level there = target == null || level.getServer() == null ? null : level.getServer().getLevel(target.dimension());
        return there != null && there.getBlockEntity(target.pos()) instanceof WirelessAccessPointBlockEntity ap ? ap.grid() : null;
    }
}
