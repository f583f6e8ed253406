package unnamed;

import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

public final class HotspotNetworkRules implements Runnable {
    public final byte kind;

    public HotspotNetworkRules(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                String p2pInterface = ShellExecutor.inIface;
                String upstreamInterface = ShellExecutor.outIface;
                // Both names are needed to rebuild the exact rules to delete. If either is null,
                // no command runs and the fields stay unchanged.
                if (p2pInterface != null && upstreamInterface != null) {
                    // The commands are joined with "; " and each ends in || true, so a rule that
                    // is already gone doesn't stop the rest of the cleanup.
                    ShellExecutor.execute(CollectionJoiner.join(ArrayWrapper.wrap(new String[]{StringFormat.format("iptables -t nat -D POSTROUTING -s 192.168.49.0/24 -o ", upstreamInterface, " -j MASQUERADE 2>/dev/null || true"), "iptables -D FORWARD -i " + p2pInterface + " -o " + upstreamInterface + " -j ACCEPT 2>/dev/null || true", "iptables -D FORWARD -i " + upstreamInterface + " -o " + p2pInterface + " -m state --state RELATED,ESTABLISHED -j ACCEPT 2>/dev/null || true", "ip rule del from 192.168.49.0/24 lookup main 2>/dev/null || true"}), "; ", null, 62));
                    ShellExecutor.inIface = null;
                    ShellExecutor.outIface = null;
                    break;
                }
                break;
            default:
                String p2pIface = null;
                try {
                    // Takes the first up interface whose lowercased name contains p2p. Enumeration
                    // errors are ignored and leave the default below.
                    Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                    while (interfaces.hasMoreElements()) {
                        NetworkInterface element = interfaces.nextElement();
                        if (element.isUp()) {
                            String name = element.getName();
                            String lowerName = name.toLowerCase(Locale.ROOT);
                            if (StringUtils.contains(lowerName, "p2p", false)) {
                                p2pIface = element.getName();
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                }
                if (p2pIface == null) {
                    // Used when no matching interface was found or enumeration failed.
                    p2pIface = "p2p-wlan0-0";
                }
                // Prefer a Wi-Fi or Ethernet uplink; fall back to the last mobile data interface seen
                String upstreamIface = null;
                try {
                    Enumeration<NetworkInterface> interfaces2 = NetworkInterface.getNetworkInterfaces();
                    while (interfaces2.hasMoreElements()) {
                        NetworkInterface element2 = interfaces2.nextElement();
                        // Down interfaces, loopback and the chosen p2p interface itself are never
                        // picked as the uplink.
                        if (element2.isUp() && !element2.isLoopback() && !ObjectUtils.equal(element2.getName(), p2pIface)) {
                            String name2 = element2.getName();
                            String lowerName2 = name2.toLowerCase(Locale.ROOT);
                            if (StringUtils.startsWith(lowerName2, "wlan", false) || StringUtils.startsWith(lowerName2, "eth", false)) {
                                upstreamIface = element2.getName();
                                break;
                            }
                            // There is no break here, so a later wlan or eth interface can still
                            // replace this choice.
                            if (StringUtils.startsWith(lowerName2, "rmnet", false) || StringUtils.startsWith(lowerName2, "ccmni", false)) {
                                upstreamIface = element2.getName();
                            }
                        }
                    }
                } catch (Exception e2) {
                    // Any enumeration failure drops the uplink, so no rules are installed.
                    upstreamIface = null;
                }
                if (upstreamIface != null) {
                    // Joined with " && ", so the chain stops at the first failing command. Each
                    // add is preceded by a tolerant delete so repeated runs don't stack duplicate
                    // rules. The FORWARD rules are inserted at position 1 to precede any existing
                    // ones.
                    String output = ShellExecutor.execute(CollectionJoiner.join(ArrayWrapper.wrap(new String[]{"sysctl -w net.ipv4.ip_forward=1", StringFormat.format("iptables -t nat -D POSTROUTING -s 192.168.49.0/24 -o ", upstreamIface, " -j MASQUERADE 2>/dev/null || true"), StringFormat.format("iptables -t nat -A POSTROUTING -s 192.168.49.0/24 -o ", upstreamIface, " -j MASQUERADE"), "iptables -D FORWARD -i " + p2pIface + " -o " + upstreamIface + " -j ACCEPT 2>/dev/null || true", "iptables -I FORWARD 1 -i " + p2pIface + " -o " + upstreamIface + " -j ACCEPT", "iptables -D FORWARD -i " + upstreamIface + " -o " + p2pIface + " -m state --state RELATED,ESTABLISHED -j ACCEPT 2>/dev/null || true", "iptables -I FORWARD 1 -i " + upstreamIface + " -o " + p2pIface + " -m state --state RELATED,ESTABLISHED -j ACCEPT", "ip rule del from 192.168.49.0/24 lookup main 2>/dev/null || true", "ip rule add from 192.168.49.0/24 lookup main pref 9000"}), " && ", null, 62));
                    // On a permission denial the stored names are left unchanged, so a later
                    // teardown won't target these interfaces.
                    if (StringUtils.contains(output, "DENIED", true) || StringUtils.contains(output, "Permission denied", true)) {
                        break;
                    } else {
                        // The names are stored only here, which lets kind 0 later delete exactly
                        // the rules just added.
                        ShellExecutor.inIface = p2pIface;
                        ShellExecutor.outIface = upstreamIface;
                        break;
                    }
                }
                break;
        }
    }

}
