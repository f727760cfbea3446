/*
 * Tests the present crafting path from the terminal's Craft button to a present in storage and
 * then in a player's inventory, in a two-CPU ExampleWorld stocked by fillGrid with a Gift package
 * of 2 buckets and 8 sticks. Most tests drive the screen and tick the whole world; others tick the
 * terminal's PresentCraftManager directly against a hand-built grid whose crafting or storage
 * refuses work, to pin down shortage reports, the submit limit, delivery retries, thread modes and
 * the clamping of packet values.
 */
package org.renlebex.ae2pr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.CraftingSubmitErrorCode;
import appeng.api.networking.crafting.ICraftingCPU;
import appeng.api.networking.crafting.ICraftingLink;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.crafting.ICraftingRequester;
import appeng.api.networking.crafting.ICraftingSubmitResult;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.me.service.CraftingService;
import appeng.me.service.StorageService;

import example.ExampleWorld;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.renlebex.ae2pr.networking.PacketHandler;
import org.renlebex.ae2pr.present.PresentCraftManager;
import org.renlebex.ae2pr.present.PresentCraftManager.ThreadMode;
import org.renlebex.ae2pr.present.PresentPackage;

class CraftingTest {
    private ExampleWorld world;

    @BeforeEach
    void buildWorld() throws Exception {
        world = new ExampleWorld(2);
        world.fillGrid();
        PresentPackage gift = PresentTerminalTest.pack("Gift", "bucket", 2);
        gift.addItem(ExampleWorld.stack("stick", 1), 8);
        // The package goes straight onto the server terminal; rightClick in each test then opens
        // the screen that shows it.
        world.terminal().addPackage(gift);
    }

    /** Presses Craft on the row and ticks one at a time, giving the busy CPU count after each tick. */
    private List<Long> craft(String row, int ticks) {
        // press does not tick, so each entry in the list is the busy count after exactly one more
        // tick.
        world.press("Craft", row);
        List<Long> busy = new ArrayList<>();
        for (int i = 0; i < ticks; i++) {
            world.tick(1);
            busy.add(world.busyCpus());
        }
        return busy;
    }

    @Test
    void craftingDeliversOnePresentHoldingTheDeliveredItems() {
        world.rightClick();
        // Both entries start on their own CPU in the first tick and both finish by the second.
        assertEquals(List.of(2L, 0L, 0L), craft("Gift", 3));

        // 8 sticks at one plank each and 2 buckets at three iron each leave 56 planks and 14 iron;
        // the present is stored under the package's name.
        assertEquals("{Oak Planks=56, Iron Ingot=14, Gold Ingot=4, Gift=1}", world.grid.getStorageService().getCachedInventory().toString());
        ItemStack present = world.takePresent();
        assertEquals("Gift", present.getHoverName().getString());
        assertEquals("[2 bucket, 8 stick]", PresentPackage.fromNbt(present.get(DataComponents.CUSTOM_DATA).copyTag(),
                world.server.overworld().registryAccess()).getItems().toString());
    }

    @Test
    void theCraftedPresentOpensIntoThePlayersInventory() {
        world.rightClick();
        craft("Gift", 3);
        ItemStack present = world.takePresent();
        world.player.setItemInHand(InteractionHand.MAIN_HAND, present);

        present.getItem().use(world.player.level(), world.player, InteractionHand.MAIN_HAND);

        assertEquals("[2 bucket, 8 stick]", world.player.getInventory().items.toString());
        // Presents stack to 1, so using one empties the hand.
        assertTrue(world.player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty());
    }

    @Test
    void aShortageCancelsTheWholeCopyAndShowsThePanelUntilItsXIsClicked() {
        PresentPackage golden = PresentTerminalTest.pack("Golden", "stick", 4);
        golden.addItem(ExampleWorld.stack("golden_apple", 1), 2);
        world.terminal().addPackage(golden);
        world.rightClick();

        // No CPU ever starts: the golden apples' shortage cancels the sticks too, which is why the
        // planks stay at 64.
        assertEquals(List.of(0L, 0L, 0L), craft("Golden", 3));

        assertEquals("{Oak Planks=64, Iron Ingot=20, Gold Ingot=4}", world.grid.getStorageService().getCachedInventory().toString());
        List<String> lines = world.screenLines();
        // 2 golden apples need 16 gold against 4 stocked, so 12 short, and 2 apples against none.
        assertTrue(lines.containsAll(List.of("Not enough items for 'Golden':", "Gold Ingot x12", "Apple x2")), lines.toString());
        GuiGraphics drawn = new GuiGraphics();
        world.screen().render(drawn, -1, -1, 0);
        GuiGraphics.Text createField = drawn.texts().stream().filter(t -> t.text().equals("{}")).findFirst().orElseThrow();
        // Clicks the create row while the panel is up and types; the field must still read {}
        // afterwards.
        world.screen().mouseClicked(createField.x() + 100, createField.y() + 1, 0);
        for (char c : "Oops".toCharArray()) world.screen().charTyped(c, 0);
        assertTrue(world.screenLines().contains("{}  (+)"), world.screenLines().toString());
        world.clickLast("[X]");
        // Closing the panel leaves just the package rows and the empty create row, and no present
        // was made.
        assertEquals(List.of("Gift  Craft  [X]", "Golden  Craft  [X]", "{}  (+)"), world.screenLines());
        assertEquals(0, world.presentsInStorage());
    }

