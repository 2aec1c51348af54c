/*
 * Formats byte counts as short size strings: bytesToMKB for one size, and downloadSpeed for
 * "current/total" progress text, whose current part comes from downCurrent. Sizes are divided into
 * hundredths of a KB or MB, truncated to an int and shown with up to two decimals.
 */
package com.up366.common;

public class ByteUtilsUp {
    public static String bytesToMKB(long bytes) {
        if (bytes >= 1024 * 1024) {
            // 10485.76 is 1048576/100, so result is hundredths of a MB rounded by +0.05; for
            // 1572864 bytes, 150 + 0.05 truncates to 150, giving "1.5M".
            int result = (int) (bytes / 10485.76 + 0.05);
            return (result / (double) 100) + "M";
        }
        if (bytes >= 1024) {
            int result = (int) (bytes / 10.24 + 0.05);
            return (result / (double) 100) + "K";
        }
        if (bytes >= 0) {
            return (int) bytes + "B";
        }
        // Negative counts fall through to "0B".
        return "0B";
    }

    public static String downloadSpeed(long current, long total) {
        if ((current >= 0) && (total > 0)) {
            String curS = downCurrent(current);
            if (total >= 1024 * 1024) {
                // The MB branches truncate without the +0.05 that the KB branches add.
                int result = (int) (total / 10485.76);
                double lastTotal = (result / (double) 100);
                // At or past total, total is printed twice, for example "1.5MB/1.5MB".
                if (current >= total) {
                    return lastTotal + "MB/" + lastTotal + "MB";
                } else {
                    return curS + lastTotal + "MB";
                }
            }
            if (total >= 1024) {
                int result = (int) (total / 10.24 + 0.05);
                double lastTotal = (result / (double) 100);
                if (current >= total) {
                    return lastTotal + "KB/" + lastTotal + "KB";
                } else {
                    return curS + lastTotal + "KB";
                }
            }
            if (total >= 0) {
                int result = (int) total;
                if (current >= total) {
                    return result + "B/" + result + "B";
                } else {
                    return curS + result + "B";
                }
            }
        }
        // A negative current or a total of 0 or less yields "0KB/0KB".
        return "0KB/0KB";
    }

    /**
     * Returns current with its unit and a trailing slash; 2048 gives 200 hundredths, so "2.0KB/".
     */
    private static String downCurrent(long current) {
        if (current >= 1024 * 1024) {
            int result = (int) (current / 10485.76);
            double lastTotal = (result / (double) 100);
            return lastTotal + "MB/";
        }
        if (current >= 1024) {
            int result = (int) (current / 10.24 + 0.05);
            double lastTotal = (result / (double) 100);
            return lastTotal + "KB/";
        }
        int result = (int) current;
        return result + "B/";
    }
}
