// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the one client: player, world, crosshair, and tasks run on the game thread.
package net.minecraft;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class class_310 implements Executor {
    private static final class_310 INSTANCE = new class_310();

    public volatile class_746 field_1724;
    public volatile class_638 field_1687;
    public class_239 field_1765;
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static class_310 method_1551() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the tasks handed to execute, on the game thread, once a tick. */
    public void method_5383() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }
}
