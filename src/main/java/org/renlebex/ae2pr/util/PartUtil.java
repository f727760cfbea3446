package org.renlebex.ae2pr.util;

import appeng.api.parts.IPartHost;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.renlebex.ae2pr.part.PresentTerminalPart;
import org.renlebex.ae2pr.screen.PresentTerminalMenu;

public class PartUtil {

    /**
     * Returns the terminal part on the given side of the block at pos, or null when there is no
     * part host or that side holds another part type.
     */
    public static PresentTerminalPart resolve(Level level, BlockPos pos, Direction side) {
        if (level.getBlockEntity(pos) instanceof IPartHost host
                && host.getPart(side) instanceof PresentTerminalPart part) {
            return part;
        }
        return null;
    }

    /**
     * Returns the terminal part only when the player has its menu open, so a request naming any
     * other terminal does nothing.
     */
    public static PresentTerminalPart resolveOpen(Player player, BlockPos pos, Direction side) {
        PresentTerminalPart part = resolve(player.level(), pos, side);
        return part != null && player.containerMenu instanceof PresentTerminalMenu menu && menu.part == part ? part : null;
    }
}
