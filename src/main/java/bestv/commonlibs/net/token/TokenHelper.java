/*
 * Fetches the device token with a blocking app-init request. It syncs the device id, puts it in a
 * sorted parameter map, sends that map as a JSON body to the init url built from ChannUtil's
 * channel values, and passes the reply's token to TokenUtil before it returns the token.
 */
package bestv.commonlibs.net.token;

import java.util.Map;
import java.util.TreeMap;

import bestv.commonlibs.net.util.ChannUtil;
import bestv.plugin.commonlibs.CommonLibs;
import bestv.plugin.commonlibs.net.ApiManager;
import bestv.plugin.personal.net.api.ApiUser;

import com.lanvezo.app.pluginhome.model.login.AppInitModel;
import com.lanvezo.app.pluginhome.net.url.UrlUser;
import com.lanvezo.app.token.DeviceUtil;
import com.lanvezo.app.token.TokenUtil;

import okhttp3.RequestBody;

public class TokenHelper {
    /**
     * Asks the server for this device's token and keeps it; blocks, so never call it on the main
     * thread. Returns null when the server cannot be reached.
     */
    public static String getNetToken() {
        Map<String, String> params = new TreeMap<>();
        new DeviceUtil(CommonLibs.getContext()).synchronizeImei();
        params.put("device_id", DeviceUtil.getDeviceId());
        RequestBody body = RequestBody.create(ApiManager.Media_FORM, ApiManager.gson.toJson(params));
        try {
            AppInitModel model = ApiManager.retrofit.create(ApiUser.class)
                    .getAppInit(UrlUser.getInitUrl(ChannUtil.getInstance().getCha(), ChannUtil.getInstance().gety()), body)
                    .toBlocking().first();
            TokenUtil.setToken(model.token);
            return model.token;
        } catch (Exception e) {
            return null;
        }
    }
}
