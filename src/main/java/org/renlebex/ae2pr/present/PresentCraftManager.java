/*
 * Runs present crafting jobs for one terminal part and acts as their AE2 crafting requester.
 * enqueue adds one job per copy, and tick moves queued jobs into the active list, ticks each one,
 * drops finished ones and forgets CPUs that are idle and tied to no link. Jobs get CPUs through
 * tryClaimCpu, which applies the thread-mode limit, and register each submitted link so that
 * insertCraftedItems and jobStateChange can route output and end-of-craft events back to the right
 * entry and free its CPU.
 */
package org.renlebex.ae2pr.present;

import appeng.api.config.Actionable;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.ICraftingCPU;
import appeng.api.networking.crafting.ICraftingLink;
import appeng.api.networking.crafting.ICraftingRequester;
import appeng.api.networking.crafting.ICraftingSimulationRequester;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;

import com.google.common.collect.ImmutableSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.Level;

import org.renlebex.ae2pr.part.PresentTerminalPart;

public class PresentCraftManager implements ICraftingRequester, ICraftingSimulationRequester {

    /**
     * Serves as the machine action source and supplies the grid node that AE2 acts through.
     */
    private final PresentTerminalPart host;

    public enum ThreadMode { AUTO, LEAVE_FREE, OCCUPY }
    private ThreadMode mode = ThreadMode.AUTO;
    /**
     * Never negative, since setThreadSettings clamps it at zero.
     */
    private int amount = 0;

    /**
     * Queued jobs join active at the start of the next tick that has a grid.
     */
    private final Deque<PresentCraftJob> queue = new ArrayDeque<>();
    private final List<PresentCraftJob> active = new ArrayList<>();

    /**
     * One entry per running submitted craft; its keys are what getRequestedJobs reports to AE2.
     */
    private final Map<ICraftingLink, LinkEntry> links = new HashMap<>();
    /**
     * CPUs counted against the limit: claimed before each submit, and released when a submit
     * fails, when an entry is fully delivered or when its link ends.
     */
    private final Set<ICraftingCPU> occupiedCpus = new HashSet<>();

    private record LinkEntry(PresentCraftJob job, PresentCraftJob.Entry entry, ICraftingCPU cpu) {}

    public PresentCraftManager(PresentTerminalPart host) { this.host = host; }

    /**
     * A copies value of zero or less adds nothing; each copy gets its own job and entries but
     * shares the same package object.
     */
    public void enqueue(PresentPackage pack, int copies, UUID playerId, HolderLookup.Provider registries) {
        for (int i = 0; i < copies; i++) {
            queue.add(new PresentCraftJob(pack, playerId, registries));
        }
    }

    public void tick(Level level, IGrid grid) {
        // Without a grid nothing runs, not even the move of queued jobs into active.
        if (grid == null) return;

        while (!queue.isEmpty()) active.add(queue.poll());

        for (PresentCraftJob job : active) {
            job.tick(level, grid, this, host);
        }

        // Finished jobs are removed after the loop, so the list is never changed while it is being
        // iterated.
        active.removeIf(PresentCraftJob::isFinished);

        // Clean up CPUs held by dead refs (no link, not busy)
        if (!occupiedCpus.isEmpty()) {
            Set<ICraftingCPU> stillReferenced = new HashSet<>();
            for (LinkEntry le : links.values()) stillReferenced.add(le.cpu());
            // Only idle CPUs that no link refers to are forgotten; busy ones stay counted even
            // when no link refers to them.
            occupiedCpus.removeIf(cpu -> !cpu.isBusy() && !stillReferenced.contains(cpu));
        }
    }

    public int getTotalCpus(IGrid grid) {
        if (grid == null) return 0;
        return grid.getCraftingService().getCpus().size();
    }

    /**
     * Вычисляет лимит одновременно-работающих CPU по данным из UI:
     *  - AUTO  = все CPU,
     *  - LEAVE_FREE = total - amount (оставить amount свободных),
     *  - OCCUPY = amount (занять ровно amount).
     */
    private int getCpuLimit(IGrid grid) {
        int total = getTotalCpus(grid);
        return switch (mode) {
            case AUTO       -> total;
            // e.g. 5 CPUs with amount 2 give a limit of 3, and amount 7 gives 0, so no CPU can be
            // claimed.
            case LEAVE_FREE -> Math.max(0, total - amount);
            // e.g. amount 7 with 5 CPUs is capped at 5.
            case OCCUPY     -> Math.min(total, amount);
        };
    }

    /** Claims a free CPU for our use, or returns null if none available (limit reached). */
    ICraftingCPU tryClaimCpu(IGrid grid) {
        int limit = getCpuLimit(grid);
        // The occupied set covers every job of this manager, so the limit is shared across all its
        // jobs.
        if (occupiedCpus.size() >= limit) return null;
        for (ICraftingCPU c : grid.getCraftingService().getCpus()) {
            // A CPU is taken only if AE2 reports it idle and this manager does not already hold
            // it; the first such CPU in the service's order is chosen.
            if (!c.isBusy() && !occupiedCpus.contains(c)) {
                occupiedCpus.add(c);
                return c;
            }
        }
        return null;
    }

    void releaseCpu(ICraftingCPU cpu) {
        occupiedCpus.remove(cpu);
    }

    void registerLink(ICraftingLink link, PresentCraftJob job, PresentCraftJob.Entry entry, ICraftingCPU cpu) {
        links.put(link, new LinkEntry(job, entry, cpu));
    }

    public void setThreadSettings(ThreadMode mode, int amount) {
        this.mode = mode;
        this.amount = Math.max(0, amount);
    }

    public ThreadMode getMode() { return mode; }
    public int getAmount() { return amount; }
    public int getActiveJobCount() { return active.size(); }
    public int getOccupiedCpuCount() { return occupiedCpus.size(); }

    // ICraftingRequester
    @Override
    public ImmutableSet<ICraftingLink> getRequestedJobs() {
        // A copy is returned, so later changes to links do not show up in the set AE2 holds.
        return ImmutableSet.copyOf(links.keySet());
    }

    /**
     * Передаёт выход крафта позиции, к которой привязан link. Когда позиция собрана полностью,
     * ссылка снимается и CPU освобождается.
     */
    public long insertCraftedItems(ICraftingLink link, AEKey what, long amount, Actionable mode) {
        LinkEntry le = links.get(link);
        // Unknown links and non-item keys are refused by accepting 0.
        if (le == null || !(what instanceof AEItemKey)) return 0;
        long accepted = le.job().onItemDelivered(le.entry(), amount, mode);
        // Only a real insert that completes the entry ends the link; simulated inserts change
        // nothing.
        if (mode == Actionable.MODULATE && le.entry().done) {
            links.remove(link);
            releaseCpu(le.cpu());
        }
        return accepted;
    }

    @Override
    public void jobStateChange(ICraftingLink link) {
        // A link that ends before its entry is complete drops out and the entry loses it, so the
        // job submits that entry again on a later tick.
        if (link.isDone() || link.isCanceled()) {
            LinkEntry le = links.remove(link);
            if (le != null) releaseCpu(le.cpu());
            if (le != null && !le.entry().done) le.entry().link = null;
        }
    }

    // ICraftingRequester
    @Override
    public IGridNode getActionableNode() { return host.getActionableNode(); }

    @Override
    public IActionSource getActionSource() {
        return IActionSource.ofMachine(host);
    }
}
