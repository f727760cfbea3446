// Stand-in for AE2's AEBaseMenu: on the server, broadcastChanges copies each changed @GuiSync field
// to the client's open menu with the same container id.
package appeng.menu;

import appeng.core.network.ClientboundPacket;
import appeng.menu.guisync.GuiSync;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.network.PacketDistributor;

public abstract class AEBaseMenu extends AbstractContainerMenu {
    private final Player player;
    private final Map<Field, Object> sent = new HashMap<>();

    public AEBaseMenu(MenuType<?> menuType, int id, Inventory playerInventory, Object host) {
        super(menuType, id);
        this.player = playerInventory.player;
    }

    public boolean isClientSide() {
        return player.level().isClientSide();
    }

    protected void sendPacketToClient(ClientboundPacket packet) {
        if (player instanceof ServerPlayer serverPlayer) PacketDistributor.sendToPlayer(serverPlayer, packet);
    }

    @Override
    public void broadcastChanges() {
        if (isClientSide()) return;
        Player client = Minecraft.getInstance().player;
        AbstractContainerMenu clientMenu = client != null && client.getUUID().equals(player.getUUID()) ? client.containerMenu : null;
        for (Class<?> c = getClass(); c != AEBaseMenu.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!field.isAnnotationPresent(GuiSync.class)) continue;
                try {
                    field.setAccessible(true);
                    Object value = field.get(this);
                    if (sent.containsKey(field) && Objects.equals(sent.get(field), value)) continue;
                    sent.put(field, value);
                    if (clientMenu != null && clientMenu.containerId == containerId && clientMenu.getClass() == getClass()) {
                        // Sets the client menu's field directly in this process, where AE2 sends
                        // the value in a packet.
                        field.set(clientMenu, value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
