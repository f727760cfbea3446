// Stand-in for AE2's MenuLocators: locates a part by position and side in the player's level.
package appeng.menu.locator;

import appeng.api.parts.IPartHost;
import appeng.parts.AEBasePart;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;

public class MenuLocators {

    private record PartLocator(BlockPos pos, Direction side) implements MenuHostLocator {
        @Override
        public <T> T locate(Player player, Class<T> hostInterface) {
            if (player.level().getBlockEntity(pos) instanceof IPartHost host && hostInterface.isInstance(host.getPart(side))) {
                return hostInterface.cast(host.getPart(side));
            }
            return null;
        }
    }

    public static MenuHostLocator forPart(AEBasePart part) {
        return new PartLocator(part.getBlockEntity().getBlockPos(), part.getSide());
    }

    /**
     * Only part locators are handled; any other locator fails the cast, whereas AE2 also writes
     * item and block entity locators.
     */
    public static void writeToPacket(FriendlyByteBuf buf, MenuHostLocator locator) {
        PartLocator part = (PartLocator) locator;
        BlockPos.STREAM_CODEC.encode(buf, part.pos());
        buf.writeEnum(part.side());
    }

    public static MenuHostLocator readFromPacket(FriendlyByteBuf buf) {
        return new PartLocator(BlockPos.STREAM_CODEC.decode(buf), buf.readEnum(Direction.class));
    }
}
