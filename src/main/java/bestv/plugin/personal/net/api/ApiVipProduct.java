/*
 * Declares two VIP POST calls; each caller passes the whole endpoint in the method argument and
 * the body as given.
 */
package bestv.plugin.personal.net.api;

import bestv.plugin.commonlibs.model.CommonModel;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The VIP API: card exchange, Alipay monthly unsign.
 */
public interface ApiVipProduct {
    @POST
    Observable<CommonModel> createCardAndSecretExchange(@Url String method, @Body RequestBody body);

    @POST
    Observable<CommonModel> requestRefund(@Url String method, @Body RequestBody body);
}
