/*
 * Reads the tracking url lists of an AdMplusBean. The show and click getters return the bean's own
 * lists, which may be null, while close urls are filtered into a new list.
 */
package bestv.commonlibs.util;

import java.util.ArrayList;
import java.util.List;

import bestv.commonlibs.model.ad.AdMplusBean;

public class AdTool {
    public static List<String> getAdPubUrls(AdMplusBean ad) {
        return ad.pv;
    }

    public static List<String> getAdClickUrls(AdMplusBean ad) {
        return ad.cl;
    }

    /**
     * The close urls of one close type: 1 when the ad ran out, 2 when it was skipped.
     */
    public static List<String> getAdCloseUrls(AdMplusBean ad, int type) {
        List<String> urls = new ArrayList<>();
        // A null close list gives an empty list. For example, entries of types 1, 2 and 1 asked
        // for type 1 give the first and third urls, in that order.
        if (ad.close != null) {
            for (AdMplusBean.CloseBean close : ad.close) {
                if (close.type == type) {
                    urls.add(close.url);
                }
            }
        }
        return urls;
    }
}
