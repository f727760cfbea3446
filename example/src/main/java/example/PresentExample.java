/*
 * Drives the mod through an ExampleWorld and prints what each step shows: the registry entries in
 * the mod's namespace, the present's rendering, the terminal's status light, then a scripted
 * session of creating, editing, removing, saving, crafting and opening packages. main runs the
 * sections in order on one world, so each starts from the packages, storage and open screen the
 * previous one left; the last section builds a second world. Screens are read back through show,
 * and crafts through craftTicks, which ticks one step at a time so the CPU and present counts can
 * be seen changing.
 */
package example;

import appeng.blockentity.networking.CableBusBlockEntity;
import appeng.parts.PartModel;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.renlebex.ae2pr.AE2PresentRequester;
import org.renlebex.ae2pr.init.ModItems;
import org.renlebex.ae2pr.present.PresentPackage;

/** The start: loads the mod into the host stand-in and shows its jobs, one section each. */
public class PresentExample {

    public static void main(String[] args) throws Exception {
        // Two crafting CPUs; craftTicks prints its counts against a fixed 2, and the
        // thread-settings section leaves 1 of them free.
        ExampleWorld world = new ExampleWorld(2);

        section("Mod loading");
        // ids keeps only the mod's namespace, so the game's items registered by ExampleWorld are
        // left out.
        System.out.println("Items: " + ids(BuiltInRegistries.ITEM.keySet()));
        System.out.println("Menu types: " + ids(BuiltInRegistries.MENU.keySet()));
        for (ResourceLocation id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
            CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id);
            System.out.println("Creative tab " + id + " \"" + tab.getDisplayName().getString() + "\", icon "
                    + tab.getIconItem().getHoverName().getString() + ": " + tab.getDisplayItems().stream().map(s -> s.getHoverName().getString()).collect(Collectors.joining(", ")));
        }
        // Groups payload types by the direction they were registered for, printing a count and the
        // mod's ids per direction.
        for (PayloadRegistrar.Direction direction : PayloadRegistrar.Direction.values()) {
            List<ResourceLocation> types = PayloadRegistrar.registered().entrySet().stream()
                    .filter(e -> e.getValue().direction() == direction).map(e -> e.getKey()).toList();
            System.out.println("Payloads " + direction + " (" + types.size() + "): " + ids(types));
        }
        System.out.println("Part models registered with AE2: " + appeng.api.parts.PartModels.getModels());

        section("Present item rendering");
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        ItemStack present = new ItemStack(ModItems.PRESENT.get());
        // The present draws through the renderer its client item extension supplies; the vertex
        // counts per texture show what that renderer emitted.
        IClientItemExtensions.of(ModItems.PRESENT.get()).getCustomRenderer()
                .renderByItem(present, ItemDisplayContext.GUI, new PoseStack(), buffers, 0xF000F0, 0);
        buffers.vertexCounts().forEach((texture, count) -> System.out.println("Drew " + count + " vertices with " + texture));

        section("The terminal's status light on the client, as the grid's power goes off and on");
        for (boolean powered : new boolean[] {true, false, true}) {
            world.grid.setPowered(powered);
            // Reads the client terminal, not the server's, so the model printed reflects what the
            // client sees as the grid goes powered, unpowered, powered.
            System.out.println("Grid powered " + powered + ": " + ((PartModel) world.clientTerminal().getStaticModels()).getModels().get(2));
        }

        // Stocks 64 planks, 20 iron and 4 gold and adds the stick, bucket and golden-apple
        // patterns; the amounts in the sections below depend on these.
        world.fillGrid();

        section("Open the terminal (right-click)");
        world.rightClick();
        show(world, "the terminal's list, with only the create row");

        section("Create package 'Gifts for Alex'");
        // The empty create field reads {}, so no backspaces are needed before typing the name.
        world.type("{}", 0, "Gifts for Alex");
        show(world, "typed the name");
        world.click("[+]");
        show(world, "pressed +: the editor, with the templates the grid can craft");
        world.click("<stick>");
        // The amount overlay opens at 1 (the golden-apple section reaches 2 with a single +1), so
        // +16, -1, -1 leaves 15 sticks.
        world.click("[+16]");
        world.click("[-1]");
        world.click("[-1]");
        show(world, "clicked <stick>, then +16, -1 and -1 in the amount overlay");
        world.click("[OK]");
        world.click("<bucket>");
        // The amount field shows its value in braces, {1}; one backspace deletes that digit so the
        // typed 2 replaces it.
        world.type("{1}", 1, "2");
        world.click("[OK]");
        show(world, "OK; clicked <bucket>, typed 2, OK");
        world.click("[✓]");
        show(world, "confirmed with the check mark");

        section("Create package 'Shiny things': 2 golden apples and 4 sticks");
        world.type("{}", 0, "Shiny things");
        world.click("[+]");
        world.click("<golden_apple>");
        world.click("[+1]");
        world.click("[OK]");
        world.click("<stick>");
        world.type("{1}", 1, "4");
        world.click("[OK]");
        world.click("[✓]");
        show(world, "confirmed");

        section("Edit 'Gifts for Alex'");
        // Clicking a package's name reopens the editor with its stored items rather than an empty
        // one.
        world.click("Gifts for Alex");
        show(world, "clicked the package's name: the editor with its items");
        world.click("<stick>");
        world.click("<stick>");
        // The same single backspace then 8 sets 8 sticks, so the package becomes 2 buckets and 8
        // sticks.
        world.type("{1}", 1, "8");
        world.click("[OK]");
        show(world, "clicked <stick> to drop it, clicked it again, typed 8, OK");
        world.click("[✓]");
        show(world, "confirmed");

