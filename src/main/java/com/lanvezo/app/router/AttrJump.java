/*
 * Routes a jump JSON to a screen: the JSON is parsed only to read its attr, and the matching
 * PageJump method receives the full original string so it can read its own fields. Content attrs
 * are literal strings; screen attrs are RouterPage constants turned into strings.
 */
package com.lanvezo.app.router;

import android.content.Context;

import bestv.commonlibs.model.CommonJumpModel;
import bestv.commonlibs.util.ModelUtil;

/**
 * Opens the page a jump json's attr names: the RouterPage codes, and the content attrs "1" play,
 * "29" vertical play, "13" VR and "6" web page. An unknown attr does nothing.
 */
public class AttrJump {
    public static void jumpByAttr(Context context, String json) {
        CommonJumpModel model = ModelUtil.getModel(json, CommonJumpModel.class);
        // A null model from ModelUtil or a null attr returns before the switch, so nothing opens.
        if (model == null || model.attr == null) {
            return;
        }
        // A case label must be a compile-time constant, so every RouterPage code used here is a
        // constant and + "" turns it into its text; Java rejects duplicate labels, so no
        // RouterPage code here can equal 1, 29, 13, 6 or another code in the list.
        switch (model.attr) {
            case "1": PageJump.jump2PlayActivity(context, json); break;
            case "29": PageJump.jump2VerticalPlayActivity(context, json); break;
            case "13": PageJump.jump2VrPlayActivity(context, json); break;
            // Attr 6 and both web-view codes fall through to the same jump2WebView call, which
            // still receives the json and with it the original attr.
            case "6":
            case RouterPage.page_webview_nochecklogin + "":
            case RouterPage.page_webview + "": PageJump.jump2WebView(context, json); break;
            case RouterPage.page_vip + "": PageJump.jump2VipActivity(context, json); break;
            case RouterPage.page_favList + "": PageJump.jump2FavActivity(context, json); break;
            case RouterPage.page_history + "": PageJump.jump2HistoryListActivity(context, json); break;
            case RouterPage.page_setting + "": PageJump.jump2SettingActivity(context, json); break;
            case RouterPage.page_mianLiu + "": PageJump.jump2MianliuActivity(context, json); break;
            case RouterPage.page_bindTvBox + "": PageJump.jump2BindTvBoxActivity(context, json); break;
            case RouterPage.page_userInfo + "": PageJump.jump2UserInfoActivity(context, json); break;
            case RouterPage.page_PrizeList + "": PageJump.jump2PrizeListActivity(context, json); break;
            case RouterPage.page_DeliverAddress + "": PageJump.jump2DeliverAddressActivity(context, json); break;
            case RouterPage.page_search + "": PageJump.jump2SearchActivity(context, json); break;
            case RouterPage.page_login + "": PageJump.showLogin(context, json); break;
            case RouterPage.page_downloadlist + "": PageJump.jump2DownloadlistActivity(context, json); break;
            case RouterPage.page_opg + "": PageJump.jump2OpgActivity(context, json); break;
            case RouterPage.page_tlb + "": PageJump.jump2TlbActivity(context, json); break;
            case RouterPage.page_codescan + "": PageJump.jump2CodescanActivity(context, json); break;
            case RouterPage.page_huodong + "": PageJump.jump2HuodongWebviewActivity(context, json); break;
            case RouterPage.page_orderlist + "": PageJump.jump2OrderList(context, json); break;
            case RouterPage.page_voucherlist + "": PageJump.jump2VoucherList(context, json); break;
            case RouterPage.page_bindphone + "": PageJump.bindPhone(context, json); break;
            case RouterPage.page_DownloadSelect + "": PageJump.jump2DownloadSelect(context, json); break;
            case RouterPage.page_nbalist + "": PageJump.jump2NBAListActivity(context, json); break;
        }
    }
}
