// Stand-in for AE2's MenuHostLocator.
package appeng.menu.locator;

import net.minecraft.world.entity.player.Player;

public interface MenuHostLocator {
    <T> T locate(Player player, Class<T> hostInterface);
}
