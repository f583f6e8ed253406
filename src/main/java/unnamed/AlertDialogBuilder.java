/*
 * Collects an alert dialog's parts in AlertDialogParams and shows it as a Material dialog.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.tortevo.hotspot.R;

/**
 * Setters store values in params; show() copies them into a new Material dialog builder.
 */
public final class AlertDialogBuilder {
    public final Context context;
    public final AlertDialogParams params;

    public AlertDialogBuilder(Context context) {
        this.context = context;
        TypedValue theme = new TypedValue();
        // Resolves the theme's Material alert dialog theme (following references) so that params
        // work with a context themed like the dialog.
        context.getTheme().resolveAttribute(R.attr.materialAlertDialogTheme, theme, true);
        this.params = new AlertDialogParams(new ContextThemeWrapper(context, theme.resourceId));
    }

    public AlertDialogBuilder positiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // A null text stays null rather than becoming the string "null".
        params.positiveButtonText = text == null ? null : text.toString();
        params.positiveButtonListener = listener;
        return this;
    }

    public AlertDialog show() {
        // Uses the original context rather than the themed wrapper; every part, including ones set
        // directly on params, is copied across at this point.
        return new MaterialAlertDialogBuilder(context)
                .setIcon(params.icon)
                .setTitle(params.title)
                .setMessage(params.message)
                .setView(params.customView)
                .setPositiveButton(params.positiveButtonText, params.positiveButtonListener)
                .setNegativeButton(params.negativeButtonText, params.negativeButtonListener)
                .setNeutralButton(params.neutralButtonText, params.neutralButtonListener)
                .setCancelable(params.cancelable)
                .show();
    }
}
