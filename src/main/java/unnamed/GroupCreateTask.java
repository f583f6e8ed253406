/*
 * Root-assist start, by kind: 0 turns the system hotspot off through su and waits for it, then
 * posts kind 1, which drops any stale group and creates the new one.
 */
package unnamed;

import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;

public final class GroupCreateTask implements Runnable {
    public final HotspotController controller;
    public final WifiP2pManager manager;
    public final WifiP2pManager.Channel channel;
    public final HotspotConfig config;
    public final StartCallback callback;
    /**
     * 0 runs the su step below; 1 runs recreateGroup and reports any exception it throws.
     */
    public final byte kind;

    public GroupCreateTask(HotspotController controller, WifiP2pManager manager, WifiP2pManager.Channel channel, HotspotConfig config, StartCallback callback, byte kind) {
        this.controller = controller;
        this.manager = manager;
        this.channel = channel;
        this.config = config;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            try {
                controller.recreateGroup(manager, channel, config, callback);
            } catch (Exception e) {
                callback.onResult(Boolean.FALSE, GroupCreateCallback.failureText(e));
            }
            return;
        }
        try {
            // Stops the soft AP and Wi-Fi tethering with errors discarded, then turns Wi-Fi on, so
            // a group can be created once the system hotspot is off.
            ShellExecutor.execute("cmd wifi stop-softap 2>/dev/null; cmd connectivity stop-tethering wifi 2>/dev/null; svc wifi enable");
            WifiManager wifi = controller.wifiManager;
            // Polls every 500 ms, at most 10 times (about 5 s), until the hotspot is off and Wi-Fi
            // is on; a null WifiManager skips the Wi-Fi part of the check.
            for (int i = 0; i < 10 && (controller.isHotspotActive() || (wifi != null && !wifi.isWifiEnabled())); i++) {
                Thread.sleep(500L);
            }
            // The hotspot is still on after polling, so failure is reported with the
            // DEFAULT_HOTSPOT_ON code and no group is created.
            if (controller.isHotspotActive()) {
                callback.onResult(Boolean.FALSE, "DEFAULT_HOTSPOT_ON");
            } else {
                // Group creation is not run here but posted to the controller's handler as a new
                // task of kind 1.
                controller.handler.post(new GroupCreateTask(controller, manager, channel, config, callback, (byte) 1));
            }
        } catch (Throwable e) {
            // Any throwable from the shell step or the polling, including an interrupted sleep, is
            // reported with the same DEFAULT_HOTSPOT_ON code.
            callback.onResult(Boolean.FALSE, "DEFAULT_HOTSPOT_ON");
        }
    }
}
