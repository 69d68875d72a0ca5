package com.lanvezo.app.host.statistics;

/**
 * The app's usage statistics.
 */
public class StatisticsTool {
    private static boolean inited;

    public static void initStatistics() {
        inited = true;
    }
}
