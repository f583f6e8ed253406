/*
 * Layout parameters for children of a CoordinatorLayout-style parent. They hold gravity, anchor,
 * keyline, inset and dodge settings, plus an optional Behavior. The attribute constructor reads
 * these settings from XML. When a behavior class name is given, it resolves the class, creates the
 * behavior by reflection with constructors cached per thread, and attaches the behavior to these
 * params. The touch-blocking flags are read back through isBlockingAt.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;


import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public final class CoordinatorLayoutParams extends ViewGroup.MarginLayoutParams {
    public Behavior behavior;
    public boolean blocksTouchDown;
    public boolean blocksTouchUp;
    /**
     * Every constructor allocates a new rectangle, so each params object owns its own.
     */
    public final Rect insetsRect;
    public View anchorView;
    public int offsetX;
    public int offsetY;
    public View dodgeView;
    public int gravity = 0;
    public int keyline = 0;
    /**
     * A value of -1 marks no anchor gravity and no anchor id, while zero gravity, keyline,
     * insetEdge and dodgeInsetEdges mean unset.
     */
    public int anchorGravity = -1;
    public int anchorId = -1;
    public int insetEdge = 0;
    public int dodgeInsetEdges = 0;
    public boolean hasBehaviorAttr = false;

    public CoordinatorLayoutParams() {
        // Both dimensions start as WRAP_CONTENT.
        super(WRAP_CONTENT, WRAP_CONTENT);
        this.insetsRect = new Rect();
    }

    public CoordinatorLayoutParams(CoordinatorLayoutParams other) {
        // Only what the superclass copies, size and margins, carries over; behavior, anchor and
        // the other fields keep their defaults.
        super(other);
        this.insetsRect = new Rect();
    }

    public CoordinatorLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
        this.insetsRect = new Rect();
    }

    public CoordinatorLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
        this.insetsRect = new Rect();
    }

    public CoordinatorLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.insetsRect = new Rect();
        // The attribute indices below follow the order of LayoutAttrs.attrs, so changing that
        // array means updating each index.
        TypedArray set = context.obtainStyledAttributes(attrs, LayoutAttrs.attrs);
        this.gravity = set.getInteger(0, 0);
        this.anchorId = set.getResourceId(1, -1);
        this.keyline = set.getInteger(2, 0);
        this.anchorGravity = set.getInteger(6, -1);
        this.insetEdge = set.getInt(5, 0);
        this.dodgeInsetEdges = set.getInt(4, 0);
        boolean hasValue = set.hasValue(3);
        // This is set whenever the attribute exists, even when its value is empty and no behavior
        // is created.
        this.hasBehaviorAttr = hasValue;
        if (hasValue) {
            String string = set.getString(3);
            Behavior behavior = null;
            if (TextUtils.isEmpty(string)) {
                behavior = null;
            } else {
                // A name starting with a dot gets the app package prepended, a name with no char
                // 46 gets WIDGET_PACKAGE_NAME plus a dot when that is non-empty, and any other
                // name is used as written.
                if (!string.startsWith(".")) {
                    if (string.indexOf('.') < 0) {
                        String packageName = CoordinatorLayout.WIDGET_PACKAGE_NAME;
                        if (!TextUtils.isEmpty(packageName)) {
                            string = packageName + '.' + string;
                        }
                    }
                } else {
                    string = context.getPackageName() + string;
                }
                try {
                    ThreadLocal threadLocal = CoordinatorLayout.sConstructors;
                    // The map lives in a ThreadLocal, so each thread builds its own cache and no
                    // locking is needed.
                    Map map = (Map) threadLocal.get();
                    if (map == null) {
                        map = new HashMap<>();
                        threadLocal.set(map);
                    }
                    Constructor constructor = (Constructor) map.get(string);
                    if (constructor == null) {
                        // Loads the class without running its static initializer and finds the
                        // constructor matching CONSTRUCTOR_PARAMS; caching it under the full name
                        // lets later inflations skip the lookup.
                        constructor = Class.forName(string, false, context.getClassLoader()).getConstructor(CoordinatorLayout.CONSTRUCTOR_PARAMS);
                        constructor.setAccessible(true);
                        map.put(string, constructor);
                    }
                    behavior = (Behavior) constructor.newInstance(context, attrs);
                } catch (Exception e) {
                    throw new RuntimeException("Could not inflate Behavior subclass " + string, e);
                }
            }
            this.behavior = behavior;
        }
        set.recycle();
        Behavior behavior2 = this.behavior;
        if (behavior2 != null) {
            // Attaching after recycle means the behavior is attached only once construction and
            // all attribute reads have finished.
            behavior2.attach(this);
        }
    }

    /**
     * Index 0 reads the down flag, index 1 the up flag, and any other value returns false.
     */
    public final boolean isBlockingAt(int i) {
        if (i != 0) {
            if (i != 1) {
                return false;
            }
            return this.blocksTouchUp;
        }
        return this.blocksTouchDown;
    }
}
