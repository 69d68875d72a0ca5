/*
 * Builds one OkHttpClient whose interceptor passes every request url through toServer, then two
 * Retrofit instances on different base urls that share that client and one Gson for bodies and
 * replies. toServer is also public for urls built outside Retrofit. The two body helpers turn
 * parameter maps into form or JSON bodies.
 */
package bestv.plugin.commonlibs.net;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import bestv.commonlibs.net.NetProperties;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients of the app's API. Requests for the placeholder hosts (*.example) go to the
 * server named by the "server_url" setting, path and query kept.
 */
public class ApiManager {
    public static final MediaType Media_FORM = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");
    public static final MediaType Media_JSON = MediaType.parse("application/json; charset=UTF-8");
    public static final Gson gson = new Gson();

    /**
     * Must stay above retrofit and retrofit_temp03: static fields initialize in text order, and
     * build would otherwise receive a null client.
     */
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    return chain.proceed(chain.request().newBuilder().url(toServer(chain.request().url())).build());
                }
            })
            .build();

    public static final Retrofit retrofit = build(NetProperties.BASE_URL);
    public static final Retrofit retrofit_temp03 = build("https://api.player.example/");

    private static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static HttpUrl toServer(HttpUrl url) {
        if (!url.host().endsWith(".example")) {
            return url;
        }
        // The server url is read from resources on each matching request, and only its scheme,
        // host and port are used. Example: media.example/v1/list?p=2 keeps /v1/list?p=2 and moves
        // to the server host. A server url without a port takes its scheme's default port.
        HttpUrl server = HttpUrl.get(NetProperties.getServerUrl());
        return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }

    public static String toServer(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        // HttpUrl.parse returns null for text it cannot read, and such text comes back unchanged.
        return parsed == null ? url : toServer(parsed).toString();
    }

    public static RequestBody getRawRequesrBody(Map<String, ?> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Null values are sent as empty strings. A TreeMap gives its keys in sorted order, so
            // {b=null, a=1} becomes a=1&b=.
            builder.add(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        return builder.build();
    }

    public static RequestBody getJsonRequesrBody(Map<String, ?> params) {
        return RequestBody.create(Media_JSON, gson.toJson(params));
    }
}
