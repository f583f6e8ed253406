/*
 * Holds an adapter's current list; new lists are diffed in the background and applied on the main
 * thread unless a newer list was submitted meanwhile.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public final class ListDiffer {
    public final AdapterNotifier updateCallback;
    public final DifferConfig config;
    public final Executor mainThreadExecutor = new Handler(Looper.getMainLooper())::post;
    public int maxScheduledGeneration;
    public List list;
    public List readOnlyList = Collections.emptyList();

    public ListDiffer(AdapterNotifier updateCallback, DifferConfig config) {
        this.updateCallback = updateCallback;
        this.config = config;
    }

    /** Called after each list change; nothing in the app listens for it. */
    public void notifyListChanged() {
    }

    public void latchList(List newList, DiffUtil.DiffResult result) {
        list = newList;
        readOnlyList = Collections.unmodifiableList(newList);
        result.dispatchUpdatesTo(updateCallback);
        notifyListChanged();
    }
}
