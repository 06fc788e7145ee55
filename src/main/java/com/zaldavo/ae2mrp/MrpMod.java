/*
 * Registers the mod's items, encoder block, block entity, menu, creative tab and data component,
 * then wires them into AE2 during startup. Every entry is declared through a DeferredRegister
 * whose Supplier only resolves after the constructor attaches that register to the mod event bus.
 * The constructor also registers a server config and links the wireless terminal item into AE2's
 * grid-linking handler. It exposes the block entity's terminal field as an in-world grid node host
 * and installs a pattern decoder that turns encoded composite pattern stacks into pattern details
 * through Platform.control.
 */
package com.zaldavo.ae2mrp;

import appeng.api.AECapabilities;
import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.IPatternDetailsDecoder;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.features.GridLinkables;
import appeng.api.stacks.AEItemKey;
import appeng.items.parts.PartItem;
import appeng.items.tools.powered.WirelessTerminalItem;

import com.zaldavo.ae2mrp.encoder.EncoderMenu;
import com.zaldavo.ae2mrp.platform.EncoderBlock;
import com.zaldavo.ae2mrp.platform.EncoderBlockEntity;
import com.zaldavo.ae2mrp.platform.EncoderPart;
import com.zaldavo.ae2mrp.platform.PlannerConfig;
import com.zaldavo.ae2mrp.platform.Platform;
import com.zaldavo.ae2mrp.platform.WirelessItem;

import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(MrpMod.ID)
public final class MrpMod {
    public static final String ID = "ae2mrp";
    /**
     * Each register collects suppliers until register(bus) runs in the constructor, so calling
     * get() on any Supplier field below before registration has happened does not yield the entry.
     */
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, ID);
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, ID);
    private static final DeferredRegister<BlockEntityType<?>> ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, ID);
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, ID);
    private static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, ID);
    private static final DeferredRegister<DataComponentType<?>> COMPONENTS = DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, ID);

    public static final Supplier<Item> BLANK = ITEMS.register("blank_composite_pattern", () -> new Item(new Item.Properties()));
    public static final Supplier<WirelessItem> WIRELESS = ITEMS.register("wireless_pattern_terminal", WirelessItem::new);
    /**
     * Encoded composite patterns are limited to a stack size of one.
     */
    public static final Supplier<Item> ENCODED = ITEMS.register("encoded_composite_pattern", () -> new Item(new Item.Properties().stacksTo(1)));
    public static final Supplier<EncoderBlock> ENCODER = BLOCKS.register("composite_pattern_encoder", EncoderBlock::new);
    /**
     * The item form is an AE2 PartItem that places EncoderPart. It shares the id
     * composite_pattern_encoder with the block, block entity type and menu, which is allowed
     * because each lives in a different registry.
     */
    public static final Supplier<Item> ENCODER_ITEM = ITEMS.register("composite_pattern_encoder", () -> new PartItem<>(new Item.Properties(), EncoderPart.class, EncoderPart::new));
    /**
     * The block entity type is valid only on the ENCODER block, and build(null) supplies no
     * data-fixer type.
     */
    public static final Supplier<BlockEntityType<EncoderBlockEntity>> ENTITY = ENTITIES.register(
        "composite_pattern_encoder",
        () -> BlockEntityType.Builder.of(EncoderBlockEntity::new, ENCODER.get()).build(null)
    );
    public static final Supplier<MenuType<EncoderMenu>> MENU = MENUS.register(
        "composite_pattern_encoder",
        () -> new MenuType<>(EncoderMenu::new, FeatureFlags.DEFAULT_FLAGS)
    );
    /**
     * The creative tab uses the encoder item as its icon and lists the four items in the order
     * accepted below.
     */
    public static final Supplier<CreativeModeTab> TAB = TABS.register("patterns", () -> CreativeModeTab.builder()
        .title(Component.translatable("itemGroup." + ID + ".patterns"))
        .icon(() -> new ItemStack(ENCODER_ITEM.get()))
        .displayItems((parameters, output) -> {
            output.accept(ENCODER_ITEM.get());
            output.accept(WIRELESS.get());
            output.accept(BLANK.get());
            output.accept(ENCODED.get());
        }).build());
    /**
     * The component holds a raw CompoundTag. It is saved with the NBT codec and synchronized to
     * clients with the compound-tag stream codec.
     */
    public static final Supplier<DataComponentType<CompoundTag>> CONFIGURATION = COMPONENTS.register(
        "composite_configuration", () -> DataComponentType.<CompoundTag>builder()
            .persistent(CompoundTag.CODEC).networkSynchronized(ByteBufCodecs.COMPOUND_TAG).build());

    public MrpMod(IEventBus bus, ModContainer container) {
        // The server config is stored in a file named ae2mrp-server.toml.
        container.registerConfig(ModConfig.Type.SERVER, PlannerConfig.SPEC, ID + "-server.toml");
        ITEMS.register(bus); BLOCKS.register(bus); ENTITIES.register(bus); MENUS.register(bus); COMPONENTS.register(bus); TABS.register(bus);
        // enqueueWork defers the AE2 registration to the main thread after the parallel setup
        // phase, because AE2's registries are not accessed concurrently here.
        bus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(() -> GridLinkables.register(WIRELESS.get(), WirelessTerminalItem.LINKABLE_HANDLER)));
        // AE2 finds the grid node of a placed encoder block through this capability, which returns
        // the block entity's terminal field.
        bus.addListener((RegisterCapabilitiesEvent event) -> event.registerBlockEntity(
            AECapabilities.IN_WORLD_GRID_NODE_HOST, ENTITY.get(), (blockEntity, context) -> blockEntity.terminal
        ));
        // A decoder is registered so AE2 recognises encoded composite patterns anywhere it decodes
        // patterns, such as in crafting providers.
        bus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(() -> PatternDetailsHelper.registerDecoder(new IPatternDetailsDecoder() {
            public boolean isEncodedPattern(ItemStack stack) { return stack.is(ENCODED.get()); }
            public IPatternDetails decodePattern(AEItemKey key, Level level) {
                ItemStack stack = key.toStack();
                // The item type is checked again here because decodePattern receives an arbitrary
                // key; any other item yields null.
                if (!stack.is(ENCODED.get())) return null;
                // Platform.control rejects bad pattern data with IllegalArgumentException. Mapping
                // that exception to null makes AE2 treat the stack as not a pattern instead of
                // failing.
                try { return Platform.control(stack, level); } catch (IllegalArgumentException invalid) { return null; }
            }
        })));
    }
}
