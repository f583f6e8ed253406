/*
 * List items of an alert dialog and their click listener.
 */
package unnamed;

import android.content.DialogInterface;

public final class ItemListHolder {
    public CharSequence[] items;
    public DialogInterface.OnClickListener onClick;
}
