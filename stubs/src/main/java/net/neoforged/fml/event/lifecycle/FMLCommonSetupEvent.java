// Stand-in for FML's common setup event with its deferred work queue, for the stand-in host (stubs/).
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> queue = new ArrayList<>();
    private final List<CompletableFuture<Void>> futures = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable work) {
        CompletableFuture<Void> future = CompletableFuture.runAsync(work, queue::add);
        futures.add(future);
        return future;
    }

    /** Host side: runs the queued work on this thread once every mod saw the event; a failure fails the load. */
    public void runQueuedWork() {
        queue.forEach(Runnable::run);
        futures.forEach(CompletableFuture::join);
    }
}
