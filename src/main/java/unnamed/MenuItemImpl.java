/* A menu item: its group id and flags (8 hidden, 32 action button). */
package unnamed;

public final class MenuItemImpl {
    public int groupId;
    public int flags;
}
