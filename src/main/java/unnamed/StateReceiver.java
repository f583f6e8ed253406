/*
 * Wi-Fi Direct broadcast receiver of the controller: state, connection and peer changes.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pManager;

public final class StateReceiver extends BroadcastReceiver {
    public final HotspotController owner;
    public final byte kind;

    public StateReceiver(HotspotController owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent gives a null action, which matches no branch, so nothing happens.
        String action = intent != null ? intent.getAction() : null;
        if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
            // Only DISABLED acts here. An enabled state or a missing extra (-1) falls straight
            // through to the status update.
            if (intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1) == WifiP2pManager.WIFI_P2P_STATE_DISABLED) {
                // A live bridge is stopped through stopForConflict, which posts the stop and tells
                // the user. Otherwise the state is only marked off.
                if (owner.service.running && owner.state.active) {
                    ScaleEndAction.stopForConflict(owner.service);
                } else {
                    owner.setState(HotspotState.copy(owner.state, false, "", "", null, null, false, false, "Wi-Fi Direct Off", 248));
                }
            }
            owner.updateConnectionStatus();
        } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action) || WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
            owner.refreshGroupInfo();
        }
    }
}
