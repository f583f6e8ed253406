/*
 * Shared per-view tag map.
 */
package unnamed;

import android.view.View;

import java.util.WeakHashMap;

/**
 * Static map from views to objects; weak keys let discarded views drop out.
 */
public final class ViewTags {
    public static final WeakHashMap<View, Object> tags = new WeakHashMap<>();

    private ViewTags() {
    }
}
