/*
 * Turns one present package into AE2 crafting work and, once every item has arrived, inserts one
 * finished present into the network. The constructor turns the package's stacks into entries.
 * tick, driven by the manager, first runs an async crafting calculation for each entry and cancels
 * the whole job if anything is missing. It then submits each entry's plan on a CPU the manager
 * hands out. The manager routes crafted output back through onItemDelivered, and when every entry
 * is done, buildAndDeliver packs the collected amounts into a present; the manager drops the job
 * once isFinished turns true.
 */
package org.renlebex.ae2pr.present;

import appeng.api.config.Actionable;
import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.CalculationStrategy;
import appeng.api.networking.crafting.ICraftingCPU;
import appeng.api.networking.crafting.ICraftingLink;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.crafting.ICraftingSubmitResult;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Future;

import net.minecraft.core.HolderLookup;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

import org.renlebex.ae2pr.logger.PRLogger;
import org.renlebex.ae2pr.networking.packets.SyncShortagePacket;
import org.renlebex.ae2pr.part.PresentTerminalPart;

public class PresentCraftJob {

    /**
     * The package is held by reference; entries are taken from it once in the constructor, while
     * its name is read again when reporting a shortage or building the present.
     */
    public final PresentPackage pack;
    /**
     * Looked up on each submit and each shortage report; if that player is not online, submits run
     * as the terminal machine and no shortage packet is sent.
     */
    public final UUID playerId;
    /**
     * Used only to encode the finished present's item data in buildAndDeliver.
     */
    private final HolderLookup.Provider registries;

    /**
     * One entry per package stack that yields an item key, in package order; stacks are not merged
     * here, so a repeated item kind stays as separate entries.
     */
    private final List<Entry> entries = new ArrayList<>();
    /**
     * Set when there is nothing to craft, when a shortage cancels the job, or before delivery;
     * buildAndDeliver clears it again if the gift cannot be inserted.
     */
    private boolean finished = false;

    // Фаза: сначала считаем ВСЁ, и только потом — если чего-то не хватает — останавливаемся целиком.
    private enum Phase { CALCULATING, SUBMITTING }
    /**
     * SUBMITTING can drop back to CALCULATING when a submit fails, so that entry is planned again
     * before anything else is submitted.
     */
    private Phase phase = Phase.CALCULATING;

    /**
     * Stacks for which AEItemKey.of returns null are dropped; a package with no usable stacks
     * gives a job that is finished at once, so the manager removes it on its first tick without
     * any calculation.
     */
    public PresentCraftJob(PresentPackage pack, UUID playerId, HolderLookup.Provider registries) {
        this.pack = pack;
        this.playerId = playerId;
        this.registries = registries;
        for (ItemStack s : pack.getItems()) {
            AEItemKey key = AEItemKey.of(s);
            if (key != null) entries.add(new Entry(key, s.getCount()));
        }
        if (entries.isEmpty()) finished = true;
    }

    public boolean isFinished() { return finished; }

    /**
     * Per-item state shared with the manager, which keeps a reference to it through its link map
     * and writes delivery progress into it. calculated with plan or missing records the outcome of
     * the calculation phase; link is non-null while a submitted craft runs on a CPU.
     */
    public static class Entry {
        final AEItemKey key;
        final long needed;
        /**
         * Never exceeds needed, because onItemDelivered caps each accepted amount at what is still
         * needed.
         */
        long collected = 0L;

        Future<ICraftingPlan> future;
        ICraftingPlan plan;
        List<ItemStack> missing;          // null = есть / ещё не посчитано
        boolean calculated = false;       // посчитано ли уже (с планом либо с missing)

        ICraftingLink link;
        boolean done = false;
        int retries = 0;

        Entry(AEItemKey key, long needed) { this.key = key; this.needed = needed; }
    }

