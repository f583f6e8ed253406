/*
 * Creates and fills the setup guide's step rows (item_guide_step).
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortevo.hotspot.R;
import com.tortevo.hotspot.ui.MainActivity;

public final class GuideViewHolder {
    public final MainActivity activity;

    public GuideViewHolder(MainActivity activity) {
        this.activity = activity;
    }

    public RecyclerView.ViewHolder create(ViewGroup parent) {
        // Inflates from the activity's context, and with attachToRoot false because RecyclerView
        // attaches rows itself.
        return new Row(LayoutInflater.from(activity).inflate(R.layout.item_guide_step, parent, false));
    }

    public void bind(RecyclerView.ViewHolder holder, GuideStep step) {
        Row row = (Row) holder;
        row.title.setText(step.title);
        row.detail.setText(step.detail);
        // The detail text is set before the visibility check, so a reused row never keeps an old
        // detail; a blank detail, as judged by StringUtils.isBlank, hides the view.
        row.detail.setVisibility(StringUtils.isBlank(step.detail) ? View.GONE : View.VISIBLE);
        row.image.setImageResource(step.drawableRes);
    }

    /**
     * Looks up the three views once per row, so bind only sets their values.
     */
    static final class Row extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView detail;
        final ImageView image;

        Row(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvStepTitle);
            detail = itemView.findViewById(R.id.tvStepDetail);
            image = itemView.findViewById(R.id.ivStepImage);
        }
    }
}
