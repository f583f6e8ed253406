/*
 * Holds what is needed to load an asset-backed file: an executor, a callback, a name, a cache file
 * and a key byte array chosen by the running API level. openAssetStream opens an asset through its
 * file descriptor. dispatch posts a DispatchTask carrying a code and a result onto the executor.
 */
package unnamed;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetLoader {
    public final Executor executor;
    public final LoadCallback callback;
    public final String name;
    public final File cacheFile;
    public final byte[] keyBytes;
    public byte[] checksum;
    public PendingTask[] pendingTasks;
    public boolean closed = false;

    public AssetLoader(AssetManager assetManager, Executor executor, LoadCallback callback, String name, File cacheFile) {
        this.executor = executor;
        this.callback = callback;
        this.name = name;
        this.cacheFile = cacheFile;
        int i = Build.VERSION.SDK_INT;
        byte[] selected = null;
        // API 31 and later share one key, and 26, 27 and 28 to 30 each select their own; below 26,
        // keyBytes stays null.
        if (i >= 31) {
            selected = BindingUtils.KEY_API31;
        } else {
            switch (i) {
                case 26:
                    selected = BindingUtils.KEY_API26;
                    break;
                case 27:
                    selected = BindingUtils.KEY_API27;
                    break;
                case 28:
                case 29:
                case 30:
                    selected = BindingUtils.KEY_API28_30;
                    break;
            }
        }
        this.keyBytes = selected;
    }

    public final FileInputStream openAssetStream(AssetManager assetManager, String path) throws IOException {
        try {
            // openFd requires the asset to be stored uncompressed, and a FileNotFoundException
            // makes this return null rather than throw, so callers must check for null.
            return assetManager.openFd(path).createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            if (message != null) {
                message.contains("compressed");
            }
            return null;
        }
    }

    public final void dispatch(int i, Serializable result) {
        // The task runs on the executor rather than on the calling thread.
        this.executor.execute(new DispatchTask(this, i, result));
    }
}
