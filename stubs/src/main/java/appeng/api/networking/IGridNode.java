// Stand-in for AE2's IGridNode.
package appeng.api.networking;

public interface IGridNode {
    IGrid getGrid();

    boolean isActive();
}
