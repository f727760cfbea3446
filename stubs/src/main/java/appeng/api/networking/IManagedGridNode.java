// Stand-in for AE2's IManagedGridNode.
package appeng.api.networking;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface IManagedGridNode {
    IManagedGridNode setIdlePowerUsage(double usagePerTick);

    <T> IManagedGridNode addService(Class<T> serviceClass, T service);

    void create(Level level, BlockPos pos);

    IGridNode getNode();

    IGrid getGrid();
}
