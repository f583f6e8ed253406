/* Statics used to create behaviors named in layout attributes. */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import java.lang.reflect.Constructor;
import java.util.Map;

public final class CoordinatorLayout {
    public static final String WIDGET_PACKAGE_NAME = "androidx.coordinatorlayout.widget";
    /**
     * Caches behavior constructors per thread, keyed by name.
     */
    public static final ThreadLocal<Map<String, Constructor<Behavior>>> sConstructors = new ThreadLocal<>();
    /**
     * Matches Behavior's (Context, AttributeSet) constructor, which is looked up by reflection.
     */
    public static final Class<?>[] CONSTRUCTOR_PARAMS = {Context.class, AttributeSet.class};

    private CoordinatorLayout() {}
}
