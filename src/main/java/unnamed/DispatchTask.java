/* Hands one result code and value to an AssetLoader's callback. */
package unnamed;

import java.io.Serializable;

public final class DispatchTask implements Runnable {
    public final AssetLoader loader;
    public final int code;
    public final Serializable result;

    public DispatchTask(AssetLoader loader, int code, Serializable result) {
        this.loader = loader;
        this.code = code;
        this.result = result;
    }

    @Override
    public void run() {
        loader.callback.onResultReceived(code, result);
    }
}
