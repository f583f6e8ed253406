/*
 * Walks the checks the app makes before starting the bridge, using the phone simulated by
 * BridgeHarness. The first test raises each dialog in turn: system hotspot on, Wi-Fi off with and
 * without upstream, and no internet source. For each one it checks the settings screen a button
 * opens and that nothing starts, then that Start Anyway starts the bridge and that the battery
 * prompt appears only after the first start. The second test answers the permission request
 * itself: a denied location permission gives a toast and starts nothing, while a denied
 * notification permission still starts.
 */
package com.tortevo.hotspot.bridge;

import android.content.pm.PackageManager;
import android.net.NetworkCapabilities;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * These shadows replace the system hotspot flag, Wi-Fi Direct groups and name lookup for every
 * test in the class; without them Robolectric's default behaviour would apply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BridgeHarness.Wifi.class, BridgeHarness.P2p.class, BridgeHarness.Net.class})
public class BridgeChecksTest {
    // JUnit creates a new instance for each test method, so each test gets a fresh harness whose
    // constructor resets the static shadow state.
    private final BridgeHarness h = new BridgeHarness();

    @After
    public void tearDown() {
        h.close();
    }

    // Passing null for positive or neutral asserts that the button is hidden, because
    // BridgeHarness.button returns null for a button that is not visible.
    private static AlertDialog expectDialog(String title, String positive, String neutral) {
        AlertDialog d = BridgeHarness.dialog();
        assertTrue(d.isShowing());
        assertTrue(BridgeHarness.texts(d).toString(), BridgeHarness.texts(d).contains(title));
        assertEquals(positive, BridgeHarness.button(d, BUTTON_POSITIVE));
        assertEquals(neutral, BridgeHarness.button(d, BUTTON_NEUTRAL));
        return d;
    }

    // Takes the next started activity off Robolectric's queue and returns its action, or its class
    // name for an explicit intent such as the tether settings; it throws if nothing was started.
    private String nextActivityAction() {
        android.content.Intent i = shadowOf(h.host.app).getNextStartedActivity();
        return i.getAction() != null ? i.getAction() : i.getComponent().getClassName();
    }

    @Test
    public void preStartChecksShowTheirDialogsAndStartAnywayStarts() throws Exception {
        h.launch();
        // Clears the dialogs recorded during launch, so dialog() sees only those raised by the
        // power presses below.
        ShadowDialog.reset();

        // The hotspot check fires even though Wi-Fi and a Wi-Fi upstream are both present.
        BridgeHarness.hotspot(true);
        h.power();
        AlertDialog d = expectDialog("Phone's Default Hotspot is ON", "Open Hotspot Settings", null);
        BridgeHarness.click(d, BUTTON_POSITIVE);
        assertEquals("com.android.settings.TetherSettings", nextActivityAction());
        h.assertNothingStarted();
        BridgeHarness.hotspot(false);

        h.wifi(false);
        // Wi-Fi is off but a cellular upstream exists, so the Wi-Fi dialog offers no mobile-data
        // button.
        h.upstream(NetworkCapabilities.TRANSPORT_CELLULAR);
        h.power();
        d = expectDialog("Turn On Wi-Fi Switch", "Open Wi-Fi", null);
        BridgeHarness.click(d, BUTTON_POSITIVE);
        assertEquals("android.settings.panel.action.WIFI", nextActivityAction());

        // With no upstream at all, the same dialog gains Open Mobile Data as its neutral button.
        h.upstream(-1);
        h.power();
        d = expectDialog("Turn On Wi-Fi Switch", "Open Wi-Fi", "Open Mobile Data");
        BridgeHarness.click(d, BUTTON_NEUTRAL);
        assertEquals("android.settings.panel.action.INTERNET_CONNECTIVITY", nextActivityAction());
        h.assertNothingStarted();

        // Wi-Fi is back on, but the upstream is still none, so the no-internet dialog appears.
        h.wifi(true);
        h.power();
        d = expectDialog("No Internet Source Active", "Open Mobile Data", "Start Anyway");
        BridgeHarness.click(d, BUTTON_POSITIVE);
        assertEquals("android.settings.panel.action.INTERNET_CONNECTIVITY", nextActivityAction());
        h.assertNothingStarted();
        // A second press raises the same dialog again; its neutral button is Start Anyway.
        h.power();
        BridgeHarness.click(BridgeHarness.dialog(), BUTTON_NEUTRAL);
        // true also requires the SOCKS port to be listening.
        h.assertRunning(true);

        // This prompt follows the first successful start.
        d = expectDialog("Keep Running in Background", "Allow Unrestricted", null);
        BridgeHarness.click(d, BUTTON_POSITIVE);
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", nextActivityAction());
        // Pressing power while the bridge runs stops it.
        h.power();
        h.assertNothingStarted();
        h.upstream(NetworkCapabilities.TRANSPORT_WIFI);
        h.power();
        h.assertRunning(true);
        // dialog() returns the latest dialog, here the earlier battery prompt, which is no longer
        // showing.
        assertFalse("battery prompt only after the first start", BridgeHarness.dialog().isShowing());
    }

    @Test
    public void deniedLocationPermissionShowsToastAndStartsNothing() throws Exception {
        // Denied before launch, so the first press has to ask for the permission.
        shadowOf(h.host.app).denyPermissions("android.permission.ACCESS_FINE_LOCATION");
        h.launch();
        h.power();
        ShadowActivity.PermissionsRequest req = shadowOf(h.activity).getLastRequestedPermission();
        // Answers in the order of the request, denying only fine location; a request for (X,
        // FINE_LOCATION) gets (GRANTED, DENIED).
        int[] results = new int[req.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = req.requestedPermissions[i].endsWith("FINE_LOCATION") ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        // Robolectric does not answer permission requests, so the test delivers the result to the
        // activity itself.
        h.activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        BridgeHarness.idle(1000);
        assertEquals("Wi-Fi / Location permission is required to create the Wi-Fi Direct hotspot.", ShadowToast.getTextOfLatestToast());
        // No pre-start dialog is shown either.
        assertNull(ShadowDialog.getLatestDialog());
        h.assertNothingStarted();

        // Second round: location is granted and notifications are refused.
        shadowOf(h.host.app).denyPermissions("android.permission.POST_NOTIFICATIONS");
        shadowOf(h.host.app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        h.power();
        req = shadowOf(h.activity).getLastRequestedPermission();
        results = new int[req.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = req.requestedPermissions[i].endsWith("POST_NOTIFICATIONS") ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        h.activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        // Gives the start its posted callbacks; the bridge runs without notification permission.
        BridgeHarness.idle(3000);
        h.assertRunning(true);
    }
}
