/*
 * Drives the present terminal part through a player's screen and through PacketHandler's requests,
 * then reads the package list back from the terminal part. It covers the list and its scrolling,
 * the editor's create, edit, back and remove flows, the 32-kind limit, and counts above 99. It
 * also covers reloading the bus, ignored out-of-range indices, the client's power light, syncing
 * to a second player's menu, and requests naming a terminal whose menu is not open. Every test
 * starts from the fresh, filled world that buildWorld makes, and screens are compared as lists of
 * row strings.
 */
package org.renlebex.ae2pr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.blockentity.networking.CableBusBlockEntity;
import appeng.me.Grid;

import example.ExampleWorld;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.renlebex.ae2pr.init.ModItems;
import org.renlebex.ae2pr.networking.PacketHandler;
import org.renlebex.ae2pr.part.PresentTerminalPart;
import org.renlebex.ae2pr.present.PresentCraftManager.ThreadMode;
import org.renlebex.ae2pr.present.PresentPackage;
import org.renlebex.ae2pr.screen.PresentTerminalMenu;
import org.renlebex.ae2pr.screen.PresentTerminalScreen;

class PresentTerminalTest {
    /**
     * Replaced before each test by buildWorld, so no test sees another's packages.
     */
    private ExampleWorld world;

    @BeforeEach
    void buildWorld() throws Exception {
        world = new ExampleWorld(2);
        world.fillGrid();
    }

    /**
     * Builds a one-kind package; the sample stack's count of 1 only names the item and count is
     * the amount, so pack("Gift", "stick", 4) lists as [4 stick].
     */
    static PresentPackage pack(String name, String item, int count) {
        PresentPackage pack = new PresentPackage(name);
        pack.addItem(ExampleWorld.stack(item, 1), count);
        return pack;
    }

    private String packages() {
        return packages(world.terminal());
    }

    /**
     * Formats each package as name and items, giving strings like [Gift: [4 stick]] that the
     * assertions compare whole.
     */
    private static String packages(PresentTerminalPart part) {
        return part.getPackages().stream().map(p -> p.getName() + ": " + p.getItems()).toList().toString();
    }

    @Test
    void rightClickOpensTheListAndTheWheelScrollsTheCreateRowIntoView() {
        // Six packages plus the create row make seven rows, while the screen shows five.
        for (int i = 1; i <= 6; i++) world.terminal().addPackage(pack("P" + i, "stick", i));
        world.rightClick();
        assertTrue(world.player.containerMenu instanceof PresentTerminalMenu);
        assertTrue(world.screen() instanceof PresentTerminalScreen);
        assertEquals(List.of("P1  Craft  [X]", "P2  Craft  [X]", "P3  Craft  [X]", "P4  Craft  [X]", "P5  Craft  [X]"),
                world.screenLines());

        // Scrolls with the pointer over row P1; the expected view moves two rows, seven rows minus
        // the five shown, so P6 and the create row come last.
        world.scroll("P1", -5);

        assertEquals(List.of("P3  Craft  [X]", "P4  Craft  [X]", "P5  Craft  [X]", "P6  Craft  [X]", "{}  (+)"),
                world.screenLines());
    }

    @Test
    void createAddsThePackageChosenInTheEditor() {
        world.rightClick();
        // With no packages the list holds only the create row.
        assertEquals(List.of("{}  (+)"), world.screenLines());
        world.type("{}", 0, "Gift");
        world.click("[+]");
        world.click("<stick>");
        // The expected 17 sticks are the stick first picked plus the 16 from this button.
        world.click("[+16]");
        world.click("[OK]");
        world.click("<bucket>");
        world.click("[OK]");
        // Picking <bucket>, already in the package, and then <golden_apple> leaves no bucket in
        // the expected result, so the bucket entry ends up replaced by golden apples.
        world.click("<bucket>");
        world.click("<golden_apple>");
        // The count field ends up holding 2, as the expected golden_apple count shows.
        world.type("{1}", 1, "2");
        world.click("[OK]");
        // Confirming saves the package and returns to the list, now with the Gift row above the
        // create row.
        world.click("[✓]");

        assertEquals("[Gift: [17 stick, 2 golden_apple]]", packages());
        assertEquals(List.of("Gift  Craft  [X]", "{}  (+)"), world.screenLines());
    }

    @Test
    void confirmingWithABlankNameAddsNothing() {
        world.rightClick();
        world.type("{}", 0, "Gift");
        world.click("[+]");
        world.click("<stick>");
        world.click("[OK]");
        // Empties the name field after an item was chosen, so only the blank name can stop the
        // package from being added.
        world.type("{Gift}", 4, "");
        world.click("[✓]");

        assertEquals("[]", packages());
        assertEquals(List.of("{}  (+)"), world.screenLines());
    }

