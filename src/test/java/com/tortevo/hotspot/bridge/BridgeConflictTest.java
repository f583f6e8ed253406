/*
 * Checks that the bridge stops once conditions turn bad while it runs. With the screen open,
 * switching the system hotspot on is caught on the service's next tick: the bridge stops, an alert
 * notification with id 1002 is posted, and a Hotspot Stopped dialog appears. With the activity
 * destroyed, turning Wi-Fi off stops the bridge the same way, and the dialog appears on the next
 * launch.
 */
package com.tortevo.hotspot.bridge;

import android.app.Notification;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BridgeHarness.Wifi.class, BridgeHarness.P2p.class, BridgeHarness.Net.class})
public class BridgeConflictTest {
    private final BridgeHarness h = new BridgeHarness();

    @After
    public void tearDown() {
        h.close();
    }

    private void assertStoppedDialog() {
        AlertDialog d = BridgeHarness.dialog();
        assertTrue(d.isShowing());
        assertTrue(BridgeHarness.texts(d).toString(), BridgeHarness.texts(d).contains("Hotspot Stopped"));
        BridgeHarness.click(d, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void systemHotspotOrWifiOffWhileSharingStopsBridgeAndTellsUser() throws Exception {
        h.launch();
        h.power();
        h.assertRunning(true);
        // No alert exists before the conflict, so the later lookup proves the stop posted it.
        assertNull(h.notification(1002));
        BridgeHarness.hotspot(true);
        // The conflict is only detected on the service's periodic tick, so the test waits for one.
        BridgeHarness.tick();
        h.assertNothingStarted();
        Notification alert = h.notification(1002);
        assertEquals("TorteVo Hotspot Stopped", alert.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertStoppedDialog();
        assertTrue(h.screen().contains("OFFLINE"));

        BridgeHarness.hotspot(false);
        h.power();
        h.assertRunning(true);
        h.host.activityController.pause().stop().destroy();
        h.wifi(false);
        BridgeHarness.tick();
        h.assertNothingStarted();
        h.launch();
        assertStoppedDialog();
        assertTrue(h.screen().contains("OFFLINE"));
    }
}
