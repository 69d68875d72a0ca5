/*
 * Path constants for purchase calls: creating on-demand and live orders, and exchanging vouchers.
 */
package com.lanvezo.app.pluginplayer.net.url;

public class UrlPay {

    public final static String CREATE_ORDER = "/vod/createOrder";//购买创建订单(VOD)

    public final static String SPORT_CREATE_ORDER = "sport/createOrder";//直播购买下单

    public final static String VOUCHER_EXCHANGE = "voucher/voucher_exchange";//兑换券兑换

}
