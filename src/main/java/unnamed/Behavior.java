/* Base for behaviors inflated from a layout_behavior attribute. */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

public abstract class Behavior {
    public Behavior() {}

    public Behavior(Context context, AttributeSet attrs) {}

    public void attach(CoordinatorLayoutParams params) {}
}
