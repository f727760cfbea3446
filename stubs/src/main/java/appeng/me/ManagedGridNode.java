// Stand-in for AE2's ManagedGridNode: the node exists on the server side once the part is in the world.
package appeng.me;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IManagedGridNode;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class ManagedGridNode implements IManagedGridNode {
    private final Object owner;
    private final IGridNodeListener<?> listener;
    private final Map<Class<?>, Object> services = new LinkedHashMap<>();
    private GridNode node;

    public <T> ManagedGridNode(T owner, IGridNodeListener<? super T> listener) {
        this.owner = owner;
        this.listener = listener;
    }

    /** The stand-in grid is powered or not as a whole, so power usage is not kept. */
    @Override
    public IManagedGridNode setIdlePowerUsage(double usagePerTick) {
        return this;
    }

    @Override
    public <T> IManagedGridNode addService(Class<T> serviceClass, T service) {
        services.put(serviceClass, service);
        return this;
    }

    @Override
    public void create(Level level, BlockPos pos) {
        if (!level.isClientSide()) node = new GridNode(owner, listener, services);
    }

    @Override public GridNode getNode() { return node; }
    @Override public IGrid getGrid() { return node == null ? null : node.getGrid(); }
}
