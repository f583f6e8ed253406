/* Back-progress animation base for one view, with Material's progress interpolation. */
package unnamed;

import android.animation.TimeInterpolator;
import android.view.View;

import com.google.android.material.motion.MaterialBackAnimationHelper;

public abstract class BackProgressTransformer extends MaterialBackAnimationHelper<View> {
    public final TimeInterpolator interpolator = this::interpolateProgress;

    public BackProgressTransformer(View view) {
        super(view);
    }
}
