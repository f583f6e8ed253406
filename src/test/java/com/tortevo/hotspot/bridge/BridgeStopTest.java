/*
 * Drives the bridge through three start and stop paths in one run: a START intent ended by the
 * foreground notification's action, a START then STOP intent pair, and two presses of the power
 * control on the launched screen. After each stop, assertStopped checks through the shared
 * BridgeHarness that nothing is left running, that the running group-removal count matches, and
 * that the state's ssid is empty. Bytes fetched through the proxy while running must also be saved
 * in the client rules JSON under the client's address.
 */
package com.tortevo.hotspot.bridge;

import android.app.Notification;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BridgeHarness.Wifi.class, BridgeHarness.P2p.class, BridgeHarness.Net.class})
public class BridgeStopTest {
    private final BridgeHarness h = new BridgeHarness();

    @After
    public void tearDown() {
        h.close();
    }

    // groupsRemoved is a total for the whole test, and each start and each stop adds one. The
    // first start gives 1 and its stop gives 2, so the later pairs must reach 4 and then 6.
    private void assertStopped(int groupsRemoved) throws Exception {
        h.assertNothingStarted();
        assertEquals(groupsRemoved, BridgeHarness.groupsRemoved());
        assertEquals("", h.service.getBridgeManager().state.ssid);
    }

    @Test
    public void startIntentThenNotificationActionStopIntentAndPowerButtonStop() throws Exception {
        h.command("com.tortevo.hotspot.START");
        h.assertRunning(true);
        assertEquals(1, BridgeHarness.groupsRemoved());
        assertTrue(h.fetchThroughProxy(30000) >= 30000);
        Notification n = shadowOf(h.service).getLastForegroundNotification();
        assertEquals("Stop Bridge", n.actions[0].title.toString());
        // The notification path is checked only after deliverServiceIntents has run, because the
        // action is sent as a PendingIntent rather than through h.command.
        n.actions[0].actionIntent.send();
        h.deliverServiceIntents();
        assertStopped(2);
        String saved = h.service.getClientManager().store.prefs.getString("client_rules_json", "{}");
        // The JSON is passed as the failure message, so a missing key or a low count shows the
        // saved text.
        assertTrue(saved, new JSONObject(saved).getJSONObject("127.0.0.1").getLong("usedBytes") >= 30000);

        h.command("com.tortevo.hotspot.START");
        h.assertRunning(true);
        h.command("com.tortevo.hotspot.STOP");
        assertStopped(4);

        h.launch();
        h.power();
        h.assertRunning(true);
        assertTrue(h.screen().contains("BRIDGE ACTIVE"));
        h.power();
        assertStopped(6);
        assertTrue(h.screen().toString(), h.screen().contains("OFFLINE") && h.screen().contains("Tap to Start Wi-Fi Bridge"));
    }
}
