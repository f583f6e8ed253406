/*
 * Scales a side container as a back gesture progresses, using the inherited interpolator and view.
 * The constructor reads three maximum pixel distances. applyProgress turns them into scale
 * fractions of the container's current size, pins the pivot to one edge and scales the container.
 * It then counter-scales each direct child so its content is not stretched.
 */
package unnamed;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.math.MathUtils;
import com.tortevo.hotspot.R;

public final class BackProgressSideAnimator extends BackProgressTransformer {
    /**
     * These are pixel distances; each call divides them by the container size to get a scale
     * fraction.
     */
    public final float maxScaleXShrinkDistance;
    public final float maxScaleXGrowDistance;
    public final float maxScaleYDistance;

    public BackProgressSideAnimator(View container) {
        super(container);
        Resources resources = container.getResources();
        maxScaleXShrinkDistance = resources.getDimension(R.dimen.m3_back_progress_side_container_max_scale_x_distance_shrink);
        maxScaleXGrowDistance = resources.getDimension(R.dimen.m3_back_progress_side_container_max_scale_x_distance_grow);
        maxScaleYDistance = resources.getDimension(R.dimen.m3_back_progress_side_container_max_scale_y_distance);
    }

    public final void applyProgress(float progress, boolean isStartEdge, int swipeEdge) {
        float progressFraction = interpolator.getInterpolation(progress);
        View container = view;
        // Gravity.LEFT is 3, so shouldFlip is true when the swipe edge, after start and end are
        // resolved against the layout direction, is the left edge.
        boolean shouldFlip = (Gravity.getAbsoluteGravity(swipeEdge, container.getLayoutDirection()) & 3) == 3;
        // The container grows when isStartEdge equals shouldFlip and shrinks otherwise.
        int direction = isStartEdge == shouldFlip ? 1 : -1;
        boolean toShrink = direction < 0;
        int containerWidth = container.getWidth();
        int containerHeight = container.getHeight();
        // A zero size would divide by zero below, so a view that is not laid out is left
        // unchanged.
        if (containerWidth <= 0 || containerHeight <= 0) {
            return;
        }
        // For example, a 24 px shrink distance on a 240 px width gives 0.1, so full progress
        // brings scaleX to 0.9.
        float shrinkMostValue = maxScaleXShrinkDistance / containerWidth;
        float growMostValue = maxScaleXGrowDistance / containerWidth;
        float maxYScaleValue = maxScaleYDistance / containerHeight;
        container.setPivotX(shouldFlip ? 0f : containerWidth);

        // interpolates the progression on the related amount in which the view is scaling.
        float scaleXDelta = MathUtils.lerp(0, toShrink ? -shrinkMostValue : growMostValue, progressFraction);
        float scaleX = scaleXDelta + 1;
        container.setScaleX(scaleX);
        // interpolates the progression on the max negative amount in which the view is scaling.
        float scaleY = 1 - MathUtils.lerp(0, maxYScaleValue, progressFraction);
        container.setScaleY(scaleY);

        if (container instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) container;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                // We need to adjust the pivot points according to the view position.
                float pivotX = shouldFlip ? (containerWidth - child.getRight()) + child.getWidth() : -child.getLeft();
                child.setPivotX(pivotX);
                child.setPivotY(-child.getTop());
                // While growing, a container delta of 0.05 gives scaleX 1.05 and a child scaleX of
                // 0.95, which cancels most of the stretch.
                float childScaleX = toShrink ? 1 : 1 - scaleXDelta;
                // Multiplying by scaleX/scaleY evens out the container's unequal scaling; the
                // check on scaleY avoids dividing by zero.
                float childScaleY = scaleY != 0 ? (scaleX / scaleY) * childScaleX : 1;
                child.setScaleX(childScaleX);
                child.setScaleY(childScaleY);
            }
        }
    }
}
