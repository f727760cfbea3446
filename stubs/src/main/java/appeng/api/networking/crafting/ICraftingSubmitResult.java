// Stand-in for AE2's ICraftingSubmitResult.
package appeng.api.networking.crafting;

public interface ICraftingSubmitResult {
    boolean successful();

    CraftingSubmitErrorCode errorCode();

    ICraftingLink link();
}
