/* A menu item: its group id (b) and flags (8 hidden, 32 action button). */
package unnamed;

public final class MenuItemImpl {
    public int b;
    public int flags;
}
