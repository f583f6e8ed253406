/*
 * Setup guide step list; starts empty and gets its steps from the chosen device flow.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public final class GuideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final GuideViewHolder rows;
    /**
     * Starts as the shared empty list, so getItemCount is 0 until a flow is chosen; setSteps keeps
     * the caller's list itself, without copying it.
     */
    public List<GuideStep> steps = Collections.emptyList();

    public GuideAdapter(Context context, GuideViewHolder rows) {
        this.context = context;
        this.rows = rows;
    }

    @SuppressWarnings("NotifyDataSetChanged")
    public void setSteps(List<GuideStep> steps) {
        this.steps = steps;
        // Redraws every row, since no per-item changes are worked out between one flow's steps and
        // another's.
        notifyDataSetChanged();
    }

    /**
     * Called when the sheet is dismissed, to drop the held steps.
     */
    public void clear() {
        setSteps(Collections.<GuideStep>emptyList());
    }

    @Override
    public int getItemCount() {
        return steps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are created and bound by GuideViewHolder; the view type is ignored, so every row
        // uses one layout.
        return rows.create(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        rows.bind(holder, steps.get(position));
    }
}
