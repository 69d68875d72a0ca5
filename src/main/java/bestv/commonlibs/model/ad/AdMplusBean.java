/*
 * Holds one ad as parsed data: AdTool reads pv, cl and close from it.
 */
package bestv.commonlibs.model.ad;

import java.util.List;

/**
 * An ad slot: its materials, the landing page and the tracking urls for show, click and close.
 */
public class AdMplusBean {
    public List<MtrBean> mtr;
    public String cu;
    public List<String> pv;
    public List<String> cl;
    public List<CloseBean> close;

    public static class MtrBean {
        public String url;
        public String localImgPath;
    }

    public static class CloseBean {
        /**
         * AdTool.getAdCloseUrls compares this value with the close type it is asked for.
         */
        public int type;
        public String url;
    }
}