        section("Remove 'Shiny things'");
        // The row text narrows the click to the [X] drawn on the same line as 'Shiny things';
        // without it the other package's [X] could be hit.
        world.click("[X]", "Shiny things");
        show(world, "clicked its [X]");

        section("Save the cable bus and load it into a new one");
        var registries = world.server.overworld().registryAccess();
        // Saves the server bus, swaps a fresh bus in at the same position and loads the data into
        // it; terminal() then reads the new bus, so the printed packages are those that survived
        // the save.
        var saved = world.serverBus().saveWithoutMetadata(registries);
        world.server.overworld().setBlockEntity(new CableBusBlockEntity(ExampleWorld.POS, world.grid));
        world.serverBus().loadWithComponents(saved, registries);
        for (PresentPackage pack : world.terminal().getPackages()) System.out.println(pack.getName() + ": " + pack.getItems());

        section("Craft 'Gifts for Alex'");
        world.rightClick();
        System.out.println("Storage before: " + world.grid.getStorageService().getCachedInventory());
        // press does not tick, so craftTicks counts every tick of the craft. With fillGrid's
        // patterns, 8 sticks take 8 planks and 2 buckets take 6 iron, leaving 56 and 14 plus one
        // present.
        world.press("Craft", "Gifts for Alex");
        craftTicks(world, 3);
        System.out.println("Storage after:  " + world.grid.getStorageService().getCachedInventory());
        ItemStack gift = world.takePresent();
        System.out.println("The present: \"" + gift.getHoverName().getString() + "\" holding "
                + PresentPackage.fromNbt(gift.get(DataComponents.CUSTOM_DATA).copyTag(), registries).getItems());

        section("Craft a package that is short");
        world.type("{}", 0, "Golden gift");
        world.click("[+]");
        world.click("<golden_apple>");
        // +1 on the overlay's starting 1 asks for 2 golden apples: 16 gold against 4 stocked and 2
        // apples against none, so the panel names 12 gold and 2 apples.
        world.click("[+1]");
        world.click("[OK]");
        world.click("[✓]");
        world.click("Craft", "Golden gift");
        world.tick(3);
        show(world, "after clicking Craft on 'Golden gift'");
        // The panel's X is drawn above the rows' [X] buttons, so the last match is the one on top.
        world.clickLast("[X]");
        show(world, "after closing the panel with its X");
        System.out.println("Storage: " + world.grid.getStorageService().getCachedInventory());

        section("CPU thread settings: Free 1 of 2 CPUs");
        world.click("Gifts for Alex");
        world.click("[Free]");
        // Free then + leaves 1 CPU free, so with 2 CPUs the package's entries craft one after the
        // other across the four ticks.
        world.click("[+]");
        show(world, "the editor after Free and +");
        world.click("[<-]");
        world.press("Craft", "Gifts for Alex");
        craftTicks(world, 4);

        section("Open the present");
        world.player.setItemInHand(InteractionHand.MAIN_HAND, gift);
        // Used on the server player, the present adds its items to the inventory and is used up.
        gift.getItem().use(world.player.level(), world.player, InteractionHand.MAIN_HAND);
        System.out.println("Hand: " + world.player.getItemInHand(InteractionHand.MAIN_HAND) + "; inventory: " + world.player.getInventory().items);

        section("Craft 'Sticks' (5) in a new world, then take 62 of its 64 Oak Planks while the CPU waits");
        // A fresh world, so the planks taken below come out of an untouched stock of 64.
        ExampleWorld sticks = new ExampleWorld(2);
        sticks.fillGrid();
        sticks.rightClick();
        sticks.type("{}", 0, "Sticks");
        sticks.click("[+]");
        sticks.click("<stick>");
        sticks.type("{1}", 1, "5");
        sticks.click("[OK]");
        sticks.click("[✓]");
        sticks.press("Craft", "Sticks");
        craftTicks(sticks, 1);
        // After one tick the CPU holds the job; taking 62 planks leaves 2 of the 5 it needs, so it
        // ends 3 planks short while storage keeps its 2.
        sticks.take("oak_planks", 62);
        System.out.println("Took the planks; storage: " + sticks.grid.getStorageService().getCachedInventory());
        craftTicks(sticks, 3);
        show(sticks, "after those ticks");
        sticks.clickLast("[X]");
        sticks.click("Sticks");
        // After closing the shortage panel, reopening the package prints only the editor's status
        // line.
        sticks.screenLines().stream().filter(line -> line.startsWith("Threads:")).forEach(line -> System.out.println("Editor status: " + line));
        System.out.println("Storage: " + sticks.grid.getStorageService().getCachedInventory());
    }

    /** Ticks one at a time, printing how many CPUs craft and how many presents storage holds. */
    private static void craftTicks(ExampleWorld world, int ticks) {
        for (int tick = 1; tick <= ticks; tick++) {
            world.tick(1);
            // The printed 2 is fixed, matching both worlds built with two CPUs.
            System.out.println("Tick " + tick + ": CPUs busy " + world.busyCpus() + " of 2; presents in storage " + world.presentsInStorage());
        }
    }

    private static void show(ExampleWorld world, String caption) {
        System.out.println("Screen, " + caption + ":");
        for (String line : world.screenLines()) System.out.println("  | " + line);
    }

    private static String ids(Iterable<ResourceLocation> ids) {
        StringBuilder out = new StringBuilder();
        for (ResourceLocation id : ids) {
            // Skips every id outside the mod's namespace; the separator goes in only once
            // something has been appended.
            if (!id.getNamespace().equals(AE2PresentRequester.MODID)) continue;
            out.append(out.length() == 0 ? "" : ", ").append(id);
        }
        return out.toString();
    }

    static void section(String title) {
        // A blank line first keeps each section apart in the output.
        System.out.println();
        System.out.println("== " + title + " ==");
    }
}
