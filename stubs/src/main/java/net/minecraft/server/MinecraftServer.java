// Stand-in for Minecraft's server: its thread, levels by dimension, players and ticks, for the stand-in host (stubs/).
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Thread thread = Thread.currentThread();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    public final List<ServerPlayer> players = new ArrayList<>();

    /** The server thread is the thread that starts the server. */
    public MinecraftServer() {
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public boolean isSameThread() { return Thread.currentThread() == thread; }
    /** Runs the task on the server thread at the start of the next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    public void tick() {
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        for (ServerPlayer player : List.copyOf(players)) player.tick();
    }
}
