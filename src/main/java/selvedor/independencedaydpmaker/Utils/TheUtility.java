package selvedor.independencedaydpmaker.Utils;

import java.util.Locale;

public class TheUtility {

    /**
     * SI counts in units of 1000 (kB, MB...), otherwise 1024 (KiB, MiB...): 1536 bytes non-SI read "1.5 KiB".
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        // This keeps exp at 1 or more below, so charAt(exp - 1) stays in range; negative counts
        // also return here as plain bytes.
        if (bytes < unit) {
            return bytes + " B";
        }
        // 4000 bytes: log 4000 / log 1024 ≈ 1.2, so exp is 1, and 4000 / 1024 = 3.906 reads "3.9
        // KiB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        // Locale.US keeps the decimal point a dot.
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }

    /**
     * Milliseconds as m:ss, or h:mm:ss from an hour on: 65000 reads "1:05".
     */
    public static String readableDuration(long millis) {
        // Leftover milliseconds are dropped: 125999 reads "2:05", and 3600000 reads "1:00:00".
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
