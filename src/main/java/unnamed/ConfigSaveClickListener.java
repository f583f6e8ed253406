/*
 * Click handler for a credentials form. It reads and trims the name and password fields, and
 * rejects a password shorter than 8 characters by showing the error view and a field error.
 * Otherwise it saves a copy of the current HotspotConfig with the new name and password, then
 * dismisses the dialog.
 */
package unnamed;

import android.view.View;

public final class ConfigSaveClickListener implements View.OnClickListener {
    public final CredentialsBinding views;
    public final ServiceSaveAction callback;
    public final HotspotConfig config;
    public final SheetDialog dialog;

    public ConfigSaveClickListener(CredentialsBinding credentialsBinding, ServiceSaveAction serviceSaveAction, HotspotConfig hotspotConfig, SheetDialog sheetDialog) {
        this.views = credentialsBinding;
        this.callback = serviceSaveAction;
        this.config = hotspotConfig;
        this.dialog = sheetDialog;
    }

    @Override 
    public final void onClick(View view) {
        CredentialsBinding credentialsBinding = this.views;
        String name = StringUtils.trim(credentialsBinding.nameField.getText().toString()).toString();
        // A blank name falls back to a fixed default instead of being rejected.
        if (name.length() == 0) {
            name = "TorteVo";
        }
        String password = StringUtils.trim(credentialsBinding.passwordField.getText().toString()).toString();
        // The dialog stays open on this path so the password can be corrected.
        if (password.length() < 8) {
            credentialsBinding.errorView.setVisibility(View.VISIBLE);
            credentialsBinding.passwordField.setError("Minimum 8 characters");
            return;
        }
        credentialsBinding.errorView.setVisibility(View.GONE);
        // The other arguments are constants, so only the name and password come from the form.
        HotspotConfig updated = HotspotConfig.copyWith(config, 0, false, 0, false, name, password, false, 159);
        this.callback.save(updated);
        // Dismissing after save means the dialog closes only once the callback has returned.
        this.dialog.dismiss();
    }
}
