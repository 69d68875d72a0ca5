/*
 * One thread requests all urls in turn through ApiManager's client, so hosts ending in .example
 * are rewritten here too. Nothing is sent until the caller starts the thread.
 */
package bestv.commonlibs.util;

import java.util.List;

import bestv.plugin.commonlibs.net.ApiManager;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reports ad events: requests each tracking url once, off the main thread.
 */
public class ThrdAdReply extends Thread {
    private final List<String> urls;

    public ThrdAdReply(List<String> urls) {
        this.urls = urls;
    }

    @Override
    public void run() {
        for (String url : urls) {
            try {
                Response response = ApiManager.client.newCall(new Request.Builder().url(url).build()).execute();
                // Closes the response to free its connection, since the body is never read.
                response.close();
            } catch (Exception e) {
                // A malformed url or a failed request is logged, and the loop moves on to the next
                // url.
                LogUtil.e("ThrdAdReply", url + " " + e);
            }
        }
    }
}
