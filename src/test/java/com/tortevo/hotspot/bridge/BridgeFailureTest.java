/*
 * Checks that failed starts leave nothing running and the screen offline. A busy HTTP port stops
 * the start before any Wi-Fi Direct group is requested. Queued createGroup failures exercise the
 * retry path, first ending in an unsupported-device toast and then in a start after BUSY retries.
 * A hotspot or Wi-Fi change made while the no-internet dialog is open is caught when Start Anyway
 * is pressed, and the start is undone.
 */
package com.tortevo.hotspot.bridge;

import android.net.wifi.p2p.WifiP2pManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BridgeHarness.Wifi.class, BridgeHarness.P2p.class, BridgeHarness.Net.class})
public class BridgeFailureTest {
    private final BridgeHarness h = new BridgeHarness();

    @After
    public void tearDown() {
        h.close();
    }

    private void assertOffline() {
        h.assertNothingStarted();
        assertTrue(h.screen().toString(), h.screen().contains("OFFLINE"));
    }

    @Test
    public void portInUseAndWifiDirectFailuresLeaveNothingStarted() throws Exception {
        h.launch();
        // Binds the very loopback port the harness gave the service, so the service's HTTP
        // listener cannot bind. The try closes it before assertOffline, so listening() is not
        // answered by this socket.
        try (ServerSocket busy = new ServerSocket(h.httpPort, 1, InetAddress.getLoopbackAddress())) {
            h.power();
            assertEquals("Port " + h.httpPort + " is already in use", ShadowToast.getTextOfLatestToast());
            // The port is checked before any group is requested.
            assertTrue(BridgeHarness.groupsCreated().isEmpty());
        }
        assertOffline();

        // ERROR, then P2P_UNSUPPORTED: the first failure leads to one more attempt, and the second
        // gives the unsupported message, for 2 recorded attempts in total.
        BridgeHarness.failNextGroups(WifiP2pManager.ERROR, WifiP2pManager.P2P_UNSUPPORTED);
        h.power();
        assertEquals("Could not create Wi-Fi Direct group (not supported on this device)", ShadowToast.getTextOfLatestToast());
        assertEquals(2, BridgeHarness.groupsCreated().size());
        assertOffline();

        BridgeHarness.failNextGroups(WifiP2pManager.ERROR, WifiP2pManager.BUSY, WifiP2pManager.BUSY);
        h.power();
        // The two BUSY retries come 1.5 s apart (GroupCreateFallback), past power()'s wait.
        BridgeHarness.idle(3000);
        // 6 = 2 earlier attempts + 3 that fail (ERROR, BUSY, BUSY) + 1 that succeeds; created is
        // only cleared in the harness constructor.
        assertEquals(6, BridgeHarness.groupsCreated().size());
        h.assertRunning(true);
        assertTrue(h.screen().contains("BRIDGE ACTIVE"));
    }

    @Test
    public void hotspotOnOrWifiOffAtGroupTimeUndoTheStart() throws Exception {
        h.launch();
        // No upstream, so the press stops at the no-internet dialog.
        h.upstream(-1);
        h.power();
        // Switched on while the dialog is open; Start Anyway then leads to the hotspot dialog
        // instead of a start.
        BridgeHarness.hotspot(true);
        BridgeHarness.click(BridgeHarness.dialog(), BUTTON_NEUTRAL);
        assertTrue(BridgeHarness.texts(BridgeHarness.dialog()).contains("Phone's Default Hotspot is ON"));
        assertOffline();
        BridgeHarness.hotspot(false);

        h.power();
        // Wi-Fi is turned off while the no-internet dialog is open; Start Anyway then opens the
        // Wi-Fi panel, and no group is requested.
        h.wifi(false);
        BridgeHarness.click(BridgeHarness.dialog(), BUTTON_NEUTRAL);
        assertEquals("android.settings.panel.action.WIFI", shadowOf(h.host.app).getNextStartedActivity().getAction());
        assertTrue(BridgeHarness.groupsCreated().isEmpty());
        assertOffline();
    }
}
