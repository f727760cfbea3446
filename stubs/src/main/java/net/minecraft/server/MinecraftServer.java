// Stand-in for Minecraft's integrated server: one level, its players and the server's task queue.
package net.minecraft.server;

import appeng.blockentity.networking.CableBusBlockEntity;
import appeng.me.Grid;

import java.util.ArrayDeque;
import java.util.LinkedHashSet;
import java.util.Queue;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class MinecraftServer {
    private final Level overworld = new Level(this);
    private final PlayerList playerList = new PlayerList();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public Level overworld() { return overworld; }
    public PlayerList getPlayerList() { return playerList; }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks, ticks each grid once, then lets every open menu send its changes. */
    public void tick() {
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        Set<Grid> grids = new LinkedHashSet<>();
        for (BlockEntity be : overworld.getBlockEntities()) {
            if (be instanceof CableBusBlockEntity bus && bus.getGrid() != null) grids.add(bus.getGrid());
        }
        grids.forEach(Grid::tick);
        for (ServerPlayer player : playerList.getPlayers()) {
            if (player.containerMenu != null) player.containerMenu.broadcastChanges();
        }
    }
}
