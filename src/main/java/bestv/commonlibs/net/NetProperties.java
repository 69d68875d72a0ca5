/*
 * Supplies the API base url, and looks up the server url in a string resource found by its name.
 */
package bestv.commonlibs.net;

import android.content.Context;

import bestv.plugin.commonlibs.CommonLibs;

public class NetProperties {
    public static final String BASE_URL = "https://media.example/";

    /**
     * The server that stands behind the placeholder hosts, from the string setting "server_url".
     */
    public static String getServerUrl() {
        Context context = CommonLibs.getContext();
        // getIdentifier gives 0 when the app has no such string, and getString then throws.
        int id = context.getResources().getIdentifier("server_url", "string", context.getPackageName());
        return context.getString(id);
    }
}
