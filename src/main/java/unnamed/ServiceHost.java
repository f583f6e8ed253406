/*
 * Base of the main activity: AppCompatActivity plus the host members its callers reach by name.
 */
package unnamed;

import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class ServiceHost extends AppCompatActivity {
    /**
     * Field initializers run in the constructor, so the activity's saved-state registry is wrapped
     * once per instance, before onCreate.
     */
    public final StateController savedStateController = new StateController(new StateRegistry(getSavedStateRegistry()));
    public final ResultRegistry resultRegistry = new ResultRegistry(this);
    public final AtomicInteger requestCounter = new AtomicInteger();
    /** The base FragmentActivity already marks its fragment state as not saved on these events. */
    public final Screen screen = () -> { };

    /**
     * A listener added after the context is already available is called at once, so late
     * registration still runs.
     */
    public final void addContextListener(ContextListener listener) {
        addOnContextAvailableListener(listener);
    }

    public final OnBackPressedDispatcher getBackDispatcher() {
        return getOnBackPressedDispatcher();
    }

    public static final class StateController {
        public final StateRegistry registry;

        public StateController(StateRegistry registry) {
            this.registry = registry;
        }
    }

    public static final class ResultRegistry {
        public final ServiceHost host;

        public ResultRegistry(ServiceHost host) {
            this.host = host;
        }

        /**
         * AndroidX throws if the owner is already STARTED, so this must run earlier, for example
         * in field setup or onCreate. Registering a key again replaces the earlier registration.
         */
        public ResultLauncher register(String key, LifecycleOwner owner, ResultContract contract, PermissionCallback callback) {
            return new ResultLauncher(host.getActivityResultRegistry().register(key, owner, contract, callback));
        }
    }

    public interface Screen {
        /**
         * The screen field's implementation of this does nothing.
         */
        void refresh();
    }
}
