/*
 * Listener of the named group creation: reports success, or falls back to a system-named group.
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pManager;

public final class GroupCreateCallback implements WifiP2pManager.ActionListener {
    public final HotspotController controller;
    public final StartCallback callback;
    public final WifiP2pManager manager;
    public final WifiP2pManager.Channel channel;

    public GroupCreateCallback(HotspotController controller, StartCallback callback, WifiP2pManager manager, WifiP2pManager.Channel channel) {
        this.controller = controller;
        this.callback = callback;
        this.manager = manager;
        this.channel = channel;
    }

    @Override
    public void onSuccess() {
        created(controller, callback);
    }

    @Override
    public void onFailure(int reason) {
        // Any failure of the first createGroup call leads to a second, plain createGroup call
        // whose listener is attempt 1 of GroupCreateFallback, which can retry itself while the
        // framework reports BUSY.
        try {
            manager.createGroup(channel, new GroupCreateFallback(1, callback, controller, channel, manager));
        } catch (Exception e) {
            // An exception thrown by createGroup, such as SecurityException, is reported at once
            // and not retried.
            callback.onResult(Boolean.FALSE, failureText(e));
        }
    }

    /**
     * Success path shared with GroupCreateFallback: reports success first, then schedules
     * refreshGroupInfo on the controller's handler one second later.
     */
    static void created(HotspotController controller, StartCallback callback) {
        callback.onResult(Boolean.TRUE, "Wi-Fi Direct group created");
        controller.handler.postDelayed(controller::refreshGroupInfo, 1000L);
    }

    static String failureText(Exception e) {
        // Only SecurityException gets its own message; every other exception gives the generic
        // text.
        return e instanceof SecurityException ? "Wi-Fi Direct permission missing" : "Could not create Wi-Fi Direct group";
    }
}
