/* A menu: its items, its expanded item and its overflow (non-action) items. */
package unnamed;

import java.util.ArrayList;

public class MenuBuilder {
    public final ArrayList<MenuItemImpl> items = new ArrayList<>();
    public final ArrayList<MenuItemImpl> nonActionItems = new ArrayList<>();
    public MenuItemImpl expandedItem;
    public boolean groupDividerEnabled;

    public ArrayList<MenuItemImpl> getVisibleItems() {
        ArrayList<MenuItemImpl> visible = new ArrayList<>();
        for (MenuItemImpl item : items) {
            if ((item.flags & 8) == 0) {
                visible.add(item);
            }
        }
        return visible;
    }

    /** Refills nonActionItems with the visible items not shown as action buttons (flag 32). */
    public void flagActionItems() {
        nonActionItems.clear();
        for (MenuItemImpl item : getVisibleItems()) {
            if ((item.flags & 32) == 0) {
                nonActionItems.add(item);
            }
        }
    }

    public boolean isGroupDividerEnabled() {
        return groupDividerEnabled;
    }

    public void close(boolean closeAllMenus) {}
}
