/*
 * Starts the bridge, sends one 200000-byte download through the HTTP proxy and checks that the
 * traffic shows up live. The download rate must leave zero within about three seconds of real
 * time, and the bandwidth graph must gain samples. After a service tick the screen must show the
 * upstream, the transferred total, one active device and no blocked ones, and the ongoing
 * notification with id 1001 must carry the rates, the active count and the proxy address.
 */
package com.tortevo.hotspot.bridge;

import android.app.Notification;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BridgeHarness.Wifi.class, BridgeHarness.P2p.class, BridgeHarness.Net.class})
public class BridgeLiveTest {
    private final BridgeHarness h = new BridgeHarness();

    @After
    public void tearDown() {
        h.close();
    }

    @Test
    public void everySecondNotificationAndScreenShowLiveTraffic() throws Exception {
        h.launch();
        h.power();
        // Counted before the download, so growth can be compared afterwards.
        int graphSamples = h.activity.binding.bandwidthGraph.downSamples.size;
        assertTrue(h.fetchThroughProxy(200000) >= 200000);
        TextView down = h.activity.binding.tvLiveDown;
        boolean seenRate = false;
        // Up to 30 rounds of a 100 ms real sleep plus a 10 ms looper idle, because the rate comes
        // from the service's real-time tick.
        for (int i = 0; i < 30 && !seenRate; i++) {
            Thread.sleep(100);
            BridgeHarness.idle(10);
            seenRate = !down.getText().toString().equals("↓ 0 B/s");
        }
        assertTrue("live rate shown", seenRate);
        assertTrue(down.getText().toString(), down.getText().toString().matches("↓ [0-9.]+ [KM]?B/s"));
        assertTrue(h.activity.binding.bandwidthGraph.downSamples.size > graphSamples);
        BridgeHarness.tick();
        List<String> screen = h.screen();
        assertTrue(screen.toString(), screen.contains("Upstream: Wi-Fi Connected"));
        // The transferred total must appear in the form 1xx.x KB.
        assertTrue(screen.toString(), screen.stream().anyMatch(s -> s.matches("1[0-9]{2}\\.[0-9] KB")));
        assertEquals("1", h.activity.binding.tvActiveCount.getText().toString());
        assertEquals("0", h.activity.binding.tvBlockedCount.getText().toString());
        assertTrue(screen.toString(), screen.contains("Device 1"));
        String text = h.notification(1001).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(text, text.matches("↓ .+  ↑ .+ • 1 active • Proxy 192\\.168\\.49\\.1:" + h.httpPort));
        assertEquals("TorteVo • DIRECT-NP-TorteVo", h.notification(1001).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
