// Stand-in for AE2's grid node listener, for the stand-in host (stubs/).
package appeng.api.networking;

public interface IGridNodeListener<T> {
    void onSaveChanges(T owner, IGridNode node);
}
