/*
 * Keeps one static page name that every caller reads alike.
 */
package bestv.commonlibs.net.info;

/**
 * Shared facts that analytics events carry.
 */
public class StatisticsInfo {
    private static String sourcePageName = "";

    /**
     * The page the user came from.
     */
    public static String getSourcePageName() {
        return sourcePageName;
    }
}
