package com.zaldavo.ae2mrp;

import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.stacks.AEItemKey;
import appeng.api.networking.crafting.CalculationStrategy;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.GenericStack;
import appeng.block.crafting.NodeBlock;
import appeng.blockentity.crafting.NodeBlockEntity;

import com.zaldavo.ae2mrp.core.DistributionMode;
import com.zaldavo.ae2mrp.encoder.EncoderMenu;
import com.zaldavo.ae2mrp.platform.EncoderBlockEntity;

import java.util.List;
import java.util.concurrent.Future;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import standin.Game;

/** Setup the tests share: patterns, an encoder in the world, and a player's clicks in its menu. */
final class Fixtures {
    private Fixtures() { }

    /** An AE2 processing pattern: `count` of `input` make `made` of `output`. */
    static ItemStack processing(Item input, int count, Item output, int made) {
        return PatternDetailsHelper.encodeProcessingPattern(List.of(new GenericStack(AEItemKey.of(input), count)),
                List.of(new GenericStack(AEItemKey.of(output), made)));
    }

    static EncoderBlockEntity placeEncoder(Game game, BlockPos pos) {
        game.overworld().setBlockAndUpdate(pos, MrpMod.ENCODER.get().defaultBlockState());
        game.tick(1);
        return (EncoderBlockEntity) game.overworld().getBlockEntity(pos);
    }

    /** The player walks up to the block at pos and uses it; returns the client's copy of the menu that opened. */
    static EncoderMenu open(Game game, BlockPos pos) {
        game.player.setPos(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5);
        game.use(pos, Direction.UP);
        return (EncoderMenu) game.client.player.containerMenu;
    }

    static EncoderMenu serverMenu(Game game) { return (EncoderMenu) game.player.containerMenu; }

    static void click(Game game, int slot, int button, ClickType type) {
        game.client.gameMode.handleInventoryMouseClick(game.client.player.containerMenu.containerId, slot, button, type, game.client.player);
    }

    static void button(Game game, int id) {
        game.client.gameMode.handleInventoryButtonClick(game.client.player.containerMenu.containerId, id);
    }

    /** The stack goes into the first hotbar slot (menu slot 37), and the player clicks it into menu slot `target`. */
    static void put(Game game, ItemStack stack, int target) {
        game.player.getInventory().setItem(0, stack);
        game.tick(1);
        click(game, 37, 0, ClickType.PICKUP);
        click(game, target, 0, ClickType.PICKUP);
    }

    /** At the open encoder: the sources go into slots 0.., a blank composite into the carrier slot, the weights and mode are set and encode is pressed. */
    static void encode(Game game, DistributionMode mode, int[] weights, ItemStack... sources) {
        for (int i = 0; i < sources.length; i++) put(game, sources[i], i);
        put(game, new ItemStack(MrpMod.BLANK.get()), 8);
        for (int i = 0; i < weights.length; i++) {
            button(game, 101 + i);
            button(game, weights[i]);
        }
        button(game, mode == DistributionMode.STRICT ? 121 : 122);
        button(game, 120);
    }

    /** Encodes a composite at the encoder at pos and returns it, taken out of the result slot. */
    static ItemStack composite(Game game, BlockPos pos, DistributionMode mode, int[] weights, ItemStack... sources) {
        open(game, pos);
        encode(game, mode, weights, sources);
        ItemStack result = serverMenu(game).getSlot(9).getItem().copy();
        serverMenu(game).getSlot(9).set(ItemStack.EMPTY);
        game.player.closeContainer();
        return result;
    }

    /** A pattern provider, storage or emitter placed at pos; its grid node is made at the next tick. */
    static NodeBlockEntity place(Game game, BlockPos pos, NodeBlock block) {
        game.overworld().setBlockAndUpdate(pos, block.defaultBlockState());
        game.tick(1);
        return (NodeBlockEntity) game.overworld().getBlockEntity(pos);
    }

    /** The player opens the encoder at pos, clicks the composite into registration slot 46 and closes it. */
    static void register(Game game, BlockPos pos, ItemStack composite) {
        open(game, pos);
        put(game, composite, 46);
        game.player.closeContainer();
    }

    /** The encoder's network plans amount of item, asked on the server thread as a terminal does. */
    static Future<ICraftingPlan> plan(Game game, EncoderBlockEntity encoder, Item item, long amount, CalculationStrategy strategy) {
        return encoder.terminal.grid().getCraftingService().beginCraftingCalculation(game.overworld(),
                () -> IActionSource.ofMachine(encoder), AEItemKey.of(item), amount, strategy);
    }

    /** A new world whose server config (dir/config/ae2mrp-server.toml) sets the planner backend, as a person edits it. */
    static Game game(java.nio.file.Path dir, String backend) throws java.io.IOException {
        java.nio.file.Files.createDirectories(dir.resolve("config"));
        java.nio.file.Files.writeString(dir.resolve("config/ae2mrp-server.toml"), "plannerBackend = \"" + backend + "\"\n");
        return Game.start(dir);
    }

    /** A cable bus at pos; the player uses the encoder part item on its top face and gets the part placed there. */
    static com.zaldavo.ae2mrp.platform.EncoderPart placePart(Game game, BlockPos pos) {
        game.overworld().setBlockAndUpdate(pos, appeng.blockentity.networking.CableBusBlockEntity.BLOCK.defaultBlockState());
        game.tick(1);
        game.player.getInventory().setItem(0, new ItemStack(MrpMod.ENCODER_ITEM.get()));
        game.player.setPos(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5);
        game.use(pos, Direction.UP);
        return (com.zaldavo.ae2mrp.platform.EncoderPart) appeng.api.parts.PartHelper.getPart(game.overworld(), pos, Direction.UP);
    }

    /** A pattern provider at pos holding the given patterns, in the world after one tick. */
    static appeng.blockentity.crafting.PatternProviderBlockEntity patternProvider(Game game, BlockPos pos, ItemStack... patterns) {
        game.overworld().setBlockAndUpdate(pos, appeng.block.crafting.NodeBlock.PATTERN_PROVIDER.defaultBlockState());
        var provider = (appeng.blockentity.crafting.PatternProviderBlockEntity) game.overworld().getBlockEntity(pos);
        for (int i = 0; i < patterns.length; i++) provider.patterns.setItem(i, patterns[i]);
        game.tick(1);
        return provider;
    }

    /** A cable bus at pos with an encoder part on its top face and a wireless access point east of it, all one network. */
    static void partNetwork(Game game, BlockPos pos) {
        game.overworld().setBlockAndUpdate(pos, appeng.blockentity.networking.CableBusBlockEntity.BLOCK.defaultBlockState());
        game.overworld().setBlockAndUpdate(pos.relative(Direction.EAST), appeng.block.crafting.NodeBlock.WIRELESS_ACCESS_POINT.defaultBlockState());
        game.tick(1);
        game.player.getInventory().setItem(0, new ItemStack(MrpMod.ENCODER_ITEM.get()));
        game.use(pos, Direction.UP);
    }

    /** A wireless pattern terminal in hotbar slot 0, linked by using the access point at ap with it, charged with `power`. */
    static ItemStack wirelessTerminal(Game game, BlockPos ap, double power) {
        ItemStack stack = new ItemStack(MrpMod.WIRELESS.get());
        game.player.getInventory().setItem(0, stack);
        game.use(ap, Direction.UP);
        MrpMod.WIRELESS.get().injectAEPower(stack, power);
        return stack;
    }

    /** The translation key of the newest message the player was shown. */
    static String lastMessage(Game game) { return game.player.messages.get(game.player.messages.size() - 1).key(); }
}
