// Stand-in for AE2's Grid: one storage, its patterns and crafting CPUs, the nodes that joined it, and power on or off.
package appeng.me;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNodeListener;
import appeng.me.service.CraftingService;
import appeng.me.service.StorageService;

import java.util.ArrayList;
import java.util.List;

public class Grid implements IGrid {
    private final StorageService storage = new StorageService();
    private final CraftingService crafting;
    private final List<GridNode> nodes = new ArrayList<>();
    private boolean powered = true;

    public Grid(int craftingCpus) {
        crafting = new CraftingService(storage, craftingCpus);
    }

    @Override public StorageService getStorageService() { return storage; }
    @Override public CraftingService getCraftingService() { return crafting; }

    public boolean isPowered() { return powered; }

    public void setPowered(boolean powered) {
        this.powered = powered;
        for (GridNode node : nodes) node.stateChanged(IGridNodeListener.State.POWER);
    }

    void addNode(GridNode node) {
        nodes.add(node);
    }

    /** The CPUs work first, so a job submitted during this tick is crafted on a later one. */
    public void tick() {
        crafting.tick();
        for (GridNode node : List.copyOf(nodes)) node.tick();
    }
}
