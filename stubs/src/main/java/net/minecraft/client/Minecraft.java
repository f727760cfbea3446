// Stand-in for Minecraft's client: the open screen, the client player and the client's task queue.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    /** The scaled window size that screens are laid out in. */
    public static final int WIDTH = 427, HEIGHT = 240;
    private static final Minecraft INSTANCE = new Minecraft();

    public Screen screen;
    public Player player;
    public final Font font = new Font();
    private MinecraftServer server;
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, WIDTH, HEIGHT);
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public MinecraftServer getSingleplayerServer() {
        return server;
    }

    /** Joins the integrated server as the given client player. */
    public void join(MinecraftServer server, Player player) {
        this.server = server;
        this.player = player;
        this.screen = null;
        tasks.clear();
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the tasks queued before this tick; tasks they queue wait for the next one. */
    public void tick() {
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
    }
}
