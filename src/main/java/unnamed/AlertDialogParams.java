/*
 * Mutable holder for the parts an alert dialog is built from: icon, title, message, button texts
 * and listeners, custom view and list data. Only the themed context and its layout inflater are
 * fixed at construction; the rest start unset, with cancelable false.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

public final class AlertDialogParams {
    public Drawable icon;
    public CharSequence title;
    public String message;
    public String positiveButtonText;
    public String negativeButtonText;
    public String neutralButtonText;
    public View customView;
    public ListAdapter adapter;
    public boolean cancelable;
    /**
     * Starts at -1, outside any valid list position, so no item is checked until one is set.
     */
    public int checkedItem = -1;
    public DialogInterface.OnClickListener positiveButtonListener;
    public DialogInterface.OnClickListener negativeButtonListener;
    public DialogInterface.OnClickListener neutralButtonListener;
    public ItemListHolder listHolder;
    public final ContextThemeWrapper context;
    public final LayoutInflater inflater;

    public AlertDialogParams(ContextThemeWrapper context) {
        this.context = context;
        // Obtained from the themed context, so views inflated with it use that context's theme.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
