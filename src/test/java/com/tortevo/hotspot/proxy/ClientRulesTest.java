/*
 * Checks per-device rules as the HTTP and SOCKS proxies enforce them: blocking, data quotas, speed
 * limits, refusing unknown devices and a cap on device count. Each device is a ProxyHarness socket
 * bound to 127.0.0.N. Rules go in through the same ClientSaveCallback the client sheet uses, and
 * their effects are read back from the client manager's snapshot. The first test opens live
 * tunnels before blocking, to prove that connections already open are cut and not only new ones.
 */
package com.tortevo.hotspot.proxy;

import com.tortevo.hotspot.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.Socket;
import java.nio.charset.StandardCharsets;

import unnamed.ClientSaveCallback;
import unnamed.DeviceInfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProxyHarness.ResolvingNetwork.class)
public class ClientRulesTest {
    /**
     * Body texts of the proxy's refusal pages. They are matched with contains, so the status line
     * and markup around them are checked separately.
     */
    static final String BLOCKED = "Access blocked by host.", QUOTA = "Data quota exceeded.", REFUSED = "Host is not accepting new devices.";

    /** The client sheet's Save for device 127.0.0.N. */
    static void save(ProxyHarness h, MainActivity a, int n, String nick, int down, int up, long quotaMb, boolean blocked) {
        // The device is picked by its address, so n = 3 sets rules for the client bound to
        // 127.0.0.3. The tests pass 0 for speeds and quota wherever no limit is wanted.
        new ClientSaveCallback(h.service, h.info("127.0.0." + n), a).save(nick, down, up, quotaMb, blocked);
    }

