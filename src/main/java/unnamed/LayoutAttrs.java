/* Styleable attributes read by CoordinatorLayoutParams. */
package unnamed;

import com.tortevo.hotspot.R;

public final class LayoutAttrs {
    public static final int[] attrs = R.styleable.CoordinatorLayout_Layout;

    private LayoutAttrs() {}
}
