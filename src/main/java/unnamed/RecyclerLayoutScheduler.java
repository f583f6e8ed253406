/*
 * Requests a layout of a RecyclerView. The request is put off to the next animation frame when the
 * view has a fixed size and is attached to a window; otherwise it is made at once.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerLayoutScheduler {
	public final RecyclerView recyclerView;
	public RecyclerLayoutScheduler(RecyclerView recyclerView) {
		super();
		this.recyclerView = recyclerView;
	}

	public final void scheduleLayout() {
		RecyclerView rv = this.recyclerView;
		if (rv.hasFixedSize() && rv.isAttachedToWindow()) {
			Runnable layoutRunnable = rv::requestLayout;
			rv.postOnAnimation(layoutRunnable);
		} else {
			rv.requestLayout();
		}
	}
}