    @Test
    void aCraftWhoseItemsGoBeforeTheCpuTakesThemEndsWithTheShortageReported() {
        world.terminal().addPackage(PresentTerminalTest.pack("Sticks", "stick", 5));
        world.rightClick();
        // After one tick the CPU holds the 5-stick job; taking 62 planks leaves 2, so it is 3
        // short.
        assertEquals(List.of(1L), craft("Sticks", 1));
        world.take("oak_planks", 62);
        world.tick(3);

        List<String> lines = world.screenLines();
        assertTrue(lines.containsAll(List.of("Not enough items for 'Sticks':", "Oak Planks x3")), lines.toString());
        // The job ends and frees its CPU without putting anything back: storage keeps 2 planks and
        // holds no sticks.
        assertEquals(0, world.terminal().getCraftManager().getActiveJobCount());
        assertEquals(0, world.busyCpus());
        assertEquals("{Oak Planks=2, Iron Ingot=20, Gold Ingot=4}", world.grid.getStorageService().getCachedInventory().toString());
    }

    /** A crafting service that plans as the grid's does but refuses every submit. */
    private static class RefusingCraftingService extends CraftingService {
        /**
         * Counts submitJob calls so the test can see when the manager stops retrying.
         */
        int refusals;

        RefusingCraftingService(StorageService storage) {
            super(storage, 2);
        }

        @Override
        public ICraftingSubmitResult submitJob(ICraftingPlan plan, ICraftingRequester requester, ICraftingCPU target,
                boolean prioritizePower, IActionSource source) {
            refusals++;
            return new ICraftingSubmitResult() {
                @Override public boolean successful() { return false; }
                @Override public CraftingSubmitErrorCode errorCode() { return CraftingSubmitErrorCode.CPU_BUSY; }
                @Override public ICraftingLink link() { return null; }
            };
        }
    }

    @Test
    void aJobWhoseSubmitsAreAllRefusedEndsAfterThe21stWithTheEntryReportedShort() {
        world.rightClick();
        RefusingCraftingService refusing = new RefusingCraftingService(world.grid.getStorageService());
        refusing.addPattern(ExampleWorld.stack("stick", 1), ExampleWorld.stack("oak_planks", 1));
        // Shares the world's storage but crafts through the refusing service; the world's tick
        // never reaches this grid, so the manager is ticked by hand.
        IGrid grid = new IGrid() {
            @Override public StorageService getStorageService() { return world.grid.getStorageService(); }
            @Override public CraftingService getCraftingService() { return refusing; }
        };
        PresentCraftManager manager = world.terminal().getCraftManager();
        manager.enqueue(PresentTerminalTest.pack("Sticks", "stick", 5), 1, world.player.getUUID(), world.server.overworld().registryAccess());

        for (int tick = 0; tick < 21; tick++) manager.tick(world.server.overworld(), grid);
        assertEquals(21, refusing.refusals);
        // Each manager tick submits once; after 21 refusals the job is still active.
        assertEquals(1, manager.getActiveJobCount());
        manager.tick(world.server.overworld(), grid);
        manager.tick(world.server.overworld(), grid);
        // The next two ticks submit nothing more and the job is gone, so 21 submits is the limit
        // for this entry.
        assertEquals(21, refusing.refusals);
        assertEquals(0, manager.getActiveJobCount());

        world.tick(1);
        // A world tick carries the report to the screen: the whole entry, all 5 sticks, is shown
        // short.
        assertTrue(world.screenLines().containsAll(List.of("Not enough items for 'Sticks':", "Stick x5")), world.screenLines().toString());
    }

    /** Storage that takes nothing in while it is full. */
    private static class FullStorage extends StorageService {
        boolean full;

