/*
 * Takes Wi-Fi Direct group info and pushes it into a HotspotController. First the connected
 * clients go to the controller's group listener as (address, name) pairs. Then a new state carries
 * the group's network name, passphrase and a host IPv4 address. The address comes from scanning
 * up, non-loopback interfaces whose lowercased name contains p2p. A null group changes nothing.
 */
package unnamed;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Locale;

public final class P2pGroupInfoListener implements WifiP2pManager.GroupInfoListener {
    public final HotspotController owner;

    public P2pGroupInfoListener(HotspotController owner) {
        this.owner = owner;
    }

    @Override
    public final void onGroupInfoAvailable(WifiP2pGroup wifiP2pGroup) {
        if (wifiP2pGroup != null) {
            Collection<WifiP2pDevice> clientList = wifiP2pGroup.getClientList();
            // Presized from the client collection through collectionSizeOrDefault.
            ArrayList arrayList = new ArrayList(CollectionUtils.collectionSizeOrDefault(clientList));
            for (WifiP2pDevice wifiP2pDevice : clientList) {
                // A null address becomes empty and a null name becomes Peer, so every pair holds
                // non-null strings.
                String deviceAddress = wifiP2pDevice.deviceAddress;
                if (deviceAddress == null) {
                    deviceAddress = "";
                }
                String deviceName = wifiP2pDevice.deviceName;
                if (deviceName == null) {
                    deviceName = "Peer";
                }
                arrayList.add(new Pair(deviceAddress, deviceName));
            }
            // Clients are published before the address scan, so they reach the listener even if
            // the scan fails.
            this.owner.groupListener.update(arrayList);
            HotspotController controller = this.owner;
            // Prefer an address in the group owner subnet, else the first IPv4 address of a p2p interface.
            String proxyIp = null;
            // Any exception from the scan is swallowed; an address found before it is kept,
            // otherwise the default below applies.
            try {
                Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                while (true) {
                    if (!networkInterfaces.hasMoreElements()) {
                        break;
                    }
                    NetworkInterface iface = networkInterfaces.nextElement();
                    if (iface.isUp() && !iface.isLoopback()) {
                        String name = iface.getName();
                        // Locale.ROOT keeps the lowercasing independent of the device language.
                        String lowerCase = name.toLowerCase(Locale.ROOT);
                        if (StringUtils.contains(lowerCase, "p2p", false)) {
                            Enumeration<InetAddress> inetAddresses = iface.getInetAddresses();
                            while (true) {
                                if (!inetAddresses.hasMoreElements()) {
                                    break;
                                }
                                InetAddress address = inetAddresses.nextElement();
                                if (address instanceof Inet4Address) {
                                    String hostAddress = ((Inet4Address) address).getHostAddress();
                                    if (hostAddress != null) {
                                        if (!StringUtils.startsWith(hostAddress, "192.168.49.", false)) {
                                            if (proxyIp == null) {
                                                proxyIp = hostAddress;
                                            }
                                        } else {
                                            proxyIp = hostAddress;
                                            // Leaves only the address loop of this interface.
                                            break;
                                        }
                                    }
                                }
                            }
                            // Stops scanning interfaces once a preferred address is held; a
                            // fallback address keeps the outer loop going.
                            if (proxyIp != null && StringUtils.startsWith(proxyIp, "192.168.49.", false)) {
                                break;
                            }
                        }
                    }
                }
            } catch (Exception unused) {
            }
            if (proxyIp == null) {
                proxyIp = "192.168.49.1";
            }
            HotspotState hotspotState = controller.state;
            String networkName = wifiP2pGroup.getNetworkName();
            // A null network name and a null passphrase both become empty strings before the state
            // is replaced.
            if (networkName == null) {
                networkName = "";
            }
            String passphrase = wifiP2pGroup.getPassphrase();
            controller.setState(HotspotState.copy(hotspotState, true, networkName, passphrase != null ? passphrase : "", proxyIp, null, false, false, "Sharing Active", 240));
        }
    }
}
