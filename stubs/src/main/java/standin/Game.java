// The stand-in host's integrated game: one server with its player and the client joined by an in-memory connection.
package standin;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class Game {
    public final MinecraftServer server;
    public final ServerPlayer player;
    public final Minecraft client = Minecraft.getInstance();

    private Game(Path gameDir) {
        try {
            Loader.load();
            Loader.loadServerConfigs(gameDir);
        } catch (Exception e) {
            throw new IllegalStateException("The mods did not load", e);
        }
        server = new MinecraftServer();
        player = new ServerPlayer(server.overworld());
        server.players.add(player);
        client.level = new ClientLevel(Level.OVERWORLD);
        client.player = new LocalPlayer(client.level, player);
        client.gameMode = new MultiPlayerGameMode(client);
        client.setScreen(null);
    }

    /** Starts a new world, its server settings read from gameDir/config. */
    public static Game start(Path gameDir) { return new Game(gameDir); }
    public static Game start() { return start(Path.of(".")); }

    public ServerLevel overworld() { return server.overworld(); }

    public void tick(int times) { for (int i = 0; i < times; i++) server.tick(); }

    /** The player right-clicks the given face of the block at pos, at the face's centre. */
    public InteractionResult use(BlockPos pos, Direction face) {
        Vec3 at = new Vec3(pos.getX() + 0.5 + face.getStepX() * 0.5, pos.getY() + 0.5 + face.getStepY() * 0.5, pos.getZ() + 0.5 + face.getStepZ() * 0.5);
        return player.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(at, pos));
    }
}