    /**
     * Reads only 12 bytes, exactly "HTTP/1.1 200", and leaves the rest of the CONNECT reply in the
     * stream for closedByProxy.
     */
    static Socket tunnel(ProxyHarness h, int n) throws Exception {
        Socket s = h.http(n);
        s.getOutputStream().write(("CONNECT 127.0.0.1:" + h.origin.port() + " HTTP/1.1\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        assertTrue(ProxyHarness.text(ProxyHarness.readN(s.getInputStream(), 12)).startsWith("HTTP/1.1 200"));
        return s;
    }

    static boolean closedByProxy(Socket s) throws Exception {
        // readAll returns on EOF or reset and throws on timeout, so a tunnel the proxy left open
        // fails the test. Under 200 bytes means only the leftover reply head arrived before the
        // cut.
        return ProxyHarness.readAll(s.getInputStream()).length < 200;
    }

    @Test
    public void blockAndQuotaCutClientsOffOnBothProxiesAndBytesAreCounted() throws Exception {
        try (ProxyHarness h = new ProxyHarness()) {
            MainActivity a = (MainActivity) h.host.launch();
            byte[][] reply = new byte[1][];
            byte[] v4 = ProxyHarness.socksConnect((byte) 1, new byte[]{127, 0, 0, 1}, h.origin.port());
            Socket http = tunnel(h, 2);
            Socket socks = h.socks(2, v4, reply);
            // reply[0][1] is the SOCKS reply code, and 0 means the tunnel was granted.
            assertEquals(0, reply[0][1]);
            assertTrue(h.get(3, "/three").startsWith("HTTP/1.1 200"));

            // Blocks device 2 while both of its tunnels are open. Device 3 must keep working, so
            // the block applies per device.
            save(h, a, 2, "", 0, 0, 0, true);
            assertTrue(closedByProxy(http) && closedByProxy(socks));
            http.close();
            socks.close();
            String r = h.get(2, "/x");
            assertTrue(r, r.startsWith("HTTP/1.1 403 Access Restricted") && r.contains(BLOCKED));
            h.socks(2, v4, reply).close();
            // An empty reply means the proxy closed before even answering the method greeting,
            // since socks() stores that short read and stops.
            assertEquals("SOCKS closes on a blocked device", 0, reply[0].length);
            assertTrue(h.info("127.0.0.2").isBlocked);
            assertTrue(h.get(3, "/three").startsWith("HTTP/1.1 200"));
            save(h, a, 2, "", 0, 0, 0, false);
            assertTrue(h.get(2, "/again").startsWith("HTTP/1.1 200"));

            // Sets a 1 MB quota. The 3 MiB download (3145728 bytes) must stop between 1,000,000
            // and 2,000,000 bytes, which allows for data already in flight past the limit. The
            // device is then paused, not blocked.
            save(h, a, 3, "", 0, 0, 1, false);
            int got = h.get(3, "/bytes/3145728").length();
            assertTrue("cut at the 1 MB quota: " + got, got >= 1000000 && got < 2000000);
            r = h.get(3, "/x");
            assertTrue(r, r.startsWith("HTTP/1.1 403 Access Restricted") && r.contains(QUOTA));
            h.socks(3, v4, reply).close();
            assertEquals(0, reply[0].length);
            DeviceInfo three = h.info("127.0.0.3");
            assertTrue(three.isPaused && !three.isBlocked && three.usedBytes >= 1048576);
            // usedBytes must be exactly bytesIn plus bytesOut.
            assertEquals(three.bytesIn + three.bytesOut, three.usedBytes);
            DeviceInfo two = h.info("127.0.0.2");
            // Device 2 only sent request heads and got short echoes, so staying under 10000 bytes
            // shows that device 3's download was not counted against it.
            assertTrue(two.bytesIn > 0 && two.bytesOut > 0 && two.bytesIn < 10000);
            assertEquals(1, h.service.getClientManager().snapshot(0L).blockedCount);
        }
    }

    @Test
    public void speedLimitsPaceTransfersAndNewDevicesCanBeRefused() throws Exception {
        try (ProxyHarness h = new ProxyHarness()) {
            MainActivity a = (MainActivity) h.host.launch();
            // 48 KiB each way at 32 per direction. In RegistryTest the limiter rate is the setting
            // × 1024 bytes per second, so each transfer needs about 49152 / 32768 = 1.5 s, safely
            // above the 800 ms floor.
            int size = 48 * 1024;
            assertTrue(h.get(4, "/hello").startsWith("HTTP/1.1 200"));
            // Device 4 is already registered by its first request when the limits are saved.
            save(h, a, 4, "", 32, 32, 0, false);
            byte[][] reply = new byte[1][];
            long t = System.nanoTime();
            try (Socket s = h.socks(4, ProxyHarness.socksConnect((byte) 1, new byte[]{127, 0, 0, 1}, h.origin.port()), reply)) {
                s.getOutputStream().write(("GET /bytes/" + size + " HTTP/1.1\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                assertTrue(ProxyHarness.readAll(s.getInputStream()).length > size);
            }
            long down = (System.nanoTime() - t) / 1000000;
            char[] body = new char[size];
            java.util.Arrays.fill(body, 'u');
            t = System.nanoTime();
            // The upload is a raw absolute-form POST. Its echo must report all 48 KiB as received.
            String r = h.request(4, "POST http://127.0.0.1:" + h.origin.port() + "/up HTTP/1.1\r\nContent-Length: " + size + "\r\n\r\n" + new String(body));
            long up = (System.nanoTime() - t) / 1000000;
            assertTrue(r, r.endsWith("body=" + size));
            assertTrue("download took " + down + " ms", down >= 800 && down < 10000);
            assertTrue("upload took " + up + " ms", up >= 800 && up < 10000);
            DeviceInfo four = h.info("127.0.0.4");
            assertTrue(four.bytesIn > size && four.bytesOut > size && four.downKbps == 32 && four.upKbps == 32);

            // blockNew is on: devices 5 and 6 have never been seen, so both proxies refuse them,
            // while known device 4 still passes.
            h.settings(true, 16, true);
            r = h.get(5, "/new");
            assertTrue(r, r.startsWith("HTTP/1.1 403 Connection Refused") && r.contains(REFUSED));
            h.socks(6, ProxyHarness.socksConnect((byte) 1, new byte[]{127, 0, 0, 1}, h.origin.port()), reply).close();
            assertEquals(0, reply[0].length);
            assertTrue(h.get(4, "/known").startsWith("HTTP/1.1 200"));
            // blockNew is off and at most 2 devices are allowed. Device 5 joins next to device 4,
            // and device 6 is refused as a third and never enters the device map.
            h.settings(true, 2, false);
            assertTrue(h.get(5, "/second").startsWith("HTTP/1.1 200"));
            r = h.get(6, "/third");
            assertTrue(r, r.contains(REFUSED));
            assertFalse(h.service.getClientManager().devices.containsKey("127.0.0.6"));
        }
    }
}
