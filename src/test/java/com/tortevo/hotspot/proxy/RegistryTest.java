/*
 * Checks that the client registry titles devices, orders them, and keeps rules and usage when the
 * bridge is restarted. A first harness with a fake Wi-Fi Direct peer sends traffic from devices 2
 * to 7 and saves rules for device 3. A second harness, built after the first is closed, must
 * report the same counters and rules. So the saved state has to outlive the destroyed service.
 */
package com.tortevo.hotspot.proxy;

import com.tortevo.hotspot.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.DeviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProxyHarness.ResolvingNetwork.class)
public class RegistryTest {
    @Test
    public void clientsAreNamedSortedAndKeepRulesAndUsageAcrossRestart() throws Exception {
        long used2, used3;
        byte[][] reply = new byte[1][];
        // "Pixel 7" becomes the group peer's name, so device 2's title and MAC can be matched to
        // it below.
        try (ProxyHarness h = new ProxyHarness("Pixel 7", true, 16, false)) {
            MainActivity a = (MainActivity) h.host.launch();
            try (Socket s = h.socks(2, ProxyHarness.socksConnect((byte) 1, new byte[]{127, 0, 0, 1}, h.origin.port()), reply)) {
                s.getOutputStream().write("GET /bytes/100000 HTTP/1.1\r\n\r\n".getBytes());
                ProxyHarness.readAll(s.getInputStream());
            }
            assertTrue(h.get(3, "/bytes/200000", "User-Agent: Mozilla/5.0 (Linux; Android 14)").length() > 200000);
            // Device 3 gets a generic title derived from its user agent and no MAC.
            assertEquals(Arrays.asList("Android Phone", ""), Arrays.asList(h.info("127.0.0.3").title, h.info("127.0.0.3").mac));
            assertTrue(h.get(4, "/small", "User-Agent: Mozilla/5.0 (Windows NT 10.0; Win64; x64)").startsWith("HTTP/1.1 200"));
            assertTrue(h.get(5, "/bytes/20000").startsWith("HTTP/1.1 200"));
            // Nickname, 64 down, 16 up, a 50 MB quota, and blocked.
            ClientRulesTest.save(h, a, 3, "Kid tablet", 64, 16, 50, true);
            ProxyHarness.idle(1000);

            List<DeviceInfo> list = h.service.getClientManager().snapshot(0L).devices;
            List<String> order = new ArrayList<>();
            for (DeviceInfo d : list) order.add(d.address + "=" + d.title);
            // Devices were first seen in the order 2, 3, 4, 5, so this expected order is the
            // registry's own. The group peer comes first, device 5 has a numbered default title,
            // and the blocked device 3 comes last with its nickname as title.
            assertEquals(Arrays.asList("127.0.0.2=Pixel 7", "127.0.0.5=Device 5", "127.0.0.4=Windows PC", "127.0.0.3=Kid tablet"), order);
            assertEquals("02:11:22:33:44:55", list.get(0).mac);
            used2 = h.info("127.0.0.2").usedBytes;
            used3 = h.info("127.0.0.3").usedBytes;
            assertTrue(used2 > 100000 && used3 > 200000);
            h.get(6, "/small", "User-Agent: Mozilla/5.0 (iPhone; CPU iPhone OS 17_5 like Mac OS X) AppleWebKit/605.1.15");
            h.get(7, "/small", "User-Agent: Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/605.1.15");
            // Two more user agents must map to their titles.
            assertEquals(Arrays.asList("iPhone", "MacBook / Mac"), Arrays.asList(h.info("127.0.0.6").title, h.info("127.0.0.7").title));
        }

        try (ProxyHarness h = new ProxyHarness()) {
            // A PAC request from device 2 is answered by the proxy itself and must leave device
            // 2's restored usage unchanged.
            assertTrue(h.request(2, "GET /proxy.pac HTTP/1.1\r\nHost: 127.0.0.1:" + h.httpPort + "\r\n\r\n").contains("FindProxyForURL"));
            assertEquals(used2, h.info("127.0.0.2").usedBytes);
            String r = h.get(3, "/x");
            assertTrue(r, r.contains("Access blocked by host."));
            DeviceInfo three = h.info("127.0.0.3");
            // Every saved rule, and the usage counter, must come back after the restart.
            assertEquals(Arrays.asList("Kid tablet", "Kid tablet", true, 64, 16, 50L, used3),
                    Arrays.asList(three.title, three.nickname, three.isBlocked, three.downKbps, three.upKbps, three.quotaMb, three.usedBytes));
            // The live record and its limiter show that the restored rules are applied, not only
            // listed: 16 up becomes 16 × 1024 = 16384 bytes per second.
            assertEquals(used3, h.service.getClientManager().devices.get("127.0.0.3").totalBytes());
            assertEquals(16 * 1024, h.service.getClientManager().devices.get("127.0.0.3").uploadLimiter.ratePerSecond);
        }
    }
}
