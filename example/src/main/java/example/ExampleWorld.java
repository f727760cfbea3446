package example;

import appeng.api.config.Actionable;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.blockentity.networking.CableBusBlockEntity;
import appeng.me.Grid;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

import org.renlebex.ae2pr.init.ModItems;
import org.renlebex.ae2pr.part.PresentTerminalPart;

/**
 * Plays the host: loads the mod, registers the game's own items, and builds an integrated server
 * and its client with one player, a grid, and a cable bus holding a Present Terminal. A player's
 * input goes in as clicks, typed keys and ticks; the screen comes out as text.
 */
public class ExampleWorld {
    public static final BlockPos POS = new BlockPos(0, 64, 0);
    public static final Direction SIDE = Direction.NORTH;
    /**
     * A name-based UUID is the same on every run, so the server player and the client player share
     * one id.
     */
    private static final UUID PLAYER = UUID.nameUUIDFromBytes("Alex".getBytes());
    /**
     * The game's items that the patterns and templates below refer to.
     */
    private static final String[] HOST_ITEMS = {"oak_planks", "stick", "iron_ingot", "bucket", "gold_ingot", "apple", "golden_apple"};

    public final MinecraftServer server = new MinecraftServer();
    public final ServerPlayer player = new ServerPlayer(server.overworld(), PLAYER);
    public final Player clientPlayer = new Player(new Level(null), PLAYER);
    public final Grid grid;
    private final CableBusBlockEntity clientBus = new CableBusBlockEntity(POS, null);

    public ExampleWorld(int craftingCpus) throws Exception {
        // Host items are registered before the mod loads, under the game's own namespace.
        for (String path : HOST_ITEMS) registerItem(path);
        ModLoader.load(Dist.CLIENT);
        server.getPlayerList().placeNewPlayer(player);
        Minecraft.getInstance().join(server, clientPlayer);
        grid = new Grid(craftingCpus);
        // The client bus has no grid. Only the server bus is on the grid and can craft; the client
        // terminal shows what the server sends it.
        placeTerminal(clientBus, clientPlayer.level());
        placeTerminal(new CableBusBlockEntity(POS, grid), server.overworld());
    }

    private static void placeTerminal(CableBusBlockEntity bus, Level level) {
        level.setBlockEntity(bus);
        bus.addPart(ModItems.PRESENT_TERMINAL.get(), SIDE);
    }

