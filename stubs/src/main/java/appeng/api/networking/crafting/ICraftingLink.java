// Stand-in for AE2's ICraftingLink.
package appeng.api.networking.crafting;

public interface ICraftingLink {
    boolean isDone();

    boolean isCanceled();
}