    /**
     * Called by the manager every tick with a non-null grid. Once all entries are calculated and
     * nothing is missing, control falls from the CALCULATING block into the SUBMITTING block in
     * the same call.
     */
    void tick(Level level, IGrid grid, PresentCraftManager mgr, PresentTerminalPart host) {
        if (finished) return;

        if (phase == Phase.CALCULATING) {
            // Проверяем расчёт на КАЖДОМ тике (AE2 async). Крафт не запускаем, пока хоть чего-то не хватает.
            boolean allCalculated = true;
            for (Entry e : entries) {
                if (e.calculated) continue;
                // A calculation is started the first time an uncalculated entry is seen, and again
                // after a failed submit has cleared future.
                if (e.future == null) {
                    PRLogger.info("[КРАФТ] Начинаю расчёт: " + e.key + " нужно=" + e.needed);
                    e.future = grid.getCraftingService().beginCraftingCalculation(
                            level, mgr, e.key, e.needed, CalculationStrategy.REPORT_MISSING_ITEMS);
                }
                // Futures are polled, never waited on, so a slow calculation only delays this job
                // while the other entries still get their calculations started in the same pass.
                if (!e.future.isDone()) { allCalculated = false; continue; }
                // Готово — можно брать результат.
                ICraftingPlan plan;
                // get() does not block here because isDone was true; an exception from the
                // calculation is handled the same way as a null plan.
                try {
                    plan = e.future.get();
                } catch (Exception ex) {
                    PRLogger.warn("Ошибка расчёта крафта для " + e.key + ": " + ex);
                    plan = null;
                }
                // Clearing the future and marking the entry calculated keeps it from being polled
                // or recalculated on later ticks.
                e.future = null;
                e.calculated = true;

                if (plan == null) {
                    PRLogger.warn("[КРАФТ] " + e.key + ": план=null (расчёт не удался вообще)");
                    // The whole requested amount is recorded as missing, clamped to int because
                    // stack counts are ints; e.g. needed 3,000,000,000 becomes a stack of
                    // 2,147,483,647.
                    e.missing = List.of(e.key.toStack((int) Math.min(e.needed, Integer.MAX_VALUE)));
                } else if (plan.missingItems().isEmpty()) {
                    PRLogger.info("[КРАФТ] " + e.key + ": план готов, patternTimes=" + plan.patternTimes().size() + " bytes=" + plan.bytes());
                    e.plan = plan; // missingItems пуст — всего хватает
                } else {
                    List<ItemStack> missingStacks = new ArrayList<>();
                    for (AEKey mk : plan.missingItems().keySet()) {
                        long amt = plan.missingItems().get(mk);
                        // Only item keys with a positive amount become stacks for the report;
                        // other key types such as fluids are left out, and each amount is clamped
                        // to int.
                        if (mk instanceof AEItemKey ik && amt > 0) {
                            missingStacks.add(ik.toStack((int) Math.min(amt, Integer.MAX_VALUE)));
                        }
                    }
                    PRLogger.warn("[КРАФТ] " + e.key + ": не хватает " + plan.missingItems().keySet());
                    // If the plan lists missing keys but none of them are items, the entry itself
                    // is reported as missing, so the shortage still cancels the job.
                    e.missing = missingStacks.isEmpty()
                            ? List.of(e.key.toStack((int) Math.min(e.needed, Integer.MAX_VALUE)))
                            : missingStacks;
                }
            }

            if (!allCalculated) return; // ещё не всё посчитано — ждём

            // Все позиции посчитаны. Смотрим, есть ли что-то недостающее.
            List<ItemStack> allMissing = new ArrayList<>();
            // Entries with a usable plan keep missing as null, so only failed or short entries add
            // to the report.
            for (Entry e : entries) if (e.missing != null) allMissing.addAll(e.missing);

            if (!allMissing.isEmpty()) {
                // ← В НАЛИЧИИ НЕ ВСЕ ПРЕДМЕТЫ: отменяем весь пак и НЕ запускаем НИ ОДНОЙ позиции крафта.
                reportShortage(level, allMissing);
                finished = true; // весь пак отменён, в CPU ничего больше не уходит
                return;
            }

            // Всего хватает — начинаем сабмитить крафты по позициям.
            PRLogger.info("[КРАФТ] Все " + entries.size() + " позиций посчитаны, переход в SUBMITTING");
            // There is no return here, so the SUBMITTING block below runs in this same tick.
            phase = Phase.SUBMITTING;
        }

        if (phase == Phase.SUBMITTING) {
            boolean allDone = true;
            // allDone turns false as soon as any entry is unfinished; entries whose craft is
            // already running are skipped without claiming another CPU.
            for (Entry e : entries) {
                if (e.done) continue;
                allDone = false;
                if (e.link != null) continue;

                // The manager applies its CPU limit; on null this entry waits for a later tick,
                // and each following entry still asks in turn.
                ICraftingCPU cpu = mgr.tryClaimCpu(grid);
                if (cpu == null) continue; // нет свободного ЦПУ — ждём

                // The player is looked up again on every submit, so a player who has logged out
                // mid-job falls back to the machine source.
                ServerPlayer player = level.getServer() != null ? level.getServer().getPlayerList().getPlayer(playerId) : null;
                IActionSource source = player != null ? IActionSource.ofPlayer(player, host) : IActionSource.ofMachine(host);
                // The manager is passed as the requester, so AE2 hands the finished items to its
                // insertCraftedItems.
                ICraftingSubmitResult result = grid.getCraftingService().submitJob(e.plan, mgr, cpu, false, source);
                PRLogger.info("[КРАФТ] " + e.key + ": submitJob successful=" + result.successful() + " errorCode=" + result.errorCode() + " link=" + result.link());
                if (result.successful() && result.link() != null) {
                    e.link = result.link();
                    e.retries = 0;
                    // Registering lets the manager map deliveries and state changes back to this
                    // entry, and keeps the CPU counted as occupied until the link ends.
                    mgr.registerLink(e.link, this, e, cpu);
                } else {
                    // The CPU is handed back at once so another entry or job can claim it in the
                    // same tick.
                    mgr.releaseCpu(cpu);
                    e.retries++;
                    // A success resets the count, so the limit counts failures in a row. After 21
                    // of them the entry is marked missing and the job goes back to CALCULATING,
                    // whose shortage check reports it and ends the job.
                    if (e.retries > 20) {
                        PRLogger.warn("[КРАФТ] " + e.key + ": слишком много неудачных попыток подряд, сдаюсь");
                        e.missing = List.of(e.key.toStack((int) Math.min(e.needed, Integer.MAX_VALUE)));
                        e.calculated = true;
                        phase = Phase.CALCULATING;
                        continue;
                    }
                    // не удалось — перепланируем.
                    e.plan = null;
                    e.calculated = false;
                    e.future = null;
                    phase = Phase.CALCULATING;
                }
            }

            // Reached only when every entry has received its full amount; finished is set before
            // delivery so that a failed insert can clear it again.
            if (allDone) {
                finished = true;
                buildAndDeliver(grid, host);
            }
        }
    }

