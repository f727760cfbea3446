// Stand-in for Minecraft's ServerPlayer; opening a menu also builds the client's menu and screen.
package net.minecraft.server.level;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    private int containerCounter;

    public ServerPlayer(Level level, UUID uuid) {
        super(level, uuid);
    }

    public void openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        // The old menu is replaced without being closed, unlike Minecraft, which closes an open
        // menu before opening another.
        containerMenu = menu;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(level().registryAccess());
        extraData.accept(buf);

        // The client side of the open-screen packet.
        Minecraft mc = Minecraft.getInstance();
        MenuType<?> type = menu.getType();
        AbstractContainerMenu clientMenu = type.create(menu.containerId, mc.player.getInventory(), buf);
        mc.player.containerMenu = clientMenu;
        mc.setScreen(MenuScreens.create(type, clientMenu, mc.player.getInventory(), provider.getDisplayName()));
    }
}
