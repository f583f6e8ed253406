/*
 * Applies the client sheet's nickname, speed limits, quota and block flag to one device and persists them.
 */
package unnamed;

import android.widget.Toast;

import com.tortevo.hotspot.service.HotspotService;
import com.tortevo.hotspot.ui.MainActivity;

public final class ClientSaveCallback {
    public final HotspotService service;
    public final DeviceInfo device;
    public final MainActivity activity;

    public ClientSaveCallback(HotspotService service, DeviceInfo device, MainActivity activity) {
        this.service = service;
        this.device = device;
        this.activity = activity;
    }

    public void save(String nickname, int downKbps, int upKbps, long quotaMb, boolean blocked) {
        DeviceRegistry registry = service.getClientManager();
        Device d = registry.devices.get(device.address);
        // An unseen address gets a device created; null means the registry is full.
        if (d == null) d = registry.getOrCreate(device.address);
        if (d == null) {
            Toast.makeText(activity, "Cannot update " + device.title + ": device limit reached", Toast.LENGTH_SHORT).show();
            return;
        }
        // Writes the new values onto the live device.
        d.nickname = nickname;
        d.downLimit = downKbps;
        d.upLimit = upKbps;
        d.dataLimitMb = quotaMb;
        // The limiters must be updated explicitly, because Device applies its limits to them only
        // in its constructor.
        d.downloadLimiter.setRateKilobytes(downKbps);
        d.uploadLimiter.setRateKilobytes(upKbps);
        // The block flag goes through the registry by address instead of being set on d.
        registry.setBlocked(device.address, blocked);
        activity.refreshStats();
        Toast.makeText(activity, device.title + " updated", Toast.LENGTH_SHORT).show();
    }
}