    @Test
    void editReplacesThePackageAndBackLeavesItUnchanged() {
        world.terminal().addPackage(pack("Gift", "stick", 4));
        world.rightClick();
        world.click("Gift");
        world.click("<bucket>");
        world.click("[OK]");
        // Back leaves the editor without saving, so the bucket just added must not reach the
        // stored package.
        world.click("[<-]");
        assertEquals("[Gift: [4 stick]]", packages());

        world.click("Gift");
        world.type("{Gift}", 4, "Toys");
        // Picking <stick> then <bucket> turns the stick entry into a bucket, as the expected
        // result shows.
        world.click("<stick>");
        world.click("<bucket>");
        world.click("[OK]");
        // Confirming an edit replaces the package in place: the list still has one entry, now
        // named Toys.
        world.click("[✓]");
        assertEquals("[Toys: [1 bucket]]", packages());
    }

    @Test
    void removeDropsTheRow() {
        world.terminal().addPackage(pack("A", "stick", 1));
        world.terminal().addPackage(pack("B", "bucket", 1));
        world.rightClick();
        // Clicks the [X] on row A; only that package goes, and B moves up.
        world.click("[X]", "A");

        assertEquals("[B: [1 bucket]]", packages());
        assertEquals(List.of("B  Craft  [X]", "{}  (+)"), world.screenLines());
    }

    @Test
    void packagesComeBackWhenTheBusIsLoadedAgain() {
        PresentPackage gift = pack("Gift", "stick", 4);
        gift.addItem(ExampleWorld.stack("bucket", 1), 2);
        world.terminal().addPackage(gift);
        var registries = world.server.overworld().registryAccess();
        var saved = world.serverBus().saveWithoutMetadata(registries);

        // A fresh bus replaces the old one at the same position before loading, so the packages
        // can only come back through the saved tag.
        world.server.overworld().setBlockEntity(new CableBusBlockEntity(ExampleWorld.POS, world.grid));
        world.serverBus().loadWithComponents(saved, registries);

        // Both kinds return with their amounts and in their order.
        assertEquals("[Gift: [4 stick, 2 bucket]]", packages());
    }

    @Test
    void outOfRangeEditOrRemoveChangesNothing() {
        world.terminal().addPackage(pack("Gift", "stick", 4));
        world.rightClick();
        // With one package, index 1 is past the end and -1 is before the start; neither the edit
        // nor the remove requests may change the list.
        PacketHandler.sendEditPackage(ExampleWorld.POS, ExampleWorld.SIDE, 1, pack("Other", "bucket", 1));
        PacketHandler.sendEditPackage(ExampleWorld.POS, ExampleWorld.SIDE, -1, pack("Other", "bucket", 1));
        PacketHandler.sendRemovePackage(ExampleWorld.POS, ExampleWorld.SIDE, 1);
        PacketHandler.sendRemovePackage(ExampleWorld.POS, ExampleWorld.SIDE, -1);
        world.tick(2);

        assertEquals("[Gift: [4 stick]]", packages());
    }

    @Test
    void theClientsStatusLightFollowsTheGridsPower() {
        // While the grid is powered, the client's copy shows the model with a channel.
        assertEquals(PresentTerminalPart.MODELS_HAS_CHANNEL, world.clientTerminal().getStaticModels());
        // No tick runs between this and the check, so the power change must reach the client's
        // copy during setPowered itself.
        world.grid.setPowered(false);
        assertEquals(PresentTerminalPart.MODELS_OFF, world.clientTerminal().getStaticModels());
    }

    @Test
    void aChangedListReachesEveryOpenMenu() {
        world.rightClick();
        // A second server player opens its own menu on the same terminal, beside the first
        // player's.
        ServerPlayer other = new ServerPlayer(world.server.overworld(), UUID.nameUUIDFromBytes("Bea".getBytes()));
        var othersMenu = world.terminal().createMenu(7, other.getInventory(), other);
        world.terminal().addPackage(pack("New", "stick", 1));
        // broadcastChanges is called only on the second player's menu; the first player's screen
        // is checked after two ticks.
        othersMenu.broadcastChanges();
        world.tick(2);

        assertEquals(List.of("New  Craft  [X]", "{}  (+)"), world.screenLines());
    }

