/*
 * Totals and sorted client rows from one registry snapshot; the two rates are bytes per second.
 */
package unnamed;

import java.util.List;

public final class DeviceSnapshot {
    public final long downloadBytes;
    public final long uploadBytes;
    public final long totalBytes;
    public final int activeCount;
    public final int blockedCount;
    public final List<DeviceInfo> devices;

    public DeviceSnapshot(long downloadBytes, long uploadBytes, long totalBytes, int activeCount, int blockedCount, List<DeviceInfo> devices) {
        this.downloadBytes = downloadBytes;
        this.uploadBytes = uploadBytes;
        this.totalBytes = totalBytes;
        this.activeCount = activeCount;
        this.blockedCount = blockedCount;
        this.devices = devices;
    }
}
