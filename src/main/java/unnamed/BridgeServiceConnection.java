/*
 * Connection to HotspotService: hands the service to the activity, registers the activity's
 * listeners on it and draws the first state.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tortevo.hotspot.service.HotspotService;
import com.tortevo.hotspot.ui.MainActivity;

public final class BridgeServiceConnection implements ServiceConnection {
    public final MainActivity activity;

    public BridgeServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        HotspotService service = ((HotspotBinder) binder).service;
        activity.hotspotService = service;
        activity.isBound = true;
        service.updateListener = new UserActionHandler(activity, (byte) 0);
        service.stopListener = new UserActionHandler(activity, (byte) 0);
        activity.refreshStats();
        String message = service.pendingStopMessage;
        service.pendingStopMessage = null;
        if (message != null) {
            activity.showHotspotStopped(message);
        }
    }

    /** isBound stays set: the binding is registered until onDestroy unbinds it. */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.hotspotService = null;
    }
}
