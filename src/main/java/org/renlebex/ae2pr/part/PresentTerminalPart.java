/*
 * A terminal part on an AE2 cable. It keeps an ordered list of present packages, saved under the
 * part's NBT, and opens its menu when a player uses it. Its grid node carries an idle power draw
 * and registers the part as a tickable service. Each tick on the server passes the level and the
 * cached grid to a craft manager. Every add, update or remove marks the host for saving and raises
 * packagesVersion so that open menus notice the change.
 */
package org.renlebex.ae2pr.part;

import appeng.api.networking.GridHelper;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.ticking.IGridTickable;
import appeng.api.networking.ticking.TickRateModulation;
import appeng.api.networking.ticking.TickingRequest;
import appeng.api.parts.IPartItem;
import appeng.api.parts.IPartModel;
import appeng.items.parts.PartModels;
import appeng.menu.MenuOpener;
import appeng.menu.locator.MenuLocators;
import appeng.parts.PartModel;
import appeng.parts.reporting.AbstractDisplayPart;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.phys.Vec3;

import org.renlebex.ae2pr.present.PresentCraftManager;
import org.renlebex.ae2pr.present.PresentPackage;
import org.renlebex.ae2pr.screen.PresentTerminalMenu;

public class PresentTerminalPart extends AbstractDisplayPart implements MenuProvider, IGridTickable {

    /**
     * The same path is used for model registration and as the middle layer of all three composed
     * models. MODEL_LOCATION below names this same path.
     */
    @PartModels public static final ResourceLocation MODEL_OFF        = ResourceLocation.fromNamespaceAndPath("ae2pr", "part/present_terminal");

    /**
     * The three models differ only in their status layer. getStaticModels passes all three to
     * selectModel, which chooses one of them.
     */
    public static final IPartModel MODELS_OFF        = new PartModel(MODEL_BASE, MODEL_OFF, MODEL_STATUS_OFF);
    public static final IPartModel MODELS_ON         = new PartModel(MODEL_BASE, MODEL_OFF, MODEL_STATUS_ON);
    public static final IPartModel MODELS_HAS_CHANNEL= new PartModel(MODEL_BASE, MODEL_OFF, MODEL_STATUS_HAS_CHANNEL);

    public static final ResourceLocation MODEL_LOCATION = ResourceLocation.fromNamespaceAndPath("ae2pr", "part/present_terminal");

    /**
     * getPackages returns this very list, not a copy. Changes made through it therefore skip both
     * the save mark and the version bump that the add, update and remove methods perform.
     */
    private final List<PresentPackage> packages = new ArrayList<>();

    private final PresentCraftManager craftManager = new PresentCraftManager(this);

    /**
     * This stays null until the node listener reports a grid change. Ticks pass it to the craft
     * manager as it is.
     */
    private IGrid grid;

    /**
     * Raised on every package add, update or remove; each open menu compares it with the version
     * it last sent.
     */
    public int packagesVersion = 0;

    public PresentTerminalPart(IPartItem<?> partItem) {
        super(partItem, true);
    }

    @Override
    protected IManagedGridNode createMainNode() {
        // Registering the part as an IGridTickable service is what makes the grid call
        // getTickingRequest and tickingRequest. The listener keeps grid in step with the node.
        return GridHelper.createManagedNode(this, new MyGridNodeListener())
                .setIdlePowerUsage(1.0)
                .addService(IGridTickable.class, this);
    }

    public PresentCraftManager getCraftManager() {
        return craftManager;
    }

    public IGrid getGrid() {
        return grid;
    }

    @Override
    public TickingRequest getTickingRequest(IGridNode node) {
        // This asks for a tick interval between 1 and 5 game ticks and starts the part awake.
        return new TickingRequest(1, 5, false);
    }

    @Override
    public TickRateModulation tickingRequest(IGridNode node, int ticksSinceLastCall) {
        // Craft work runs only on the server. A client-side part still returns a rate but does
        // nothing.
        if (!isClientSide()) {
            craftManager.tick(getLevel(), grid);
        }
        return TickRateModulation.SAME;
    }

    @Override
    public boolean onUseWithoutItem(Player player, Vec3 pos) {
        // The parent gets the first chance to handle the click. The menu opens only if the parent
        // did not consume the click and the code is running on the server. Returning true on both
        // sides marks the click as handled either way.
        if (!super.onUseWithoutItem(player, pos)) {
            if (!isClientSide()) {
                MenuOpener.open(PresentTerminalMenu.TYPE, player, MenuLocators.forPart(this));
            }
        }
        return true;
    }

