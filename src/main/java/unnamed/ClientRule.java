/*
 * Saved per-IP client rule: nickname, block flag, limits and usage carried across restarts.
 */
package unnamed;

/**
 * Immutable: changing any field means building a new rule, as the usage resets do by copying every
 * field but usedBytes.
 */
public final class ClientRule {
    public final String ip;
    public final String nickname;
    public final boolean blocked;
    public final int downLimit;
    public final int upLimit;
    /**
     * Megabytes; Device multiplies it by 1048576, and 0 means no quota.
     */
    public final long dataLimitMb;
    public final long usedBytes;

    public ClientRule(String ip, String nickname, boolean blocked, int downLimit, int upLimit, long dataLimitMb, long usedBytes) {
        this.ip = ip;
        this.nickname = nickname;
        this.blocked = blocked;
        this.downLimit = downLimit;
        this.upLimit = upLimit;
        this.dataLimitMb = dataLimitMb;
        this.usedBytes = usedBytes;
    }
}