    /** Принимает доставленные крафтом предметы для позиции {@code e}, не больше, чем ей ещё нужно. */
    long onItemDelivered(Entry e, long amount, Actionable mode) {
        // SIMULATE reports without changing state; both branches cap at what is still needed, e.g.
        // needed 64, collected 60 and amount 10 give 4.
        if (mode == Actionable.SIMULATE) {
            return Math.min(amount, e.needed - e.collected);
        } else {
            long accepted = Math.min(amount, e.needed - e.collected);
            e.collected += accepted;
            // done can only become true on MODULATE; the manager checks it right after this call
            // to drop the link and free the CPU.
            if (e.collected >= e.needed) e.done = true;
            PRLogger.info("[КРАФТ] " + e.key + ": доставлено amount=" + amount + " принято=" + accepted + " всего собрано=" + e.collected + "/" + e.needed + " done=" + e.done);
            return accepted;
        }
    }

    /**
     * The packet goes out only when the player is online, but the log line is written either way;
     * its count is of stacks, which can exceed the entry count when one entry lacks several
     * ingredients.
     */
    private void reportShortage(Level level, List<ItemStack> missing) {
        ServerPlayer player = level.getServer() != null
                ? level.getServer().getPlayerList().getPlayer(playerId) : null;
        if (player != null) {
            PacketDistributor.sendToPlayer(player,
                    new SyncShortagePacket(pack.getName(), missing));
        }
        PRLogger.info("Крафт пака '" + pack.getName() + "' отменён - не хватает " + missing.size() + " позиций");
    }

    /**
     * Builds the present from the collected amounts rather than the package's requested counts;
     * entries with nothing collected are left out.
     */
    private void buildAndDeliver(IGrid grid, PresentTerminalPart host) {
        PresentPackage resultPack = new PresentPackage(pack.getName());
        for (Entry e : entries) {
            PRLogger.info("[КРАФТ] Итог по " + e.key + ": собрано=" + e.collected + "/" + e.needed);
            if (e.collected <= 0) continue;
            ItemStack stack = e.key.toStack((int) Math.min(e.collected, Integer.MAX_VALUE));
            resultPack.addItem(stack, stack.getCount());
        }
        // registries is needed to encode the stacks into the present's custom data.
        ItemStack present = resultPack.createPresentStack(registries);
        AEItemKey giftKey = AEItemKey.of(present);
        if (giftKey != null && grid != null) {
            IActionSource source = IActionSource.ofMachine(host);
            // If the network cannot hold the gift, the job stays active and tries again next tick.
            if (grid.getStorageService().getInventory().insert(giftKey, 1, Actionable.MODULATE, source) == 0) {
                finished = false;
                return;
            }
            PRLogger.info("Подарок '" + pack.getName() + "' готов, вставлен в сеть");
        } else {
            PRLogger.warn("Не удалось вставить готовый подарок '" + pack.getName() + "' в сеть (grid=" + grid + ")");
        }
    }
}
