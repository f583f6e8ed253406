/* Popup settings for a menu: anchor, gravity, style and callback, plus the popup while shown. */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public class PopupMenuHelper {
    public final Context context;
    public final MenuBuilder menu;
    public View anchorView;
    public final boolean overflowOnly;
    public final int popupStyleAttr;
    public final int popupStyleRes;
    /**
     * Starts as START, aligning the popup with the anchor's start edge unless changed.
     */
    public int gravity = Gravity.START;
    public PresenterCallback presenterCallback;
    public MenuPopupView popup;

    /**
     * Anchor, gravity and callback are the only non-final settings, so only they can change after
     * construction.
     */
    public PopupMenuHelper(Context context, MenuBuilder menu, View anchorView, boolean overflowOnly, int popupStyleAttr, int popupStyleRes) {
        this.context = context;
        this.menu = menu;
        this.anchorView = anchorView;
        this.overflowOnly = overflowOnly;
        this.popupStyleAttr = popupStyleAttr;
        this.popupStyleRes = popupStyleRes;
    }

    /**
     * Dropping the reference on dismiss lets a null popup mean none is showing.
     */
    public void onDismiss() {
        popup = null;
    }
}
