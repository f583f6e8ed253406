/*
 * View binding for the hotspot name and password sheet (sheet_credentials).
 */
package unnamed;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/**
 * Holds views that have already been found; the random-password click (ClickListener kind 2) fills
 * passwordField and hides errorView.
 */
public final class CredentialsBinding {
    public final LinearLayout rootView;
    public final MaterialButton saveButton;
    public final MaterialButton randomButton;
    public final EditText passwordField;
    public final EditText nameField;
    public final TextView errorView;

    public CredentialsBinding(LinearLayout rootView, MaterialButton saveButton, MaterialButton randomButton,
            EditText passwordField, EditText nameField, TextView errorView) {
        this.rootView = rootView;
        this.saveButton = saveButton;
        this.randomButton = randomButton;
        this.passwordField = passwordField;
        this.nameField = nameField;
        this.errorView = errorView;
    }
}
