/*
 * Listener of the stale-group removal: on either outcome creates the new group shortly after.
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pManager;

public final class GroupRemoveCallback implements WifiP2pManager.ActionListener, Runnable {
    public final HotspotController controller;
    public final WifiP2pManager manager;
    public final WifiP2pManager.Channel channel;
    public final HotspotConfig config;
    public final StartCallback callback;

    public GroupRemoveCallback(HotspotController controller, WifiP2pManager manager, WifiP2pManager.Channel channel, HotspotConfig config, StartCallback callback) {
        this.controller = controller;
        this.manager = manager;
        this.channel = channel;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        controller.handler.postDelayed(this, 500L);
    }

    @Override
    public void onFailure(int reason) {
        // Fails when there was no group to remove, which is the usual case.
        controller.handler.postDelayed(this, 500L);
    }

    @Override
    public void run() {
        if (!controller.service.running) {
            return;
        }
        try {
            controller.startHotspot(manager, channel, config, callback);
        } catch (Exception e) {
            callback.onResult(Boolean.FALSE, GroupCreateCallback.failureText(e));
        }
    }
}
