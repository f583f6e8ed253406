/*
 * Mutable holder for a RecyclerView, a pending vertical delta, from and to positions, and a dirty
 * flag.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollState {
    public RecyclerView recyclerView;
    public int pendingDy;
    public int fromPosition;
    public int toPosition;
    public boolean dirty;
}