    /** Registers one of the game's own items, unless an earlier world did. */
    public static void registerItem(String path) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("minecraft", path);
        // A registry lookup gives null for an unknown id. Checking first means a second world in
        // the same run, or the next test, does not register the item twice.
        if (BuiltInRegistries.ITEM.get(id) == null) BuiltInRegistries.ITEM.register(id, new Item(new Item.Properties()));
    }

    public static ItemStack stack(String path, int count) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("minecraft", path)), count);
    }

    /** Stock, and patterns for sticks, buckets and golden apples (the last needs apples, which are not stocked). */
    public void fillGrid() {
        stock("oak_planks", 64);
        stock("iron_ingot", 20);
        stock("gold_ingot", 4);
        grid.getCraftingService().addPattern(stack("stick", 1), stack("oak_planks", 1));
        grid.getCraftingService().addPattern(stack("bucket", 1), stack("iron_ingot", 3));
        grid.getCraftingService().addPattern(stack("golden_apple", 1), stack("gold_ingot", 8), stack("apple", 1));
    }

    public void stock(String path, long amount) {
        grid.getStorageService().insert(AEItemKey.of(stack(path, 1)), amount, Actionable.MODULATE, null);
    }

    /** Takes items out of ME storage, as a player would from a terminal. */
    public void take(String path, long amount) {
        grid.getStorageService().getInventory().extract(AEItemKey.of(stack(path, 1)), amount, Actionable.MODULATE, null);
    }

    public long busyCpus() {
        return grid.getCraftingService().getCpus().stream().filter(cpu -> cpu.isBusy()).count();
    }

    public long presentsInStorage() {
        KeyCounter stored = grid.getStorageService().getCachedInventory();
        // Presents with different contents can be different keys, so the amounts of every present
        // key are summed.
        return stored.keySet().stream().filter(ExampleWorld::isPresent).mapToLong(stored::get).sum();
    }

    /** Takes one present out of ME storage, as a player would from a terminal. */
    public ItemStack takePresent() {
        // The key set is copied so that extracting inside the loop does not change the set being
        // walked.
        for (AEKey key : List.copyOf(grid.getStorageService().getCachedInventory().keySet())) {
            if (isPresent(key)) {
                grid.getStorageService().getInventory().extract(key, 1, Actionable.MODULATE, null);
                // The returned stack holds one present, made from the key. The amount actually
                // extracted is not checked.
                return ((AEItemKey) key).toStack();
            }
        }
        throw new IllegalStateException("No present in storage");
    }

    private static boolean isPresent(AEKey key) {
        return key instanceof AEItemKey item && item.toStack().getItem() == ModItems.PRESENT.get();
    }

    public CableBusBlockEntity serverBus() {
        return (CableBusBlockEntity) server.overworld().getBlockEntity(POS);
    }

    public PresentTerminalPart terminal() {
        return (PresentTerminalPart) serverBus().getPart(SIDE);
    }

    public PresentTerminalPart clientTerminal() {
        return (PresentTerminalPart) clientBus.getPart(SIDE);
    }

    /** A right-click reaches the part on both sides, as in the game; then the screen fills in. */
    public void rightClick() {
        // The part gets the click on both sides, the client first. The two ticks then let the
        // server's reply reach the screen.
        clientTerminal().onUseWithoutItem(clientPlayer, new Vec3(0.5, 64.5, 0));
        terminal().onUseWithoutItem(player, new Vec3(0.5, 64.5, 0));
        tick(2);
    }

    /** Game ticks: the server's, then the client's. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Within each tick the server runs before the client, so the client handles what the
            // server sent in that same tick.
            server.tick();
            Minecraft.getInstance().tick();
        }
    }

    public Screen screen() {
        return Minecraft.getInstance().screen;
    }

    private GuiGraphics render() {
        GuiGraphics g = new GuiGraphics();
        // The mouse is at (-1, -1), off the screen, so nothing is drawn as hovered.
        screen().render(g, -1, -1, 0);
        return g;
    }

    public List<String> screenLines() {
        return render().textLines();
    }

    /** Clicks the text drawn on the same line as {@code lineText} (anywhere when null). */
    public void press(String text, String lineText) {
        List<GuiGraphics.Text> drawn = render().texts();
        // Integer.MIN_VALUE means any line. find matches every y for it.
        int y = lineText == null ? Integer.MIN_VALUE : find(drawn, lineText, Integer.MIN_VALUE).y();
        press(find(drawn, text, y));
    }

    private void press(GuiGraphics.Text target) {
        // The click lands 1 pixel inside the text's top-left corner, so it falls inside the text
        // rather than on its edge.
        screen().mouseClicked(target.x() + 1, target.y() + 1, 0);
    }

    /** Clicks, then lets the answers come back. */
    public void click(String text, String lineText) {
        press(text, lineText);
        tick(2);
    }

    public void click(String text) {
        click(text, null);
    }

    /** Clicks the last place that reads {@code text}: what was drawn on top. */
    public void clickLast(String text) {
        List<GuiGraphics.Text> drawn = render().texts().stream().filter(t -> t.text().equals(text)).toList();
        // The text drawn last is on top. For example, an open panel's [X] is drawn over the rows'
        // [X].
        press(drawn.get(drawn.size() - 1));
        tick(2);
    }

    /**
     * Takes the first match in draw order. It throws when nothing matches, so a missing label
     * fails at once.
     */
    private static GuiGraphics.Text find(List<GuiGraphics.Text> drawn, String text, int y) {
        return drawn.stream().filter(t -> t.text().equals(text) && (y == Integer.MIN_VALUE || t.y() == y)).findFirst()
                .orElseThrow(() -> new IllegalStateException("Nothing drawn reads '" + text + "'"));
    }

    /** Clicks the field first, then types; each backspace deletes one character before typing. */
    public void type(String field, int backspaces, String text) {
        click(field);
        for (int i = 0; i < backspaces; i++) screen().keyPressed(259, 0, 0);
        for (char c : text.toCharArray()) screen().charTyped(c, 0);
    }

    public void scroll(String over, double notches) {
        GuiGraphics.Text at = find(render().texts(), over, Integer.MIN_VALUE);
        screen().mouseScrolled(at.x() + 1, at.y() + 1, 0, notches);
    }
}
