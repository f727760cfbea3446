// Stand-in for AE2's MenuOpener.
package appeng.menu;

import appeng.menu.locator.MenuHostLocator;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;

public class MenuOpener {
    private static final Map<MenuType<?>, Opener> OPENERS = new HashMap<>();

    public interface Opener {
        boolean open(Player player, MenuHostLocator locator, boolean fromSubMenu);
    }

    public static void addOpener(MenuType<?> type, Opener opener) {
        OPENERS.put(type, opener);
    }

    public static boolean open(MenuType<?> type, Player player, MenuHostLocator locator) {
        Opener opener = OPENERS.get(type);
        if (opener == null) throw new IllegalArgumentException("No opener registered for menu type " + type);
        return opener.open(player, locator, false);
    }
}
