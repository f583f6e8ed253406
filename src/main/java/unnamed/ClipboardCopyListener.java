/*
 * Task by kind: 1 returns the uplink network for proxy sockets, 2 copies the proxy IP to the clipboard.
 */
package unnamed;

import android.net.ConnectivityManager;

import com.tortevo.hotspot.service.HotspotService;
import com.tortevo.hotspot.ui.MainActivity;

import kotlin.Unit;

/**
 * The owner's type depends on kind: MainActivity for kind 2, HotspotService for every other kind.
 */
public final class ClipboardCopyListener implements Task {
    public final Object owner;
    public final byte kind;

    public ClipboardCopyListener(Object owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public Object call() {
        if (kind == 2) {
            MainActivity activity = (MainActivity) owner;
            // Copies the IP from the activity's current state at click time.
            activity.copyToClipboard("Proxy IP", activity.hotspotState.proxyIp);
            return Unit.INSTANCE;
        }
        // Every kind other than 2 lands here; a failure or a missing manager yields null instead
        // of a network.
        try {
            ConnectivityManager cm = ((HotspotService) owner).getBridgeManager().connectivityManager;
            return cm == null ? null : cm.getActiveNetwork();
        } catch (Exception ignored) {
            return null;
        }
    }
}
