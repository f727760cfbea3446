// Stand-in for AE2's IPartModel.
package appeng.api.parts;

public interface IPartModel {
}
