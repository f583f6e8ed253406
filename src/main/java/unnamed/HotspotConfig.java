/*
 * Immutable hotspot and proxy settings.
 */
package unnamed;

public final class HotspotConfig {
    public final int httpPort;
    public final int socksPort;
    public final boolean socksEnabled;
    public final int maxClients;
    public final boolean blockNew;
    public final String ssidSuffix;
    public final String passphrase;
    public final boolean rootAssist;

    public HotspotConfig(int httpPort, int socksPort, boolean socksEnabled, int maxClients, boolean blockNew, String ssidSuffix, String passphrase, boolean rootAssist) {
        this.httpPort = httpPort;
        this.socksPort = socksPort;
        this.socksEnabled = socksEnabled;
        this.maxClients = maxClients;
        this.blockNew = blockNew;
        this.ssidSuffix = ssidSuffix;
        this.passphrase = passphrase;
        this.rootAssist = rootAssist;
    }

    /** Copies base, taking each field from base where its mask bit (in constructor order) is set; socksPort is always kept. */
    public static HotspotConfig copyWith(HotspotConfig base, int httpPort, boolean socksEnabled, int maxClients, boolean blockNew, String ssidSuffix, String passphrase, boolean rootAssist, int mask) {
        // Each set bit keeps base's value, so mask 33 (1 + 32) keeps base httpPort and ssidSuffix
        // and takes every other passed value, and mask 0 takes all of them; bit 2 is never tested
        // because socksPort has no parameter.
        return new HotspotConfig((mask & 1) != 0 ? base.httpPort : httpPort, base.socksPort,
                (mask & 4) != 0 ? base.socksEnabled : socksEnabled, (mask & 8) != 0 ? base.maxClients : maxClients,
                (mask & 16) != 0 ? base.blockNew : blockNew, (mask & 32) != 0 ? base.ssidSuffix : ssidSuffix,
                (mask & 64) != 0 ? base.passphrase : passphrase, (mask & 128) != 0 ? base.rootAssist : rootAssist);
    }
}
