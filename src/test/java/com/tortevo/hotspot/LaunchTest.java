/*
 * Checks that a fresh launch binds MainActivity to the host's own service and shows the idle
 * screen: offline label, start prompt, zero rates and total, and an empty device list.
 */
package com.tortevo.hotspot;

import com.tortevo.hotspot.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchShowsOfflineScreenBoundToService() throws Exception {
        AppHost host = new AppHost();
        MainActivity activity = (MainActivity) host.launch();
        assertSame(host.service, activity.hotspotService);
        List<String> texts = AppHost.texts(activity.getWindow().getDecorView());
        // contains compares whole TextView texts, so each label must match exactly.
        for (String expected : new String[]{"OFFLINE", "Tap to Start Wi-Fi Bridge", "↓ 0 B/s", "↑ 0 B/s", "0 B", "No devices connected yet"}) {
            assertTrue(expected + " in " + texts, texts.contains(expected));
        }
        // The upstream label depends on the network, so only its prefix is checked.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Upstream: ")));
    }
}
