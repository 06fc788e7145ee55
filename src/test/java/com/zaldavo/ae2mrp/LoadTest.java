/*
 * Checks that the mod registers into the test host: its items, block, block entity, menu, data
 * component and creative tab under the mod's namespace. It also checks the default planner
 * backend, the client screen and the item tint, and how AE2 treats the blank composite and the
 * wireless terminal. Last, it places an encoder and confirms that its terminal is the block's grid
 * node host and that the crafting service of that grid is a CompositeServiceAccess.
 */
package com.zaldavo.ae2mrp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.AECapabilities;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.features.GridLinkables;
import appeng.api.util.AEColor;

import com.zaldavo.ae2mrp.core.PlannerBackend;
import com.zaldavo.ae2mrp.pattern.CompositeServiceAccess;
import com.zaldavo.ae2mrp.platform.EncoderBlockEntity;
import com.zaldavo.ae2mrp.platform.PlannerConfig;

import java.util.List;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.Game;
import standin.Loader;

class LoadTest {
    /**
     * Builds an id in the mod's namespace, which every registry lookup below uses.
     */
    private static ResourceLocation id(String path) { return ResourceLocation.fromNamespaceAndPath(MrpMod.ID, path); }

    @Test
    void theModLoadsIntoTheHost() throws Exception {
        Game game = Game.start();
        assertSame(MrpMod.BLANK.get(), BuiltInRegistries.ITEM.get(id("blank_composite_pattern")));
        assertSame(MrpMod.ENCODED.get(), BuiltInRegistries.ITEM.get(id("encoded_composite_pattern")));
        assertSame(MrpMod.ENCODER_ITEM.get(), BuiltInRegistries.ITEM.get(id("composite_pattern_encoder")));
        assertSame(MrpMod.WIRELESS.get(), BuiltInRegistries.ITEM.get(id("wireless_pattern_terminal")));
        assertSame(MrpMod.ENCODER.get(), BuiltInRegistries.BLOCK.get(id("composite_pattern_encoder")));
        assertSame(MrpMod.ENTITY.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id("composite_pattern_encoder")));
        assertSame(MrpMod.MENU.get(), BuiltInRegistries.MENU.get(id("composite_pattern_encoder")));
        assertSame(MrpMod.CONFIGURATION.get(), BuiltInRegistries.DATA_COMPONENT_TYPE.get(id("composite_configuration")));
        // The patterns tab lists exactly these four items, in this order.
        assertEquals(List.of(MrpMod.ENCODER_ITEM.get(), MrpMod.WIRELESS.get(), MrpMod.BLANK.get(), MrpMod.ENCODED.get()),
                BuiltInRegistries.CREATIVE_MODE_TAB.get(id("patterns")).getDisplayItems().stream().map(ItemStack::getItem).toList());
        // This world starts without the config file that Fixtures.game writes, so the backend is
        // its default, AE2.
        assertEquals(PlannerBackend.AE2, PlannerConfig.BACKEND.get());
        assertTrue(MenuScreens.has(MrpMod.MENU.get()));
        var loaded = Loader.load();
        // The encoder item's tint index 1 gives purple's variant for that index.
        assertEquals(AEColor.PURPLE.getVariantByTintIndex(1), loaded.itemColors().getColor(new ItemStack(MrpMod.ENCODER_ITEM.get()), 1));

        ItemStack blank = new ItemStack(MrpMod.BLANK.get());
        // A blank composite is not an AE2 encoded pattern, and decoding it gives null.
        assertFalse(PatternDetailsHelper.isEncodedPattern(blank));
        assertNull(PatternDetailsHelper.decodePattern(blank, game.overworld()));
        assertNotNull(GridLinkables.get(MrpMod.WIRELESS.get()));

        BlockPos pos = new BlockPos(0, 64, 0);
        EncoderBlockEntity encoder = Fixtures.placeEncoder(game, pos);
        // The same terminal object answers the grid node host capability on the block's up face.
        assertSame(encoder.terminal, AECapabilities.IN_WORLD_GRID_NODE_HOST.getCapability(game.overworld(), pos, Direction.UP));
        assertInstanceOf(CompositeServiceAccess.class, encoder.terminal.grid().getCraftingService());
    }
}
