/*
 * Dialog button actions of the main screen; the kind picks the action.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.tortevo.hotspot.service.HotspotService;
import com.tortevo.hotspot.ui.MainActivity;

/**
 * Each button is built with a fixed kind that selects one action in onClick; kind 2 and any
 * unlisted kind do nothing.
 */
public final class ActivityCallback implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final byte kind;

    public ActivityCallback(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity a = activity;
        switch (kind) {
            // Names the settings app's tethering screen directly; if that screen cannot be
            // started, the exception switches to the generic wireless settings.
            case 0:
                // Hotspot (tethering) settings, else the wireless settings.
                try {
                    a.startActivity(new Intent().setClassName("com.android.settings", "com.android.settings.TetherSettings"));
                } catch (Exception e) {
                    a.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
                }
                return;
            case 1: {
                // Reset all usage: zero every client's counters and saved usage.
                HotspotService service = a.hotspotService;
                // With no bound service there are no devices to reset, so the click is ignored.
                if (service == null) {
                    return;
                }
                DeviceRegistry registry = service.getClientManager();
                // Live devices have their counters zeroed in place.
                for (Device d : registry.devices.values()) {
                    d.resetUsage();
                }
                // Saved rules are immutable, so each one is replaced under its own IP with a copy
                // whose usedBytes is 0 and whose other fields are unchanged.
                for (ClientRule r : registry.savedRules.values()) {
                    registry.savedRules.put(r.ip, new ClientRule(r.ip, r.nickname, r.blocked, r.downLimit, r.upLimit, r.dataLimitMb, 0L));
                }
                // The reset takes effect in memory first and is then persisted here before the
                // screen is refreshed.
                registry.saveAll();
                a.refreshStats();
                Toast.makeText(a, "Usage reset for all devices", Toast.LENGTH_SHORT).show();
                return;
            }
            case 3:
                try {
                    // Asks the system to exempt this package from battery optimisation; if the
                    // request intent fails, the general optimisation list opens instead.
                    a.startActivity(new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", Uri.parse("package:" + a.getPackageName())));
                } catch (Exception e) {
                    a.startActivity(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
                }
                return;
            case 4:
                // From Android 10 (Q) the Wi-Fi settings panel is shown; older versions open the
                // full Wi-Fi settings.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    a.startActivity(new Intent("android.settings.panel.action.WIFI"));
                } else {
                    a.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                }
                return;
            // Kinds 5 and 6 share one action.
            case 5:
            case 6:
                a.openDataSettings();
                return;
            case 7:
                a.startBridge();
                return;
        }
    }
}
