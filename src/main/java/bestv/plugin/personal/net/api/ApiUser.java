/*
 * Declares the user endpoints as Retrofit calls that return Rx Observables; a request goes out
 * when its Observable is subscribed.
 */
package bestv.plugin.personal.net.api;

import com.lanvezo.app.pluginhome.model.login.AppInitModel;
import com.lanvezo.app.pluginhome.model.user.UserMsgModel;

import bestv.plugin.commonlibs.model.CommonModel;
import bestv.plugin.personal.model.user.UserLoginModel;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The user API: app init, user info.
 */
public interface ApiUser {
    @POST
    Observable<AppInitModel> getAppInit(@Url String url, @Body RequestBody body);

    /**
     * This path is relative to the Retrofit base URL, and the token is sent as a query parameter.
     */
    @GET("user/info")
    Observable<UserMsgModel> getUserInfo(@Query("token") String token);

    @POST
    Observable<UserLoginModel> register(@Url String url, @Body RequestBody body);

    @POST
    Observable<CommonModel> forgetPasswords(@Url String url, @Body RequestBody body);

    @POST
    Observable<CommonModel> editUserInfo(@Url String url, @Body RequestBody body);

    @POST("user/sendcaptcha")
    Observable<CommonModel> sendCaptcha(@Body RequestBody body);
}
