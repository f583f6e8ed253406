package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.WeakHashMap;

public final class RecyclerLayoutScheduler {
	public final RecyclerView recyclerView;
	public RecyclerLayoutScheduler(RecyclerView recyclerView) {
		super();
		this.recyclerView = recyclerView;
	}

	public final void scheduleLayout() {
		RecyclerView rv = this.recyclerView;
		if (rv.t && rv.s) {
			LayoutRunnable layoutRunnable = rv.i;
			WeakHashMap viewTags = ViewTags.tags;
			rv.postOnAnimation(layoutRunnable);
		} else {
			rv.A = true;
			rv.requestLayout();
		}
	}
}
