/*
 * Tracks network clients by IP address. On first contact a Device is created, seeded from the
 * saved rule for that IP, named from the ARP table and hostname map, and queued once for a
 * background LookupTask. Rules are read from the store's client_rules_json preference at
 * construction and written back through saveDevice or saveAll. snapshot turns live byte counters
 * into per-second rates plus a sorted list with totals, and in doing so it also moves each
 * device's rate baseline. All maps are concurrent because request threads, lookup tasks and the
 * snapshot caller share them.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class DeviceRegistry {

    public final PrefStore store;
    /**
     * Live devices keyed by IP; getOrCreate is the only method here that adds to it.
     */
    public final ConcurrentHashMap<String, Device> devices;
    /**
     * Per-IP rules; a device created later for a saved IP inherits its nickname, block flag,
     * limits and used bytes.
     */
    public final ConcurrentHashMap<String, ClientRule> savedRules;
    /**
     * Read with a lower-cased MAC as the key, giving a name that resolveNames copies into
     * deviceType.
     */
    public final ConcurrentHashMap<String, String> hostnames;
    /**
     * IP to MAC pairs from /proc/net/arp; readArpTable only adds or overwrites entries and never
     * removes them.
     */
    public final ConcurrentHashMap<String, String> macByAddress;
    /**
     * IPs for which a LookupTask has already been queued, so each IP is looked up at most once.
     */
    public final Set<String> pendingLookups;
    public final ExecutorService executor;

    /**
     * Replaced as a whole object; getOrCreate reads it once so the closed check and the capacity
     * check see the same config.
     */
    public volatile HotspotConfig policy;

    /**
     * A device with no open connections still counts as active for this long after lastSeen.
     */
    private static final long OFFLINE_GRACE_MS = 15_000L;

    public DeviceRegistry(PrefStore store) {
        this.store = store;
        this.devices = new ConcurrentHashMap<>();
        this.savedRules = new ConcurrentHashMap<>();
        this.hostnames = new ConcurrentHashMap<>();
        this.macByAddress = new ConcurrentHashMap<>();
        this.pendingLookups = Collections.newSetFromMap(new ConcurrentHashMap<>());
        this.executor = Executors.newCachedThreadPool(new DaemonThreadFactory((byte) 0));
        this.policy = store.loadPolicy();
        Map<String, ClientRule> rules;
        // Rules are parsed while holding the store's monitor and are published into savedRules
        // only after the lock is released.
        synchronized (store) {
            rules = new LinkedHashMap<>();
            String json = store.prefs.getString("client_rules_json", null);
            // Expected shape is a JSON object keyed by IP whose values hold nickname, blocked,
            // limits and usedBytes; missing fields default to empty, false or zero, and non-object
            // values are skipped.
            if (json != null) {
                try {
                    JSONObject all = new JSONObject(json);
                    Iterator<String> keys = all.keys();
                    while (keys.hasNext()) {
                        String ip = keys.next();
                        JSONObject rule = all.optJSONObject(ip);
                        if (rule != null) {
                            rules.put(ip, new ClientRule(ip, rule.optString("nickname", ""),
                                    rule.optBoolean("blocked", false), rule.optInt("downLimit", 0),
                                    rule.optInt("upLimit", 0), rule.optLong("dataLimitMb", 0L),
                                    rule.optLong("usedBytes", 0L)));
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
        // If parsing fails part way, the rules read before the failure stay in the map and are
        // still published.
        savedRules.putAll(rules);
    }

    /**
     * Sends a NetBIOS node status query and returns the first unique
     * workstation name in the reply, or null when none is found.
     */
    public static String discoverNetbios(String ip) {
        // Any failure, including no reply within the 500 ms timeout, yields null.
        try (DatagramSocket s = new DatagramSocket()) {
            s.setSoTimeout(500);
            byte[] payload = {0x13, 0x37, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                    0x20, 0x43, 0x4b,
                    0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41,
                    0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41,
                    0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41,
                    0x00, 0x00, 0x21, 0x00, 0x01};
            s.send(new DatagramPacket(payload, payload.length, InetAddress.getByName(ip), 137));
            byte[] b = new byte[1024];
            DatagramPacket p = new DatagramPacket(b, b.length);
            s.receive(p);
            int n = p.getLength();
            // A reply shorter than 57 bytes cannot hold the name count read at offset 56.
            if (n < 57) return null;
            int count = b[56] & 0xff;
            int pos = 57;
            // Each entry is 18 bytes: a 15-byte name, a type byte and a two-byte big-endian flags
            // field; the loop stops after count entries or when the next entry would run past the
            // received length.
            for (int i = 0; i < count && pos + 18 <= n; i++, pos += 18) {
                String name = StringUtils.trim(new String(b, pos, 15, StandardCharsets.US_ASCII)).toString();
                int type = b[pos + 15] & 0xff;
                int flags = ((b[pos + 16] & 0xff) << 8) | (b[pos + 17] & 0xff);
                // Unique (non-group) workstation name.
                if ((flags & 0x8000) == 0 && type == 0x00 && !StringUtils.isBlank(name)) {
                    return name;
                }
            }
            return null;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * An ARP-known MAC takes priority; deviceType is then replaced only when the hostname map has
     * a non-blank name for that MAC, and the method returns either way.
     */
    public void resolveNames(Device d) {
        String mac = macByAddress.get(d.ip);
        if (mac != null && !StringUtils.isBlank(mac)) {
            d.mac = mac;
            String name = hostnames.get(mac.toLowerCase(Locale.ROOT));
            if (name != null && !StringUtils.isBlank(name)) {
                d.deviceType = name;
            }
            return;
        }
        // With no MAC, a device with a blank type takes both MAC and name from the only hostname
        // entry, and only while the registry holds at most one device.
        if (StringUtils.isBlank(d.deviceType)) {
            if (hostnames.size() == 1 && devices.size() <= 1) {
                Map.Entry<?, ?> only = (Map.Entry<?, ?>) CollectionUtils.firstOrNull(hostnames.entrySet());
                if (only != null) {
                    d.mac = (String) only.getKey();
                    d.deviceType = (String) only.getValue();
                }
            }
        }
    }

    /**
     * Returns the existing device after refreshing lastSeen, or null when the policy is closed or
     * already holds maxClients devices.
     */
    public Device getOrCreate(String ip) {
        Device existing = devices.get(ip);
        if (existing != null) {
            existing.lastSeen = System.currentTimeMillis();
            return existing;
        }
        HotspotConfig p = policy;
        if (p.blockNew || devices.size() >= p.maxClients) {
            return null;
        }
        ClientRule saved = savedRules.get(ip);
        Device fresh = saved == null
                ? new Device(ip, "", false, 0, 0, 0L, 0L)
                : new Device(ip, saved.nickname, saved.blocked,
                        saved.downLimit, saved.upLimit, saved.dataLimitMb,
                        saved.usedBytes);
        // putIfAbsent settles a race between two callers for the same IP: the losing caller's
        // fresh device is dropped and it returns the winner's.
        Device raced = devices.putIfAbsent(ip, fresh);
        Device result = raced != null ? raced : fresh;
        if (raced == null) resolveNames(fresh);
        // Only the thread whose device was stored schedules the lookup, and pendingLookups keeps
        // it to one lookup per IP across calls.
        if (raced == null && pendingLookups.add(result.ip)) {
            executor.execute(new LookupTask(this, result, (byte) 1));
        }
        return result;
    }

    /**
     * Only fills a blank deviceType; the first matching keyword wins, so a string containing both
     * android and linux becomes Android Phone, and a string matching none leaves the type blank.
     */
    public void guessDeviceType(String ip, String ua) {
        Device d = devices.get(ip);
        if (d == null || !StringUtils.isBlank(d.deviceType)) return;
        String lower = ua.toLowerCase(Locale.ROOT);
        String type = "";
        if (StringUtils.contains(lower, "windows nt", false)) type = "Windows PC";
        else if (StringUtils.contains(lower, "iphone", false)) type = "iPhone";
        else if (StringUtils.contains(lower, "ipad", false)) type = "iPad";
        else if (StringUtils.contains(lower, "macintosh", false) || StringUtils.contains(lower, "mac os x", false)) type = "MacBook / Mac";
        else if (StringUtils.contains(lower, "android", false)) type = "Android Phone";
        else if (StringUtils.contains(lower, "linux", false)) type = "Linux PC";
        // Checked again so that a type set by another thread since the first check is kept.
        if (!StringUtils.isBlank(type) && StringUtils.isBlank(d.deviceType)) {
            d.deviceType = type;
        }
    }

    /**
     * Records each live device's current settings and totalBytes as its saved rule, then writes
     * the whole rules map once.
     */
    public void saveAll() {
        for (Device d : devices.values()) {
            savedRules.put(d.ip, new ClientRule(d.ip, d.nickname, d.blocked,
                    d.downLimit, d.upLimit, d.dataLimitMb, d.totalBytes()));
        }
        store.saveRules(savedRules);
    }

    /**
     * Updates only this device's rule but still hands the full map to saveRules.
     */
    public void saveDevice(Device d) {
        savedRules.put(d.ip, new ClientRule(d.ip, d.nickname, d.blocked,
                d.downLimit, d.upLimit, d.dataLimitMb, d.totalBytes()));
        store.saveRules(savedRules);
    }

    /** Fills the IP to MAC map from the kernel ARP table, skipping incomplete entries. */
    public void readArpTable() {
        try {
            // Rows after the header are split on whitespace, with column 0 the IP and column 3 the
            // hardware address; an unreadable file or any error leaves the map as it was.
            File arp = new File("/proc/net/arp");
            if (!arp.canRead()) return;
            try (BufferedReader r = new BufferedReader(
                    new InputStreamReader(new FileInputStream(arp), TextEncoding.UTF8), 8192)) {
                r.lines().skip(1).forEach(l -> {
                    java.util.List<String> f = java.util.Arrays.asList(StringUtils.trim(l).toString().split("\\s+"));
                    if (f.size() >= 4) {
                        String ip = f.get(0);
                        String mac = f.get(3);
                        if (!"00:00:00:00:00:00".equals(mac)) {
                            macByAddress.put(ip, mac);
                        }
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Rates are computed only when windowMs is positive, and each such call moves the
     * prevIn/prevOut baseline, so all callers share one baseline and should pass the time since
     * the previous positive-window call; zero or a negative value leaves rates and baselines
     * untouched.
     */
    public DeviceSnapshot snapshot(long windowMs) {
        long now = System.currentTimeMillis();

        long totalIn = 0;
        long totalOut = 0;
        long totalData = 0;
        int activeCount = 0;
        int blockedCount = 0;
        List<DeviceInfo> out = new ArrayList<>(devices.size());

        for (Device d : devices.values()) {
            if (windowMs > 0) {
                long curIn = d.bytesIn.get();
                long curOut = d.bytesOut.get();
                // Clamped at zero in case a counter went backwards; for example 10,000 to 30,000
                // bytes over 2000 ms gives 20,000 * 1000 / 2000 = 10,000 bytes per second.
                long dIn = Math.max(0, curIn - d.prevIn);
                long dOut = Math.max(0, curOut - d.prevOut);
                d.prevIn = curIn;
                d.prevOut = curOut;
                d.rateIn = dIn * 1000 / windowMs;
                d.rateOut = dOut * 1000 / windowMs;
            }

            // A device over its quota that has open connections gets them closed on every snapshot.
            if (d.isQuotaExceeded() && d.connections.get() > 0) {
                d.closeConnections();
            }

            String name;
            if (!StringUtils.isBlank(d.nickname)) {
                name = d.nickname;
            } else if (!StringUtils.isBlank(d.deviceType)) {
                name = d.deviceType;
            } else {
                // The fallback uses the part after the last dot, so an IP ending in .42 is shown
                // as Device 42.
                name = "Device " + d.ip.substring(StringUtils.lastIndexOf(d.ip, '.') + 1);
            }

            // For example, a device with no connections last seen 10 s ago is active, while one
            // seen 20 s ago is not.
            boolean active = d.connections.get() > 0
                    || now - d.lastSeen < OFFLINE_GRACE_MS;

            boolean isBlocked = d.blocked;
            boolean overQuota = d.isQuotaExceeded();
            long used = d.totalBytes();
            long bytesIn = d.bytesIn.get();
            long bytesOut = d.bytesOut.get();
            // Rates are reported only for allowed devices; blocked or paused ones show zero and so
            // add nothing to totalIn and totalOut.
            long shownIn = d.canConnect() ? d.rateIn : 0L;
            long shownOut = d.canConnect() ? d.rateOut : 0L;
            int conns = d.connections.get();
            boolean activeAndAllowed = active && d.canConnect();

            DeviceInfo info = new DeviceInfo(d.ip, d.mac, name,
                    d.nickname, isBlocked, overQuota,
                    d.downLimit, d.upLimit, d.dataLimitMb,
                    used, bytesIn, bytesOut,
                    shownIn,
                    shownOut,
                    conns,
                    activeAndAllowed);
            out.add(info);

            totalIn += shownIn;
            totalOut += shownOut;
            totalData += used;

            // Blocked and over-quota devices are counted together and are never also counted as
            // active.
            if (isBlocked || overQuota) {
                blockedCount++;
            } else if (activeAndAllowed) {
                activeCount++;
            }
        }

        DeviceComparator cmp = new DeviceComparator(new SortComparator((byte) 0));
        if (out.size() > 1) Collections.sort(out, cmp);

        return new DeviceSnapshot(totalIn, totalOut, totalData, activeCount, blockedCount, out);
    }

    /**
     * A missing device is created so that a block can be recorded before its first contact; if
     * getOrCreate refuses because the policy is closed or full, nothing is changed or saved.
     * Blocking also closes the device's open connections before the rule is saved.
     */
    public void setBlocked(String ip, boolean blocked) {
        Device d = devices.get(ip);
        if (d == null) {
            d = getOrCreate(ip);
        }
        if (d != null) {
            d.blocked = blocked;
            if (blocked) d.closeConnections();
            saveDevice(d);
        }
    }
}
