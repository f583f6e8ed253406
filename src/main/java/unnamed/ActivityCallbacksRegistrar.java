/* Registers lifecycle callbacks on a single activity (API 29). */
package unnamed;

import android.app.Activity;
import android.app.Application;

public final class ActivityCallbacksRegistrar {
    private ActivityCallbacksRegistrar() {}

    public static void register(Activity activity, Application.ActivityLifecycleCallbacks callbacks) {
        activity.registerActivityLifecycleCallbacks(callbacks);
    }
}
