/*
 * View binding for the settings sheet (sheet_settings).
 */
package unnamed;

import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

public final class SettingsBinding {
    public final ScrollView rootView;
    public final MaterialButton saveButton;
    public final EditText portInput;
    public final EditText clientsInput;
    public final EditText passwordInput;
    /** SSID suffix field. */
    public final EditText nicknameInput;
    /** Block-new-devices switch. */
    public final MaterialSwitch hiddenCheck;
    /** Root NAT switch. */
    public final MaterialSwitch advancedCheck;
    /** SOCKS5 switch. */
    public final MaterialSwitch autoStartCheck;
    public final TextView rootStatusText;

    public SettingsBinding(ScrollView rootView, MaterialButton saveButton, EditText portInput, EditText clientsInput,
            EditText passwordInput, EditText nicknameInput, MaterialSwitch hiddenCheck, MaterialSwitch advancedCheck,
            MaterialSwitch autoStartCheck, TextView rootStatusText) {
        this.rootView = rootView;
        this.saveButton = saveButton;
        this.portInput = portInput;
        this.clientsInput = clientsInput;
        this.passwordInput = passwordInput;
        this.nicknameInput = nicknameInput;
        this.hiddenCheck = hiddenCheck;
        this.advancedCheck = advancedCheck;
        this.autoStartCheck = autoStartCheck;
        this.rootStatusText = rootStatusText;
    }
}
