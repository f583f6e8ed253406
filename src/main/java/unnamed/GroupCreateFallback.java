/*
 * Listener of the system-named group creation; retries while the framework is busy.
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pManager;

public final class GroupCreateFallback implements WifiP2pManager.ActionListener, Runnable {
    /**
     * Count of fallback createGroup calls, 1 for the one started by GroupCreateCallback; each
     * retry builds a new listener with attempt + 1.
     */
    public final int attempt;
    public final StartCallback callback;
    public final HotspotController controller;
    public final WifiP2pManager.Channel channel;
    public final WifiP2pManager manager;

    public GroupCreateFallback(int attempt, StartCallback callback, HotspotController controller, WifiP2pManager.Channel channel, WifiP2pManager manager) {
        this.attempt = attempt;
        this.callback = callback;
        this.controller = controller;
        this.channel = channel;
        this.manager = manager;
    }

    @Override
    public void onSuccess() {
        GroupCreateCallback.created(controller, callback);
    }

    @Override
    public void onFailure(int reason) {
        // BUSY is retried after 1.5 s only while attempt is 1 or 2, so there are at most three
        // fallback calls; a BUSY on attempt 3 falls through and is reported.
        if (reason == WifiP2pManager.BUSY && attempt < 3) {
            controller.handler.postDelayed(this, 1500L);
            return;
        }
        String name;
        // Turns the reason into a label for the message; a BUSY that reaches here means the
        // retries ran out.
        switch (reason) {
            case WifiP2pManager.P2P_UNSUPPORTED:
                name = "not supported on this device";
                break;
            case WifiP2pManager.BUSY:
                name = "BUSY";
                break;
            case WifiP2pManager.NO_SERVICE_REQUESTS:
                name = "NO_SERVICE_REQUESTS";
                break;
            default:
                name = "ERROR";
        }
        callback.onResult(Boolean.FALSE, "Could not create Wi-Fi Direct group (" + name + ")");
    }

    @Override
    public void run() {
        // If the service stopped during the delay, the retry is skipped and the callback is not
        // called.
        if (!controller.service.running) {
            return;
        }
        try {
            // The retry gets a fresh listener with the next attempt number, so the count in this
            // instance never changes.
            manager.createGroup(channel, new GroupCreateFallback(attempt + 1, callback, controller, channel, manager));
        } catch (Exception e) {
            callback.onResult(Boolean.FALSE, GroupCreateCallback.failureText(e));
        }
    }
}
