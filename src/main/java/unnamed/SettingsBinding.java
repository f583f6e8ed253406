/*
 * View binding for the settings sheet (sheet_settings).
 */
package unnamed;

import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

/**
 * Stores the settings sheet's views, rooted at a ScrollView. It only keeps the references it is
 * given and looks nothing up itself.
 */
public final class SettingsBinding {
    public final ScrollView rootView;
    public final MaterialButton saveButton;
    public final EditText portInput;
    public final EditText clientsInput;
    /**
     * These are plain EditTexts with no length or character rules here; whoever reads them has to
     * check the text.
     */
    public final EditText passwordInput;
    public final EditText ssidSuffixInput;
    /**
     * Three switches, in the order block new clients, root NAT and SOCKS. The constructor takes
     * them in that same order, so swapping arguments compiles but wires the wrong switch.
     */
    public final MaterialSwitch blockNewSwitch;
    public final MaterialSwitch rootNatSwitch;
    public final MaterialSwitch socksSwitch;
    /**
     * Nothing in this class writes this status text.
     */
    public final TextView rootStatusText;

    public SettingsBinding(ScrollView rootView, MaterialButton saveButton, EditText portInput, EditText clientsInput,
            EditText passwordInput, EditText ssidSuffixInput, MaterialSwitch blockNewSwitch, MaterialSwitch rootNatSwitch,
            MaterialSwitch socksSwitch, TextView rootStatusText) {
        this.rootView = rootView;
        this.saveButton = saveButton;
        this.portInput = portInput;
        this.clientsInput = clientsInput;
        this.passwordInput = passwordInput;
        this.ssidSuffixInput = ssidSuffixInput;
        this.blockNewSwitch = blockNewSwitch;
        this.rootNatSwitch = rootNatSwitch;
        this.socksSwitch = socksSwitch;
        this.rootStatusText = rootStatusText;
    }
}
