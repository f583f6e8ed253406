/*
 * Validates the settings sheet when it is confirmed, builds a new config from the base one and
 * closes the sheet. Numbers fall back to defaults when unparseable and are then clamped. Blank
 * text fields get defaults. A password of one to seven characters blocks saving and leaves the
 * sheet open with an error.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public final class HotspotConfigClickListener implements View.OnClickListener {
    public final ServiceSaveAction callback;
    public final SettingsBinding form;
    /**
     * When false, root NAT is always saved as off, whatever its switch shows.
     */
    public final boolean rootAvailable;
    public final HotspotConfig baseConfig;
    public final Context context;
    public final SheetDialog dialog;

    public HotspotConfigClickListener(SettingsBinding settingsBinding, Context context, ServiceSaveAction serviceSaveAction, boolean rootAvailable, HotspotConfig hotspotConfig, SheetDialog sheetDialog) {
        this.form = settingsBinding;
        this.context = context;
        this.callback = serviceSaveAction;
        this.rootAvailable = rootAvailable;
        this.baseConfig = hotspotConfig;
        this.dialog = sheetDialog;
    }

    @Override
    public final void onClick(View view) {
        SettingsBinding settingsBinding = this.form;
        EditText portInput = settingsBinding.portInput;
        EditText passwordInput = settingsBinding.passwordInput;
        Integer parsedPort = StringUtils.parseIntOrNull(portInput.getText().toString());
        // Unparseable input becomes 8282, and the result is forced into 1024..65535. For example,
        // "80" saves as 1024 and "70000" as 65535.
        int port = ShellExecutor.clamp(parsedPort != null ? parsedPort.intValue() : 8282, 1024, 65535);
        Integer parsedClients = StringUtils.parseIntOrNull(settingsBinding.clientsInput.getText().toString());
        // Unparseable input defaults to 16, and the result is clamped to 1..64. For example, "0"
        // becomes 1.
        int maxClients = ShellExecutor.clamp(parsedClients != null ? parsedClients.intValue() : 16, 1, 64);
        String ssidSuffix = StringUtils.trim(settingsBinding.ssidSuffixInput.getText().toString()).toString();
        // A blank or whitespace-only SSID suffix is replaced by a fixed default name.
        if (ssidSuffix.length() == 0) {
            ssidSuffix = "TorteVo";
        }
        String password = StringUtils.trim(passwordInput.getText().toString()).toString();
        // An empty or 8+ character password passes. Only lengths 1 to 7 fall through to the error.
        if (password.length() <= 0 || password.length() >= 8) {
            if (password.length() == 0) {
                // An empty password is replaced by a generated one rather than saved empty.
                password = ShellExecutor.randomPassword();
            }
            boolean socksEnabled = settingsBinding.socksSwitch.isChecked();
            boolean blockNew = settingsBinding.blockNewSwitch.isChecked();
            boolean rootAssist = this.rootAvailable && settingsBinding.rootNatSwitch.isChecked();
            // The save happens before dismiss, so the dialog closes only after the callback has
            // returned normally.
            this.callback.save(HotspotConfig.copyWith(this.baseConfig, port, socksEnabled, maxClients, blockNew, ssidSuffix, password, rootAssist, 2));
            this.dialog.dismiss();
            return;
        }
        // The sheet is not dismissed, so the user can correct the password.
        passwordInput.setError("Minimum 8 characters required");
        Toast.makeText(this.context, "Password must be at least 8 characters", Toast.LENGTH_SHORT).show();
    }
}
