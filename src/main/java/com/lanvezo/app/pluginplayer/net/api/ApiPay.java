/*
 * Retrofit endpoints for creating payment orders and exchanging a card. Each posts a caller-built
 * RequestBody to a full URL given per call and emits the parsed reply as an RxJava Observable.
 */
package com.lanvezo.app.pluginplayer.net.api;

import com.lanvezo.app.payshare.bean.HuaWeiOrderModel;
import com.lanvezo.app.pluginplayer.model.livematchid.LiveMatchIdModel;
import com.lanvezo.app.pluginplayer.pay.model.AliPayOrderModel;
import com.lanvezo.app.pluginplayer.pay.model.WXPayOrderModel;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 支付
 */
public interface ApiPay {

    @POST
    Observable<AliPayOrderModel> createAliOrder(@Url String url, @Body RequestBody requestBody);

    @POST
    Observable<WXPayOrderModel> createWXOrder(@Url String url, @Body RequestBody body);



    @POST
    Observable<HuaWeiOrderModel> createHuaWeiOrder(@Url String url, @Body RequestBody body);


    /**
     * The reply is parsed as LiveMatchIdModel, unlike the order calls above.
     */
    @POST
    Observable<LiveMatchIdModel> exchangeCard(@Url String url, @Body RequestBody body);



}