    @Override
    public IPartModel getStaticModels() {
        return selectModel(MODELS_OFF, MODELS_ON, MODELS_HAS_CHANNEL);
    }

    public List<PresentPackage> getPackages() {
        return packages;
    }

    /**
     * The save mark lets the host write the new list to disk. The version bump lets each open menu
     * see that it must resend the list.
     */
    public void addPackage(PresentPackage pack) {
        packages.add(pack);
        getHost().markForSave();
        packagesVersion++;
    }

    public void updatePackage(int index, PresentPackage pack) {
        // An index outside the list is ignored. Nothing is saved and the version stays unchanged.
        if (index >= 0 && index < packages.size()) {
            packages.set(index, pack);
            getHost().markForSave();
            packagesVersion++;
        }
    }

    public void removePackage(int index) {
        if (index >= 0 && index < packages.size()) {
            packages.remove(index);
            getHost().markForSave();
            packagesVersion++;
        }
    }

    public void startCraft(int packIndex, int copies, ServerPlayer player) {
        // An invalid index makes the request do nothing.
        if (packIndex < 0 || packIndex >= packages.size()) return;
        // The copy count is clamped to the range 1 to 64. For example, 0 and -5 both become 1, and
        // 100 becomes 64.
        int n = Math.max(1, Math.min(64, copies));
        // The manager receives the package object itself, the count after clamping, the player's
        // UUID and the level's registry access.
        craftManager.enqueue(packages.get(packIndex), n, player.getUUID(), getLevel().registryAccess());
    }

    /** İş-parçacığı ayarını craft yöneticisine iletir. */
    public void setThreadSettings(PresentCraftManager.ThreadMode mode, int amount) {
        craftManager.setThreadSettings(mode, amount);
    }

    /**
     * Replaces the list instead of appending, so reading the same tag twice does not duplicate
     * packages. Entries that are not compound tags are skipped.
     */
    public void deserializePackages(CompoundTag tag, HolderLookup.Provider registries) {
        packages.clear();
        // getList returns an empty list when the key is absent or holds the wrong type. In that
        // case a tag without "Packages" leaves no packages loaded. Loading does not change
        // packagesVersion.
        ListTag list = tag.getList("Packages", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            packages.add(PresentPackage.fromNbt(list.getCompound(i), registries));
        }
    }

    @Override
    public void writeToNBT(CompoundTag tag, HolderLookup.Provider registries) {
        // The parent's data is written first. The "Packages" key must match the one that
        // deserializePackages reads.
        super.writeToNBT(tag, registries);
        ListTag list = new ListTag();
        // Packages are saved in list order, so the indexes used by updatePackage, removePackage
        // and startCraft refer to the same packages after a reload.
        for (PresentPackage pack : packages) list.add(pack.toNbt(registries));
        tag.put("Packages", list);
    }

    @Override
    public void readFromNBT(CompoundTag tag, HolderLookup.Provider registries) {
        super.readFromNBT(tag, registries);
        deserializePackages(tag, registries);
    }

    @Override
    public Component getDisplayName() {
        // The display name is a translation key, so the client shows it in its own language.
        return Component.translatable("block.ae2pr.present_terminal");
    }

    @Override
    public AbstractContainerMenu createMenu(int windowId, Inventory playerInv, Player player) {
        // The menu is built around this part, giving it access to the package list and the craft
        // manager.
        return new PresentTerminalMenu(windowId, playerInv, this);
    }

    /**
     * Keeps the cached grid in step with the node, saves the host whenever the node asks for it,
     * and passes power and channel changes on to the part.
     */
    private class MyGridNodeListener implements IGridNodeListener<PresentTerminalPart> {
        @Override public void onSaveChanges(PresentTerminalPart nodeOwner, IGridNode node) {
            getHost().markForSave();
        }
        @Override public void onGridChanged(PresentTerminalPart nodeOwner, IGridNode node) {
            // The grid is read from the node every time it changes, so the next tick uses the
            // current grid.
            grid = node.getGrid();
        }
        @Override public void onStateChanged(PresentTerminalPart nodeOwner, IGridNode node, State state) {
            nodeOwner.onMainNodeStateChanged(state);
        }
    }
}
