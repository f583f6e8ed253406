/*
 * One-capture Runnables, chosen by kind: 6 is the service's one-second tick, 7 ends the power-ring
 * press (MainActivity).
 */
package unnamed;

import android.os.Build;

import com.tortevo.hotspot.service.HotspotService;
import com.tortevo.hotspot.ui.MainActivity;

public final class ScaleEndAction implements Runnable {
    public final Object target;
    public final byte kind;

    public ScaleEndAction(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 6:
                tick((HotspotService) target);
                return;
            case 7: {
                // Power press ended: restore the ring, then stop a running bridge or ask for the
                // permissions the start needs (the result leads to verifyNetworkSetup).
                MainActivity a = (MainActivity) target;
                a.binding.btnPowerRing.animate().scaleX(1f).scaleY(1f).setDuration(90L).start();
                HotspotService s = a.hotspotService;
                if (s == null) {
                    return;
                }
                if (s.running) {
                    s.stopBridge();
                    a.refreshStats();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    a.permissionLauncher.launch(new String[]{"android.permission.NEARBY_WIFI_DEVICES", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.POST_NOTIFICATIONS"});
                } else {
                    a.permissionLauncher.launch(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"});
                }
                return;
            }
        }
    }

    /** Takes the traffic snapshot, keeps status and notification current and feeds the activity. */
    private static void tick(HotspotService s) {
        // A throw out of a fixed-rate task would cancel every later run.
        try {
            int n = ++s.updateCount;
            s.trafficStats = s.getClientManager().snapshot(1000L);
            HotspotController ctl = s.getBridgeManager();
            if (s.running) {
                if (n % 3 == 0) {
                    ctl.refreshGroupInfo();
                }
                if (ctl.state.active && (ctl.isHotspotActive() || (ctl.wifiManager != null && !ctl.wifiManager.isWifiEnabled()))) {
                    // The stop posts its own offline update; a "running" one from this tick would follow it.
                    stopForConflict(s);
                    return;
                } else {
                    new NotificationManagerHolder(s).notificationManager.notify(1001, s.buildNotification());
                }
                if (n % 30 == 0) {
                    s.getClientManager().saveAll();
                }
            } else if (n % 3 == 0) {
                ctl.updateConnectionStatus();
            }
            UserActionHandler listener = s.updateListener;
            if (listener != null) {
                // Read on the main thread, so a stop already queued there is never followed by a "running" update.
                ctl.handler.post(() -> listener.postUpdate(ctl.state, s.trafficStats, Boolean.valueOf(s.running)));
            }
        } catch (Throwable ignored) {
        }
    }

    /** Stops a running bridge that the system hotspot or Wi-Fi off pushed aside, and tells the user. */
    public static void stopForConflict(HotspotService s) {
        s.getBridgeManager().handler.post(() -> {
            if (!s.running) {
                return;
            }
            String message = "TorteVo Hotspot stopped because your phone's Default Hotspot was turned ON (or Wi-Fi was turned OFF). Android cannot run both together.";
            s.stopBridge();
            s.showStoppedAlert();
            UserActionHandler listener = s.stopListener;
            if (listener != null) {
                listener.dispatch(message);
            } else {
                s.pendingStopMessage = message;
            }
        });
    }
}
