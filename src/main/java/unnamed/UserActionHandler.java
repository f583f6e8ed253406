/*
 * Handles user-triggered actions for the main screen and sends their results back to the
 * activity's UI thread. One instance is built per action, and its kind byte chooses what dispatch
 * does. Kind 3 flips a client's blocked flag through the running service. Kind 4 opens an editing
 * sheet for one client. Any other kind posts a text lookup. The permission callback lets network
 * setup go ahead only when every required permission was granted, and postStatus and postUpdate
 * hand status and state changes to the activity through runOnUiThread.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.tortevo.hotspot.R;
import com.tortevo.hotspot.service.HotspotService;
import com.tortevo.hotspot.ui.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import kotlin.Unit;

public final class UserActionHandler implements PermissionCallback, Dispatcher, StatusPoster {

    /**
     * Shared by every action: each one reads hotspotService from this activity and sends its UI
     * work through it.
     */
    public final MainActivity activity;

    /** Selects which action {@link #dispatch(Object)} performs. */
    public final byte kind;

    /**
     * The kind is fixed for the life of the handler. Only dispatch reads it, and
     * onPermissionResult, postStatus and postUpdate behave the same for every kind.
     */
    public UserActionHandler(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onPermissionResult(Object result) {
            // Unchecked cast: the result must map permission names to granted flags. A null
            // Boolean value would make the unboxing in the test below throw NullPointerException.
            Map<String, Boolean> permissionResult = (Map<String, Boolean>) result;
            // Collects the denied entries that are required. A denied POST_NOTIFICATIONS entry is
            // never added here.
            ArrayList<Map.Entry<String, Boolean>> missing = new ArrayList<>();
            for (Map.Entry<String, Boolean> entry : permissionResult.entrySet()) {
                // The notification permission is optional.
                if (!entry.getValue() && !ObjectUtils.equal(entry.getKey(), "android.permission.POST_NOTIFICATIONS")) {
                    missing.add(entry);
                }
            }
            // Setup goes on only when nothing required was denied. For example, a map where a
            // location permission is true and POST_NOTIFICATIONS is false leaves missing empty, so
            // verifyNetworkSetup runs. An empty map also passes.
            if (missing.isEmpty()) {
                activity.verifyNetworkSetup();
            } else {
                // When any required permission is denied, the user sees only this long toast.
                // Nothing here asks for the permissions again.
                Toast.makeText(activity, "Wi-Fi / Location permission is required to create the Wi-Fi Direct hotspot.", Toast.LENGTH_LONG).show();
            }
    }

    @Override
    public Object dispatch(Object arg) {
        // Kinds 3 and 4 have their own branches, and every other value falls through to the
        // default lookup. Every path returns Unit.INSTANCE, except a missing sheet view, which
        // throws.
        switch (kind) {
            case 3: {
                // Kind 3 toggles blocking for the device passed in as the argument. A
                // non-DeviceInfo argument throws ClassCastException.
                DeviceInfo device = (DeviceInfo) arg;
                HotspotService service = activity.hotspotService;
                // When no service is bound, nothing is changed and no toast is shown, yet Unit is
                // still returned.
                if (service != null) {
                    // The new state is the inverse of the device's flag at dispatch time. For
                    // example, blocked=true leads to setBlocked(address, false) and the toast
                    // "<title> unblocked".
                    boolean newBlocked = !device.isBlocked;
                    service.getClientManager().setBlocked(device.address, newBlocked);
                    Toast.makeText(activity, device.title + (newBlocked ? " blocked" : " unblocked"), Toast.LENGTH_SHORT).show();
                    // Refreshes the activity's stats after the client manager call.
                    activity.refreshStats();
                }
                return Unit.INSTANCE;
            }
            // Kind 4 inflates the per-client control sheet, fills it from the device and wires its
            // buttons. The sheet is shown only when a service is bound.
            case 4: {
                DeviceInfo device = (DeviceInfo) arg;
                Unit unit = Unit.INSTANCE;
                final MainActivity activity = this.activity;
                HotspotService service = activity.hotspotService;
                if (service != null) {
                    // Both helpers are built from the same service, device and activity read here.
                    // The callback goes to the save button and the listener goes to the
                    // reset-usage button.
                    ClientSaveCallback callback = new ClientSaveCallback(service, device, activity);
                    ClientActionListener listener = new ClientActionListener(service, device, activity);
                    // Read once from the device and used twice: for the text fields and to choose
                    // the preset chips.
                    long quotaMb = device.quotaMb;
                    int downKbps = device.downKbps;
                    SheetDialog dialog = new SheetDialog(activity);
                    View root = LayoutInflater.from(activity).inflate(R.layout.sheet_user_control, null, false);
                    // i always holds the ID being looked up right now, because it is set before
                    // each lookup. When a lookup fails, i still names the missing view for the
                    // error message below.
                    int i = R.id.btnResetClientUsage;
                    View child = ShellExecutor.findChildViewById(root, i);
                    // Each nested level is entered only when the view before it was found. The
                    // first null lookup skips every remaining level and goes straight to the
                    // throw.
                    if (child != null) {
                        MaterialButton btnResetClientUsage = (MaterialButton) child;
                        i = R.id.btnSaveClient;
                        child = ShellExecutor.findChildViewById(root, i);
                        if (child != null) {
                            MaterialButton btnSaveClient = (MaterialButton) child;
                            i = R.id.cgDownPresets;
                            child = ShellExecutor.findChildViewById(root, i);
                            if (child != null) {
                                ChipGroup cgDownPresets = (ChipGroup) child;
                                i = R.id.cgQuotaPresets;
                                child = ShellExecutor.findChildViewById(root, i);
                                if (child != null) {
                                    ChipGroup cgQuotaPresets = (ChipGroup) child;
                                    i = R.id.chDown128;
                                    child = ShellExecutor.findChildViewById(root, i);
                                    if (child != null) {
                                        Chip chDown128 = (Chip) child;
                                        i = R.id.chDown1m;
                                        child = ShellExecutor.findChildViewById(root, i);
                                        if (child != null) {
                                            Chip chDown1m = (Chip) child;
                                            i = R.id.chDown256;
                                            child = ShellExecutor.findChildViewById(root, i);
                                            if (child != null) {
                                                Chip chDown256 = (Chip) child;
                                                i = R.id.chDown2m;
                                                child = ShellExecutor.findChildViewById(root, i);
                                                if (child != null) {
                                                    Chip chDown2m = (Chip) child;
                                                    i = R.id.chDown512;
                                                    child = ShellExecutor.findChildViewById(root, i);
                                                    if (child != null) {
                                                        Chip chDown512 = (Chip) child;
                                                        i = R.id.chDownUnl;
                                                        child = ShellExecutor.findChildViewById(root, i);
                                                        if (child != null) {
                                                            Chip chDownUnl = (Chip) child;
                                                            i = R.id.chQuota100;
                                                            child = ShellExecutor.findChildViewById(root, i);
                                                            if (child != null) {
                                                                Chip chQuota100 = (Chip) child;
                                                                i = R.id.chQuota1024;
                                                                child = ShellExecutor.findChildViewById(root, i);
                                                                if (child != null) {
                                                                    Chip chQuota1024 = (Chip) child;
                                                                    i = R.id.chQuota2048;
                                                                    child = ShellExecutor.findChildViewById(root, i);
                                                                    if (child != null) {
                                                                        Chip chQuota2048 = (Chip) child;
                                                                        i = R.id.chQuota250;
                                                                        child = ShellExecutor.findChildViewById(root, i);
                                                                        if (child != null) {
                                                                            Chip chQuota250 = (Chip) child;
                                                                            i = R.id.chQuota500;
                                                                            child = ShellExecutor.findChildViewById(root, i);
                                                                            if (child != null) {
                                                                                Chip chQuota500 = (Chip) child;
                                                                                i = R.id.chQuotaUnl;
                                                                                child = ShellExecutor.findChildViewById(root, i);
                                                                                if (child != null) {
                                                                                    Chip chQuotaUnl = (Chip) child;
                                                                                    i = R.id.etDownKbps;
                                                                                    child = ShellExecutor.findChildViewById(root, i);
                                                                                    if (child != null) {
                                                                                        EditText etDownKbps = (EditText) child;
                                                                                        i = R.id.etNickname;
                                                                                        child = ShellExecutor.findChildViewById(root, i);
                                                                                        if (child != null) {
                                                                                            EditText etNickname = (EditText) child;
                                                                                            i = R.id.etQuotaMb;
                                                                                            child = ShellExecutor.findChildViewById(root, i);
                                                                                            if (child != null) {
                                                                                                EditText etQuotaMb = (EditText) child;
                                                                                                i = R.id.etUpKbps;
                                                                                                child = ShellExecutor.findChildViewById(root, i);
                                                                                                if (child != null) {
                                                                                                    EditText etUpKbps = (EditText) child;
                                                                                                    i = R.id.swBlockUser;
                                                                                                    child = ShellExecutor.findChildViewById(root, i);
                                                                                                    if (child != null) {
                                                                                                        MaterialSwitch swBlockUser = (MaterialSwitch) child;
                                                                                                        i = R.id.tvSheetSubtitle;
                                                                                                        child = ShellExecutor.findChildViewById(root, i);
                                                                                                        if (child != null) {
                                                                                                            TextView tvSheetSubtitle = (TextView) child;
                                                                                                            i = R.id.tvSheetTitle;
                                                                                                            child = ShellExecutor.findChildViewById(root, i);
                                                                                                            if (child != null) {
                                                                                                                TextView tvSheetTitle = (TextView) child;
                                                                                                                // The binding gathers every looked-up view so that
                                                                                                                // the chip-group listeners and the save listener can
                                                                                                                // read the form.
                                                                                                                SheetBinding sheetBinding = new SheetBinding((ScrollView) root, btnResetClientUsage, btnSaveClient, cgDownPresets, cgQuotaPresets, chDown128, chDown1m, chDown256, chDown2m, chDown512, chDownUnl, chQuota100, chQuota1024, chQuota2048, chQuota250, chQuota500, chQuotaUnl, etDownKbps, etNickname, etQuotaMb, etUpKbps, swBlockUser, tvSheetSubtitle, tvSheetTitle);
                                                                                                                dialog.setContentView(root);
                                                                                                                tvSheetTitle.setText(device.title);
                                                                                                                // The subtitle joins the address, a bullet and the
                                                                                                                // formatted used-byte count.
                                                                                                                tvSheetSubtitle.setText(device.address + " \u2022 Used " + Closer.formatBytes(device.usedBytes));
                                                                                                                etNickname.setText(device.nickname);
                                                                                                                swBlockUser.setChecked(device.isBlocked);
                                                                                                                // Zero or negative limits show as "0". For example,
                                                                                                                // a downKbps of -5 shows "0", and 300 shows "300".
                                                                                                                etDownKbps.setText(downKbps > 0 ? String.valueOf(downKbps) : "0");
                                                                                                                int upKbps = device.upKbps;
                                                                                                                etUpKbps.setText(upKbps > 0 ? String.valueOf(upKbps) : "0");
                                                                                                                etQuotaMb.setText(quotaMb > 0L ? String.valueOf(quotaMb) : "0");
                                                                                                                // Only exact preset values check a chip. 1024 checks
                                                                                                                // chDown1m and 0 checks chDownUnl, while a value
                                                                                                                // such as 768 checks nothing and appears only in the
                                                                                                                // text field.
                                                                                                                switch (downKbps) {
                                                                                                                    case 128:
                                                                                                                        chDown128.setChecked(true);
                                                                                                                        break;
                                                                                                                    case 256:
                                                                                                                        chDown256.setChecked(true);
                                                                                                                        break;
                                                                                                                    case 512:
                                                                                                                        chDown512.setChecked(true);
                                                                                                                        break;
                                                                                                                    case 1024:
                                                                                                                        chDown1m.setChecked(true);
                                                                                                                        break;
                                                                                                                    case 2048:
                                                                                                                        chDown2m.setChecked(true);
                                                                                                                        break;
                                                                                                                    case 0:
                                                                                                                        chDownUnl.setChecked(true);
                                                                                                                        break;
                                                                                                                }
                                                                                                                // A quota of 0 checks the unlimited chip. A value
                                                                                                                // that is not a preset, such as 300, leaves every
                                                                                                                // quota chip unchecked.
                                                                                                                if (quotaMb == 0L) {
                                                                                                                    chQuotaUnl.setChecked(true);
                                                                                                                } else if (quotaMb == 100L) {
                                                                                                                    chQuota100.setChecked(true);
                                                                                                                } else if (quotaMb == 250L) {
                                                                                                                    chQuota250.setChecked(true);
                                                                                                                } else if (quotaMb == 500L) {
                                                                                                                    chQuota500.setChecked(true);
                                                                                                                } else if (quotaMb == 1024L) {
                                                                                                                    chQuota1024.setChecked(true);
                                                                                                                } else if (quotaMb == 2048L) {
                                                                                                                    chQuota2048.setChecked(true);
                                                                                                                }
                                                                                                                // The listeners are attached only after the chips
                                                                                                                // have been preselected, so the setChecked calls
                                                                                                                // above never reach them. Attaching them earlier
                                                                                                                // would make the preselection fire them. The byte
                                                                                                                // tells the download group (0) apart from the quota
                                                                                                                // group (1).
                                                                                                                cgDownPresets.setOnCheckedStateChangeListener(new CheckedChangeListener(sheetBinding, (byte) 0));
                                                                                                                cgQuotaPresets.setOnCheckedStateChangeListener(new CheckedChangeListener(sheetBinding, (byte) 1));
                                                                                                                // The reset-usage button gets the client action
                                                                                                                // listener and the dialog, with kind 1.
                                                                                                                btnResetClientUsage.setOnClickListener(new CopyIpListener(listener, dialog, (byte) 1));
                                                                                                                // The save button reads the form through the binding
                                                                                                                // and reports through the callback built above.
                                                                                                                btnSaveClient.setOnClickListener(new SaveClientListener(sheetBinding, callback, dialog));
                                                                                                                dialog.show();
                                                                                                                return unit;
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Reached only when a lookup returned null. getResourceName turns the ID held
                    // in i into a readable name for the exception text.
                    String resourceName = root.getResources().getResourceName(i);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
                // Reached only when no service is bound, in which case the sheet is never built or
                // shown.
                return unit;
            }
            default: {
                // The default branch covers every kind other than 3 and 4, and its argument must
                // be a String or this cast throws ClassCastException.
                final String text = (String) arg;
                final MainActivity activity = this.activity;
                // The lookup is posted to the UI thread, so dispatch can be called from any
                // thread.
                activity.runOnUiThread(new LookupTask(activity, text, (byte) 2));
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * ok is unboxed, so a null status flag throws NullPointerException here. The message and flag
     * then move to the UI thread through an ActionRunnable of kind 0. runOnUiThread runs it at
     * once when already on the UI thread and queues it otherwise.
     */
    public Object postStatus(Object ok, Serializable message) {
        boolean success = (Boolean) ok;
        String text = (String) message;
        final MainActivity activity = this.activity;
        activity.runOnUiThread(new ActionRunnable((byte) 0, text, activity, success));
        return Unit.INSTANCE;
    }

    /**
     * Works like postStatus but returns nothing. A null running flag throws on unboxing before anything is
     * posted, and the state, snapshot and running flag reach the activity together in one
     * UpdateRunnable.
     */
    public void postUpdate(Object state, Object snapshot, Boolean running) {
        HotspotState hotspotState = (HotspotState) state;
        DeviceSnapshot deviceSnapshot = (DeviceSnapshot) snapshot;
        boolean isRunning = running;
        final MainActivity activity = this.activity;
        activity.runOnUiThread(new UpdateRunnable(activity, hotspotState, deviceSnapshot, isRunning));
    }
}