        @Override
        public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
            // Returning 0 means nothing was taken in, in either simulate or modulate mode.
            return full ? 0 : super.insert(what, amount, mode, source);
        }
    }

    @Test
    void aPresentThatStorageRefusesStaysInTheJobUntilStorageTakesIt() {
        FullStorage storage = new FullStorage();
        // Planks go in before the storage is marked full.
        storage.insert(AEItemKey.of(ExampleWorld.stack("oak_planks", 1)), 64, Actionable.MODULATE, null);
        CraftingService crafting = new CraftingService(storage, 2);
        crafting.addPattern(ExampleWorld.stack("stick", 1), ExampleWorld.stack("oak_planks", 1));
        IGrid grid = new IGrid() {
            @Override public StorageService getStorageService() { return storage; }
            @Override public CraftingService getCraftingService() { return crafting; }
        };
        PresentCraftManager manager = world.terminal().getCraftManager();
        manager.enqueue(PresentTerminalTest.pack("Sticks", "stick", 5), 1, world.player.getUUID(), world.server.overworld().registryAccess());
        storage.full = true;

        for (int tick = 0; tick < 5; tick++) {
            manager.tick(world.server.overworld(), grid);
            // This grid is not part of the world, so its crafting service is ticked here alongside
            // the manager.
            crafting.tick();
        }
        // The job stays active while storage refuses the present.
        assertEquals(1, manager.getActiveJobCount());
        storage.full = false;
        manager.tick(world.server.overworld(), grid);
        assertEquals(0, manager.getActiveJobCount());
        // 5 planks went into the sticks; storage holds no sticks, only the one present named after
        // the package.
        assertEquals("{Oak Planks=59, Sticks=1}", storage.getCachedInventory().toString());
    }

    @Test
    void theShortagePanelListsEightItemsThenHowManyMore() {
        PresentPackage many = new PresentPackage("Many");
        for (int i = 0; i < 10; i++) {
            ExampleWorld.registerItem("rare_" + i);
            // Item i is asked for i + 1 times and none is stocked or craftable, so all ten entries
            // are short: rare_7 is the eighth, asked for 8.
            many.addItem(ExampleWorld.stack("rare_" + i, 1), i + 1);
        }
        world.terminal().addPackage(many);
        world.rightClick();
        craft("Many", 2);

        List<String> lines = world.screenLines();
        assertTrue(lines.contains("item.minecraft.rare_7 x8"), lines.toString());
        assertTrue(lines.stream().noneMatch(l -> l.contains("rare_8")), lines.toString());
        // rare_7 is the last item listed and rare_8 and rare_9 fold into the count; these unnamed
        // items show their translation key.
        assertTrue(lines.contains("...and 2 more"), lines.toString());
    }

    @Test
    void freeOneCraftsTheEntriesOneAfterTheOther() {
        world.rightClick();
        world.click("Gift");
        world.click("[Free]");
        world.click("[+]");
        assertEquals(ThreadMode.LEAVE_FREE, world.terminal().getCraftManager().getMode());
        // [Free] then [+] sets LEAVE_FREE with an amount of 1.
        assertEquals(1, world.terminal().getCraftManager().getAmount());
        world.click("[<-]");

        // With one of the two CPUs kept free, the two entries run one after the other, one busy
        // CPU per tick until done.
        assertEquals(List.of(1L, 1L, 0L), craft("Gift", 3));
        assertEquals(1, world.presentsInStorage());
    }

    @Test
    void statusLineShowsTheSyncedAmountCpusAndActiveJobs() {
        world.rightClick();
        world.click("Gift");
        world.click("[Claim Channel]");
        world.click("[<-]");
        craft("Gift", 2);
        world.click("Gift");

        // After Claim Channel and two ticks one job is active while no CPU is busy, and the
        // reopened editor reports the synced thread amount, both CPUs and that job.
        assertTrue(world.screenLines().contains("Threads: 0 | CPUs: 2 | Active jobs: 1"), world.screenLines().toString());
        assertEquals(0, world.busyCpus());
    }

    @Test
    void copiesAreClampedTo1To64AndABadModeOrdinalToTheNearestMode() {
        world.rightClick();
        // After the side come the mode ordinal and the amount: ordinal 7 is above the range and
        // becomes the last mode, OCCUPY, and amount -2 becomes 0.
        PacketHandler.sendSetThreadSettings(ExampleWorld.POS, ExampleWorld.SIDE, 7, -2);
        world.tick(1);
        assertEquals(ThreadMode.OCCUPY, world.terminal().getCraftManager().getMode());
        assertEquals(0, world.terminal().getCraftManager().getAmount());

        // Copies of package 0: 100 is clamped to 64, one active job per copy.
        PacketHandler.sendCraftPackage(ExampleWorld.POS, ExampleWorld.SIDE, 0, 100);
        world.tick(1);
        assertEquals(64, world.terminal().getCraftManager().getActiveJobCount());
        // 0 copies is raised to 1, making 65 jobs.
        PacketHandler.sendCraftPackage(ExampleWorld.POS, ExampleWorld.SIDE, 0, 0);
        world.tick(1);
        assertEquals(65, world.terminal().getCraftManager().getActiveJobCount());

        // Ordinal -3 is below the range and becomes the first mode, AUTO.
        PacketHandler.sendSetThreadSettings(ExampleWorld.POS, ExampleWorld.SIDE, -3, 1);
        world.tick(1);
        assertEquals(ThreadMode.AUTO, world.terminal().getCraftManager().getMode());
    }
}
