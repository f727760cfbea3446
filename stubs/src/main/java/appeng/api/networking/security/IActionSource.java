// Stand-in for AE2's IActionSource.
package appeng.api.networking.security;

import net.minecraft.world.entity.player.Player;

public interface IActionSource {
    static IActionSource ofPlayer(Player player, IActionHost host) {
        return new Source(player, host);
    }

    static IActionSource ofMachine(IActionHost host) {
        return new Source(null, host);
    }

    record Source(Player player, IActionHost machine) implements IActionSource {
    }
}
