// Stand-in for the com.sun.pdasync library, which no registry serves.
package com.sun.pdasync.SyncUtils;

public class SyncUtils {
    public static String makeTabsString(int numTabs) {
        return "\t".repeat(Math.max(0, numTabs));
    }

    public static long secondToMillisec(int seconds) {
        return seconds * 1000L;
    }

    public static int millisecToSecond(long millisec) {
        return (int)(millisec / 1000);
    }
}
