/*
 * Client-list filter of the main screen's tabs.
 */
package unnamed;

public enum UsageFilter {
    ALL, ACTIVE, BLOCKED
}
