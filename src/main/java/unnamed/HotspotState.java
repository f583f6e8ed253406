/*
 * Immutable snapshot of the bridge: group, credentials, proxy address, upstream and root status.
 */
package unnamed;

public final class HotspotState {
    public final boolean active;
    public final String ssid;
    public final String password;
    public final String proxyIp;
    public final String upstreamLabel;
    public final boolean upstreamOk;
    public final boolean mobileData;
    public final boolean rootAvailable;
    public final String status;

    public HotspotState(boolean active, String ssid, String password, String proxyIp, String upstreamLabel, boolean upstreamOk, boolean mobileData, boolean rootAvailable, String status) {
        this.active = active;
        this.ssid = ssid;
        this.password = password;
        this.proxyIp = proxyIp;
        this.upstreamLabel = upstreamLabel;
        this.upstreamOk = upstreamOk;
        this.mobileData = mobileData;
        this.rootAvailable = rootAvailable;
        this.status = status;
    }

    /** Every field takes its default; rootAvailable is taken from the argument unless mask bit 7 is set. */
    public HotspotState(int mask, boolean rootAvailable) {
        this(false, "", "", "192.168.49.1", "Checking...", false, false, (mask & 128) == 0 && rootAvailable, "Idle");
    }

    /** Copies s, keeping s's field wherever its mask bit (in constructor order) is set; rootAvailable is always kept. */
    public static HotspotState copy(HotspotState s, boolean active, String ssid, String password, String proxyIp, String upstreamLabel, boolean upstreamOk, boolean mobileData, String status, int mask) {
        return new HotspotState((mask & 1) != 0 ? s.active : active, (mask & 2) != 0 ? s.ssid : ssid,
                (mask & 4) != 0 ? s.password : password, (mask & 8) != 0 ? s.proxyIp : proxyIp,
                (mask & 16) != 0 ? s.upstreamLabel : upstreamLabel, (mask & 32) != 0 ? s.upstreamOk : upstreamOk,
                (mask & 64) != 0 ? s.mobileData : mobileData, s.rootAvailable, (mask & 256) != 0 ? s.status : status);
    }
}
