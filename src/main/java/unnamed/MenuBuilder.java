/* A menu: its items, its expanded item (v) and its overflow items (j). */
package unnamed;

import java.util.ArrayList;

public class MenuBuilder {
    public final ArrayList<MenuItemImpl> items = new ArrayList<>();
    public final ArrayList<MenuItemImpl> j = new ArrayList<>();
    public MenuItemImpl v;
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

    /** Refills j with the visible items not shown as action buttons (flag 32). */
    public void flagActionItems() {
        j.clear();
        for (MenuItemImpl item : getVisibleItems()) {
            if ((item.flags & 32) == 0) {
                j.add(item);
            }
        }
    }

    public boolean isGroupDividerEnabled() {
        return groupDividerEnabled;
    }

    public void close(boolean closeAllMenus) {}
}
