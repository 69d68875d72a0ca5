/*
 * Funnels jump requests into AttrJump.jumpByAttr: a model is first turned into json by ModelUtil,
 * and jumpByJson supplies the context returned by MainApplication.
 */
package com.lanvezo.app.router;

import android.content.Context;

import bestv.commonlibs.model.CommonJumpModel;
import bestv.commonlibs.util.ModelUtil;

import com.lanvezo.app.MainApplication;

public class Router_Jump {

    private static Context ctx = MainApplication.getContext();

    public static void jumpByJson(String json) {
        jumpByAttr(MainApplication.getContext(), json);
    }

    public static void jumpByAttr(Context ctx, CommonJumpModel model) {
        jumpByAttr(ctx, ModelUtil.getjson(model));
    }

    public static void jumpByAttr(Context ctx, String json) {
        AttrJump.jumpByAttr(ctx, json);
    }
}
