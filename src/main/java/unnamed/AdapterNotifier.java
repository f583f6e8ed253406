/*
 * Receives list changes, as position ranges, for an adapter.
 */
package unnamed;

import androidx.recyclerview.widget.ListUpdateCallback;

public interface AdapterNotifier extends ListUpdateCallback {
    default void notifyInserted(int position, int count) {
        onInserted(position, count);
    }
}
