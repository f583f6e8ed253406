/*
 * Completion callback for a loaded result, also holding the byte and rate formatters.
 */
package unnamed;

import java.util.Locale;

public abstract class Closer {
    public abstract void resume(Outcome outcome);

    public abstract void resumeWithException(Throwable exception);

    public static String formatBytes(long bytes) {
        // Negative counts are shown as 0 B.
        long b = Math.max(0L, bytes);
        if (b < 1024L) return b + " B";
        // Locale.US keeps the decimal point fixed; for example, 1536 bytes gives "1.5 KB".
        if (b < 1048576L) return String.format(Locale.US, "%.1f KB", b / 1024.0);
        if (b < 1073741824L) return String.format(Locale.US, "%.1f MB", b / 1048576.0);
        // From 1 GiB upward two decimals are shown, for example "1.50 GB".
        return String.format(Locale.US, "%.2f GB", b / 1073741824.0);
    }

    public static String formatRate(long bytesPerSec) {
        return formatBytes(bytesPerSec) + "/s";
    }
}
