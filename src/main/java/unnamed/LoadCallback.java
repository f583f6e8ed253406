/* Receives an AssetLoader's result code and data. */
package unnamed;

public interface LoadCallback {
    void onResultReceived(int code, Object data);
}
