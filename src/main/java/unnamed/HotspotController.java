/*
 * Runs a Wi-Fi Direct group as a hotspot for HotspotService and keeps a HotspotState snapshot of
 * hotspot and network status. The constructor looks up the P2P, Wi-Fi and connectivity services,
 * and startHotspot and recreateGroup hand group creation and removal to callback objects that report
 * through StartCallback. Every status change goes through setState, which swaps the volatile
 * snapshot and notifies the state listener. The channel field must be set before refreshGroupInfo
 * can ask for group info.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.tortevo.hotspot.service.HotspotService;

import java.io.File;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;
import java.util.regex.Pattern;

public final class HotspotController {
    public boolean receiverRegistered;
    public WifiP2pManager.Channel p2pChannel;
    /**
     * Volatile so a snapshot written through setState on one thread is seen whole by readers on
     * other threads.
     */
    public volatile HotspotState state;
    public final BridgeEventHandler stateListener;
    public final BridgeEventHandler groupListener;
    public final HotspotService service;
    public final WifiP2pManager p2pManager;
    public final WifiManager wifiManager;
    public final ConnectivityManager connectivityManager;
    public final Handler handler;
    public final StateReceiver receiver;

    public HotspotController(HotspotService context, BridgeEventHandler onStateChanged, BridgeEventHandler onGroupChanged) {
        this.service = context;
        this.stateListener = onStateChanged;
        this.groupListener = onGroupChanged;
        Object wifiP2pManager = context.getSystemService(Context.WIFI_P2P_SERVICE);
        // Each service stays null when the lookup returns something of another type, so every use
        // below checks for null first.
        this.p2pManager = wifiP2pManager instanceof WifiP2pManager ? (WifiP2pManager) wifiP2pManager : null;
        Object wifiManager = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.wifiManager = wifiManager instanceof WifiManager ? (WifiManager) wifiManager : null;
        Object connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.connectivityManager = connectivityManager instanceof ConnectivityManager ? (ConnectivityManager) connectivityManager : null;
        this.handler = new Handler(Looper.getMainLooper());

        // Treat the device as rooted if any known su binary is present
        String[] suPaths = new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/data/local/xbin/su"};
        boolean rooted = false;
        for (String suPath : suPaths) {
            if ((new File(suPath)).exists()) {
                rooted = true;
                break;
            }
        }

        // The root flag is only a file-existence probe, so an su binary at any other path is not
        // detected.
        this.state = new HotspotState(383, rooted);
        // The receiver is given this controller, so it can reach the shared fields and setState.
        this.receiver = new StateReceiver(this, (byte) 1);
    }

    public final void startHotspot(WifiP2pManager manager, WifiP2pManager.Channel channel, HotspotConfig config, StartCallback callback) {
        String trimmedSsid = StringUtils.trim(config.ssidSuffix).toString();
        // The name is trimmed and then loses every character outside letters, digits, underscore
        // and hyphen; for example, "  My Net!  " becomes "MyNet", giving the network name
        // "DIRECT-NP-MyNet".
        String sanitized = Pattern.compile("[^A-Za-z0-9_-]").matcher(trimmedSsid).replaceAll("");
        if (sanitized.length() == 0) {
            sanitized = "TorteVo";
        }
        // The cleaned name is capped at 20 characters before the prefix is added.
        String name = sanitized.substring(0, Math.min(20, sanitized.length()));
        String passphrase = StringUtils.trim(config.passphrase).toString();
        // A named group with a chosen passphrase is only built on API 29+ with a passphrase of at
        // least 8 characters; otherwise the ssid and passphrase are not used at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && passphrase.length() >= 8) {
            try {
                WifiP2pConfig wpc = new WifiP2pConfig.Builder()
                        .setNetworkName("DIRECT-NP-" + name)
                        .setPassphrase(passphrase)
                        .enablePersistentMode(false)
                        .build();
                manager.createGroup(channel, wpc, new GroupCreateCallback(this, callback, manager, channel));
                return;
            } catch (Exception ignored) {
                // fall back to a group with system-chosen name and passphrase
            }
        }

        // Reached on older platforms, on a short passphrase, or when building the config throws.
        manager.createGroup(channel, new GroupCreateFallback(1, callback, this, channel, manager));
    }

    public final boolean isHotspotActive() {
        try {
            WifiManager wifi = this.wifiManager;
            if (wifi == null) {
                return false;
            }
            // The result only counts as active when the hidden method returns exactly
            // Boolean.TRUE; false, null or any reflection failure falls through to the interface
            // scan.
            Method method = wifi.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            Object result = method.invoke(wifi);
            if (ObjectUtils.equal(result instanceof Boolean ? (Boolean) result : null, Boolean.TRUE)) {
                return true;
            }
        } catch (Exception ignored) {
        }

        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface ni = interfaces.nextElement();
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }

                // Lower-casing with Locale.ROOT makes the prefix match independent of case and
                // device locale, so "AP0" matches like "ap0".
                String name = ni.getName().toLowerCase(Locale.ROOT);
                if (StringUtils.startsWith(name, "ap", false) || StringUtils.startsWith(name, "softap", false) || name.equals("swlan0")) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public final void refreshGroupInfo() {
        // Connection status is refreshed on every call, even when no group query can be sent.
        this.updateConnectionStatus();
        WifiP2pManager manager = this.p2pManager;
        if (manager != null) {
            WifiP2pManager.Channel currentChannel = this.p2pChannel;
            if (currentChannel != null) {
                try {
                    // Group info is only requested once both the manager and a channel exist;
                    // failures are ignored and leave the current state as it is.
                    manager.requestGroupInfo(currentChannel, new P2pGroupInfoListener(this));
                } catch (Exception ignored) {
                }
            }
        }
    }

    public final void updateConnectionStatus() {
        String connLabel = "No Internet";
        boolean isWifiOrEthernet = false;
        boolean isMobile = false;
        try {
            ConnectivityManager cm = this.connectivityManager;
            Network activeNetwork = cm != null ? cm.getActiveNetwork() : null;

            NetworkCapabilities capabilities = null;
            if (activeNetwork != null) {
                if (cm != null) {
                    capabilities = cm.getNetworkCapabilities(activeNetwork);
                }
            }

            if (capabilities != null) {
                // Wi-Fi is tested first, so a network with both Wi-Fi and cellular
                // transports is reported as Wi-Fi.
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    connLabel = "Wi-Fi Connected";
                    isWifiOrEthernet = true;
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    connLabel = "Mobile Data";
                    isMobile = true;
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    connLabel = "Ethernet";
                    isWifiOrEthernet = true;
                }
            } else {
                WifiManager wifi = this.wifiManager;
                if (wifi != null && wifi.isWifiEnabled()) {
                    connLabel = "Wi-Fi Enabled";
                } else {
                    connLabel = "Wi-Fi Off";
                }
            }
        } catch (Exception ignored) {
        }

        // If an exception was thrown above, the values set before it are still written; for
        // example, "No Internet" with both flags false.
        this.setState(HotspotState.copy(this.state, false, null, null, null, connLabel, isWifiOrEthernet, isMobile, null, 399));
    }

    public final void recreateGroup(WifiP2pManager manager, WifiP2pManager.Channel channel, HotspotConfig settings, StartCallback callback) {
        WifiManager wifi = this.wifiManager;
        // Stops early only when Wi-Fi is known to be off; with no WifiManager the group is still
        // removed.
        if (wifi != null && !wifi.isWifiEnabled()) {
            callback.onResult(Boolean.FALSE, "WIFI_OFF");
            return;
        }
        try {
            // Any pending connect is cancelled first with no listener, and its failure is ignored
            // so removal still runs.
            manager.cancelConnect(channel, null);
        } catch (Exception ignored) {
        }

        manager.removeGroup(channel, new GroupRemoveCallback(this, manager, channel, settings, callback));
    }

    public final void setState(HotspotState newState) {
        this.state = newState;
        // The listener runs synchronously on the caller's thread, after the new snapshot is
        // already visible.
        this.stateListener.onStateChanged(newState);
    }
}
