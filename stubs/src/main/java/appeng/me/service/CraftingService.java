// Stand-in for AE2's CraftingService: patterns that make one output from input stacks, plans that
// take stock first and report what is short, submits refused while a plan's items are not in
// storage, and CPUs that craft a submitted plan on a later tick.
package appeng.me.service;

import appeng.api.config.Actionable;
import appeng.api.networking.crafting.CalculationStrategy;
import appeng.api.networking.crafting.CraftingSubmitErrorCode;
import appeng.api.networking.crafting.ICraftingCPU;
import appeng.api.networking.crafting.ICraftingLink;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.crafting.ICraftingRequester;
import appeng.api.networking.crafting.ICraftingService;
import appeng.api.networking.crafting.ICraftingSimulationRequester;
import appeng.api.networking.crafting.ICraftingSubmitResult;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;

import com.google.common.collect.ImmutableSet;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class CraftingService implements ICraftingService {
    private final StorageService storage;
    private final Map<AEKey, KeyCounter> patterns = new LinkedHashMap<>();
    private final ImmutableSet<ICraftingCPU> cpus;

    public CraftingService(StorageService storage, int cpuCount) {
        this.storage = storage;
        ImmutableSet.Builder<ICraftingCPU> builder = ImmutableSet.builder();
        for (int i = 0; i < cpuCount; i++) builder.add(new Cpu());
        this.cpus = builder.build();
    }

    /** A pattern that crafts one output from the given input stacks. */
    public void addPattern(ItemStack output, ItemStack... inputs) {
        KeyCounter counter = new KeyCounter();
        for (ItemStack input : inputs) counter.add(AEItemKey.of(input), input.getCount());
        patterns.put(AEItemKey.of(output), counter);
    }

    @Override
    public Set<AEKey> getCraftables(Predicate<AEKey> filter) {
        Set<AEKey> craftables = new LinkedHashSet<>();
        for (AEKey key : patterns.keySet()) if (filter.test(key)) craftables.add(key);
        return craftables;
    }

    @Override
    public ImmutableSet<ICraftingCPU> getCpus() {
        return cpus;
    }

    /**
     * AE2 runs this calculation on a worker thread; this stub builds the plan at once and returns
     * a completed future. It looks only one pattern deep, so a short input is reported missing
     * rather than crafted by its own pattern.
     */
    @Override
    public Future<ICraftingPlan> beginCraftingCalculation(Level level, ICraftingSimulationRequester requester,
            AEKey what, long amount, CalculationStrategy strategy) {
        KeyCounter stock = storage.getCachedInventory();
        KeyCounter used = new KeyCounter();
        KeyCounter missing = new KeyCounter();
        Map<AEKey, Long> patternTimes = new LinkedHashMap<>();
        long fromStock = Math.min(amount, stock.get(what));
        if (fromStock > 0) used.add(what, fromStock);
        long toCraft = amount - fromStock;
        KeyCounter inputs = patterns.get(what);
        if (toCraft > 0 && inputs == null) {
            missing.add(what, toCraft);
        } else if (toCraft > 0) {
            patternTimes.put(what, toCraft);
            for (AEKey input : inputs.keySet()) {
                long needed = inputs.get(input) * toCraft;
                long taken = Math.min(needed, Math.max(0, stock.get(input) - used.get(input)));
                if (taken > 0) used.add(input, taken);
                if (taken < needed) missing.add(input, needed - taken);
            }
        }
        long bytes = amount;
        for (AEKey key : used.keySet()) bytes += used.get(key);
        return CompletableFuture.completedFuture(new Plan(what, amount, bytes, used, missing, patternTimes));
    }

    /**
     * A null target fails the cast here, whereas AE2 then picks a free CPU. The plan's items also
     * stay in storage until the CPU's next tick, instead of moving into the CPU on submit.
     */
    @Override
    public ICraftingSubmitResult submitJob(ICraftingPlan plan, ICraftingRequester requester, ICraftingCPU target,
            boolean prioritizePower, IActionSource source) {
        if (!plan.missingItems().isEmpty()) return new SubmitResult(null, CraftingSubmitErrorCode.INCOMPLETE_PLAN);
        if (!inStorage(((Plan) plan).usedItems())) return new SubmitResult(null, CraftingSubmitErrorCode.MISSING_INGREDIENT);
        Cpu cpu = (Cpu) target;
        if (cpu.isBusy()) return new SubmitResult(null, CraftingSubmitErrorCode.CPU_BUSY);
        cpu.plan = (Plan) plan;
        cpu.requester = requester;
        cpu.link = new Link();
        return new SubmitResult(cpu.link, null);
    }

    public void tick() {
        for (ICraftingCPU cpu : cpus) ((Cpu) cpu).tick();
    }

    private boolean inStorage(KeyCounter items) {
        boolean available = true;
        for (AEKey key : items.keySet()) available &= storage.extract(key, items.get(key), Actionable.SIMULATE, null) == items.get(key);
        return available;
    }

    record Plan(AEKey finalOutput, long amount, long bytes, KeyCounter usedItems, KeyCounter missingItems,
            Map<AEKey, Long> patternTimes) implements ICraftingPlan {
    }

    record SubmitResult(ICraftingLink link, CraftingSubmitErrorCode errorCode) implements ICraftingSubmitResult {
        @Override public boolean successful() { return link != null; }
    }

    static class Link implements ICraftingLink {
        private boolean done;
        private boolean canceled;

        @Override public boolean isDone() { return done; }
        @Override public boolean isCanceled() { return canceled; }
    }

    class Cpu implements ICraftingCPU {
        private Plan plan;
        private ICraftingRequester requester;
        private Link link;

        @Override
        public boolean isBusy() {
            return link != null;
        }

        /** Takes the plan's items out of storage and hands the output over; cancels if storage lacks them now. */
        void tick() {
            if (link == null) return;
            KeyCounter used = plan.usedItems();
            if (inStorage(used)) {
                for (AEKey key : used.keySet()) storage.extract(key, used.get(key), Actionable.MODULATE, null);
                long accepted = requester.insertCraftedItems(link, plan.finalOutput(), plan.amount(), Actionable.MODULATE);
                if (accepted < plan.amount()) storage.insert(plan.finalOutput(), plan.amount() - accepted, Actionable.MODULATE, null);
                link.done = true;
            } else {
                link.canceled = true;
            }
            requester.jobStateChange(link);
            link = null;
            plan = null;
            requester = null;
        }
    }
}
