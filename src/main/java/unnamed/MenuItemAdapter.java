/*
 * Presents a MenuBuilder's items as list rows while hiding the single item found by
 * updateCheckedPosition. getCount takes one off the size and getItem shifts indices past the
 * hidden slot, so rows never show it. With overflowOnly set, rows come from the non-action items after
 * flagActionItems; otherwise they come from getVisibleItems. notifyDataSetChanged finds the hidden
 * position again before the list redraws.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;

import java.util.ArrayList;

public final class MenuItemAdapter extends BaseAdapter {
    public boolean forceShowIcon;
    public final LayoutInflater inflater;
    public final int itemLayoutRes;
    public final MenuBuilder menu;
    /**
     * -1 means nothing is hidden, and any non-negative value is the list index that the rows skip.
     */
    public int checkedPosition = -1;
    public final boolean overflowOnly;

    public MenuItemAdapter(MenuBuilder menuBuilder, LayoutInflater layoutInflater, boolean overflowOnly, int itemLayoutRes) {
        this.overflowOnly = overflowOnly;
        this.inflater = layoutInflater;
        this.menu = menuBuilder;
        this.itemLayoutRes = itemLayoutRes;
        // Runs in the constructor so that getCount and getItem are correct before the first layout
        // pass.
        updateCheckedPosition();
    }

    /** Finds the position of the menu's expanded item, which the adapter skips, or -1 if there is none. */
    public final void updateCheckedPosition() {
        MenuBuilder menuBuilder = this.menu;
        MenuItemImpl menuItemImpl = menuBuilder.expandedItem;
        if (menuItemImpl != null) {
            // flagActionItems is called before the non-action items are read, the same way getItem and getCount do.
            menuBuilder.flagActionItems();
            ArrayList<MenuItemImpl> arrayList = menuBuilder.nonActionItems;
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                if (arrayList.get(i) == menuItemImpl) {
                    this.checkedPosition = i;
                    return;
                }
            }
        }
        this.checkedPosition = -1;
    }

    @Override
    public final MenuItemImpl getItem(int i) {
        ArrayList<MenuItemImpl> arrayList;
        if (this.overflowOnly) {
            this.menu.flagActionItems();
            arrayList = this.menu.nonActionItems;
        } else {
            arrayList = this.menu.getVisibleItems();
        }
        // Example: with index 2 hidden, row 2 maps to list index 3 and row 1 stays at 1.
        int skipped = this.checkedPosition;
        if (skipped >= 0 && i >= skipped) {
            i++;
        }
        return arrayList.get(i);
    }

    @Override
    public final int getCount() {
        ArrayList<MenuItemImpl> arrayList;
        if (this.overflowOnly) {
            this.menu.flagActionItems();
            arrayList = this.menu.nonActionItems;
        } else {
            arrayList = this.menu.getVisibleItems();
        }
        // Example: five items with one hidden gives four rows.
        return this.checkedPosition < 0 ? arrayList.size() : arrayList.size() - 1;
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.inflater.inflate(this.itemLayoutRes, viewGroup, false);
        }
        MenuItemImpl menuItemImpl = getItem(i);
        int groupId = menuItemImpl.groupId;
        int previous = i - 1;
        // The first row compares with its own group, so it never gets a divider. Later rows get
        // one only when the menu enables group dividers and their group differs from the row
        // above.
        int previousGroupId = previous >= 0 ? getItem(previous).groupId : groupId;
        ListMenuItemView listMenuItemView = (ListMenuItemView) view;
        listMenuItemView.setGroupDividerEnabled(this.menu.isGroupDividerEnabled() && groupId != previousGroupId);
        if (this.forceShowIcon) {
            listMenuItemView.setForceShowIcon(true);
        }
        ((MenuItemView) view).initialize(getItem(i));
        return view;
    }

    @Override
    public final void notifyDataSetChanged() {
        // Recomputing first keeps the count and the index shifting in step with the menu before
        // the views rebind.
        updateCheckedPosition();
        super.notifyDataSetChanged();
    }
}
