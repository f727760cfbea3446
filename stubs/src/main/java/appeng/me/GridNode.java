// Stand-in for AE2's GridNode: joins a grid, tells its listener of that and of power changes, and is ticked at its requested rate.
package appeng.me;

import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.ticking.IGridTickable;
import appeng.api.networking.ticking.TickingRequest;

import java.util.Map;

public class GridNode implements IGridNode {
    private final Object owner;
    private final IGridNodeListener<Object> listener;
    private final Map<Class<?>, Object> services;
    private Grid grid;
    private TickingRequest tickingRequest;
    private int ticksSinceLastCall;

    @SuppressWarnings("unchecked")
    GridNode(Object owner, IGridNodeListener<?> listener, Map<Class<?>, Object> services) {
        this.owner = owner;
        this.listener = (IGridNodeListener<Object>) listener;
        this.services = services;
    }

    @Override
    public Grid getGrid() {
        return grid;
    }

    /** A powered grid gives each of its nodes a channel. */
    @Override
    public boolean isActive() {
        return grid != null && grid.isPowered();
    }

    public void joinGrid(Grid grid) {
        this.grid = grid;
        grid.addNode(this);
        IGridTickable tickable = getService(IGridTickable.class);
        if (tickable != null) tickingRequest = tickable.getTickingRequest(this);
        listener.onGridChanged(owner, this);
        stateChanged(IGridNodeListener.State.CHANNEL);
    }

    void stateChanged(IGridNodeListener.State state) {
        listener.onStateChanged(owner, this, state);
    }

    public <T> T getService(Class<T> serviceClass) {
        return serviceClass.cast(services.get(serviceClass));
    }

    void tick() {
        if (tickingRequest == null || tickingRequest.isSleeping()) return;
        if (++ticksSinceLastCall >= tickingRequest.minTickRate()) {
            // The returned modulation is ignored and a sleeping request never wakes here; AE2's
            // tick manager uses both to speed up, slow, sleep or wake the node.
            getService(IGridTickable.class).tickingRequest(this, ticksSinceLastCall);
            ticksSinceLastCall = 0;
        }
    }
}
