package org.renlebex.ae2pr.screen;

import appeng.menu.AEBaseMenu;
import appeng.menu.guisync.GuiSync;
import appeng.menu.locator.MenuHostLocator;
import appeng.menu.locator.MenuLocators;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

import org.renlebex.ae2pr.init.ModMenus;
import org.renlebex.ae2pr.networking.packets.SyncPackagesPacket;
import org.renlebex.ae2pr.networking.packets.SyncTemplatesPacket;
import org.renlebex.ae2pr.part.PresentTerminalPart;
import org.renlebex.ae2pr.present.PresentCraftManager;

/**
 * Меню GUI для {@link PresentTerminalPart}.
 *
 * Конструктор с {@link RegistryFriendlyByteBuf} получает данные локатора хоста
 * и декодирует хоста через {@link MenuLocators#readFromPacket} + {@link MenuHostLocator#locate}.
 * Меню запоминает {@code pos} и {@code side} для синхронизации пакетов, а на сервере
 * сразу отправляет {@link SyncPackagesPacket} на клиент.
 */
public class PresentTerminalMenu extends AEBaseMenu {

    public static final MenuType<PresentTerminalMenu> TYPE =
            ModMenus.PRESENT_TERMINAL.get();

    public final PresentTerminalPart part;
    public final BlockPos pos;
    public final Direction side;

    /** Последний отправленный клиенту список шаблонов. */
    public List<ItemStack> availableTemplates = new ArrayList<>();

    /** The part's packagesVersion when this menu last sent the package list. */
    private int sentPackagesVersion;

    // ── Синхронизированные данные ────────────────────────────────────────────

    @GuiSync(1)
    public int threadMode = 0;

    @GuiSync(2)
    public int threadAmount = 0;

    @GuiSync(3)
    public int totalThreads = 0;

    @GuiSync(4)
    public int activeJobs = 0;

    public PresentTerminalMenu(int id, Inventory ip, PresentTerminalPart host) {
        super(TYPE, id, ip, host);
        this.part = host;
        this.pos  = host.getBlockEntity().getBlockPos();
        this.side = host.getSide();

        // The initial package list is sent only from the server instance; the client copy of this
        // menu is built from the buffer and must not send anything.
        if (!ip.player.level().isClientSide()) {
            sentPackagesVersion = host.packagesVersion;
            sendPacketToClient(new SyncPackagesPacket(pos, side, host.getPackages()));
        }
    }

    /**
     * Конструктор, восстанавливающий хоста по данным локатора
     * из {@code extraData}.
     */
    public PresentTerminalMenu(int id, Inventory ip, RegistryFriendlyByteBuf extraData) {
        this(id, ip, resolveHost(ip, extraData));
    }

    private static PresentTerminalPart resolveHost(Inventory ip, RegistryFriendlyByteBuf buf) {
        MenuHostLocator locator = MenuLocators.readFromPacket(buf);
        Object located = locator.locate(ip.player, PresentTerminalPart.class);
        // If the locator finds no host or a host of another type, the menu is not opened and an
        // exception is thrown.
        if (located instanceof PresentTerminalPart part) return part;
        throw new IllegalStateException("Не удалось найти PresentTerminalPart по локатору: " + located);
    }

    // ── Синхронизация ────────────────────────────────────────────────────────

    @Override
    public void broadcastChanges() {
        // On the client the fields are only received, so the manager is never read here.
        if (isClientSide()) { super.broadcastChanges(); return; }

        PresentCraftManager mgr = part.getCraftManager();
        // The mode is sent as its ordinal, so the client has to map it back using the same enum
        // order.
        threadMode   = mgr.getMode().ordinal();
        threadAmount = mgr.getAmount();
        totalThreads = mgr.getTotalCpus(part.getGrid());
        activeJobs   = mgr.getActiveJobCount();

        // Fields are copied from the craft manager before the parent call, so @GuiSync compares
        // and sends the new values in this same tick rather than one tick later.
        super.broadcastChanges(); // → @GuiSync зеркалирует изменения на экран

        // Each menu keeps the version it sent, so every menu open on the part sends one
        // SyncPackagesPacket for each batch of changes.
        if (part.packagesVersion != sentPackagesVersion) {
            sentPackagesVersion = part.packagesVersion;
            sendPacketToClient(new SyncPackagesPacket(pos, side, part.getPackages()));
        }
    }

    /**
     * Сохраняет список шаблонов и отправляет его на клиент
     * вместе со снимком стока.
     */
    public void sendTemplates(List<ItemStack> templates, List<Long> stock) {
        // The list is stored by reference rather than copied.
        this.availableTemplates = templates;
        sendPacketToClient(new SyncTemplatesPacket(pos, side, templates, stock));
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu closes once the part's block entity is missing or removed.
        return part != null
                && part.getBlockEntity() != null
                && !part.getBlockEntity().isRemoved();
    }
}