    @Test
    void countsAbove99CrossToTheServerAndIntoThePresent() {
        world.rightClick();
        world.type("{}", 0, "Big");
        world.click("[+]");
        world.click("<stick>");
        // 150 is above 99 and must survive the add request, the stored package and the present's
        // custom data.
        world.type("{1}", 1, "150");
        world.click("[OK]");
        world.click("[✓]");
        assertEquals("[Big: [150 stick]]", packages());

        var registries = world.server.overworld().registryAccess();
        var present = world.terminal().getPackages().get(0).createPresentStack(registries);
        // Reads the package back from the present stack's custom data to check the count there
        // too.
        assertEquals("[150 stick]", PresentPackage.fromNbt(present.get(DataComponents.CUSTOM_DATA).copyTag(), registries).getItems().toString());
    }

    @Test
    void requestsNamingATerminalWhoseMenuIsNotOpenDoNothing() {
        // A second terminal at another position, with its own grid and one package; the player
        // never opens its menu.
        BlockPos otherPos = new BlockPos(0, 65, 0);
        Grid otherGrid = new Grid(1);
        otherGrid.getCraftingService().addPattern(ExampleWorld.stack("apple", 1), ExampleWorld.stack("oak_planks", 1));
        CableBusBlockEntity otherBus = new CableBusBlockEntity(otherPos, otherGrid);
        world.server.overworld().setBlockEntity(otherBus);
        PresentTerminalPart other = otherBus.addPart(ModItems.PRESENT_TERMINAL.get(), ExampleWorld.SIDE);
        other.addPackage(pack("Theirs", "stick", 4));
        world.rightClick();
        world.type("{}", 0, "Mine");
        world.click("[+]");
        // Snapshot of the open editor, which the requests below must not disturb.
        List<String> editor = world.screenLines();

        // Each request names the other terminal; with only the first terminal's menu open, all of
        // them must be ignored.
        PacketHandler.sendAddPackage(otherPos, ExampleWorld.SIDE, pack("Added", "bucket", 1));
        PacketHandler.sendEditPackage(otherPos, ExampleWorld.SIDE, 0, pack("Edited", "bucket", 1));
        PacketHandler.sendRemovePackage(otherPos, ExampleWorld.SIDE, 0);
        PacketHandler.sendCraftPackage(otherPos, ExampleWorld.SIDE, 0, 1);
        PacketHandler.sendSetThreadSettings(otherPos, ExampleWorld.SIDE, 2, 1);
        PacketHandler.sendRequestTemplates(otherPos, ExampleWorld.SIDE);
        world.tick(2);
        assertEquals(editor, world.screenLines());
        world.click("[<-]");
        // Asking for the other terminal's packages must not swap them into the open list.
        PacketHandler.sendRequestPackages(otherPos, ExampleWorld.SIDE);
        world.tick(2);

        assertEquals(List.of("{}  (+)"), world.screenLines());
        assertEquals("[Theirs: [4 stick]]", packages(other));
        // No craft started and the thread mode is still AUTO, so the craft and thread-settings
        // requests were dropped.
        assertEquals(0, other.getCraftManager().getActiveJobCount());
        assertEquals(ThreadMode.AUTO, other.getCraftManager().getMode());
    }

    @Test
    void aPackageHoldsAtMost32Kinds() {
        // Registers 33 kinds, kind_0 to kind_32, each with a pattern: one more than a package may
        // hold.
        for (int i = 0; i <= 32; i++) {
            ExampleWorld.registerItem("kind_" + i);
            world.grid.getCraftingService().addPattern(ExampleWorld.stack("kind_" + i, 1), ExampleWorld.stack("oak_planks", 1));
        }
        world.rightClick();
        world.type("{}", 0, "Many");
        world.click("[+]");
        for (int i = 0; i < 32; i++) {
            world.click("<kind_" + i + ">");
            world.click("[OK]");
        }
        // The 33rd kind: once 32 are chosen, picking it must not offer [OK].
        world.click("<kind_32>");
        assertFalse(world.screenLines().contains("[OK]"));
        // Confirming still saves the 32 kinds already chosen.
        world.click("[✓]");
        PresentPackage many = world.terminal().getPackages().get(0);
        assertEquals(32, many.getItems().size());

        // A new kind is refused once 32 are held, but more of a kind already held is accepted.
        assertFalse(many.addItem(ExampleWorld.stack("kind_32", 1), 1));
        assertTrue(many.addItem(ExampleWorld.stack("kind_0", 1), 1));
        // kind_0 went in with 1 from the editor, so adding 1 more gives 2.
        assertEquals(2, many.getStackCount(ExampleWorld.stack("kind_0", 1)));
    }
}
