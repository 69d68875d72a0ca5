/*
 * Reacts to a skin-change broadcast by loading the skin named in its "skin" extra. If loading
 * fails, it writes the broadcast's "lastSkin" extra back under the "skin" key in InfoUtils. The
 * previous value is kept in a field so the shared loader listener can still read it when the
 * asynchronous result arrives.
 */
package com.lanvezo.app.pluginhome.operation.skin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import bestv.commonlibs.util.LogUtil;
import bestv.commonlibs.util.ToastUtil;
import bestv.skin.SkinCompatManager;

import com.lanvezo.app.pluginhome.cache.info.InfoUtils;

public class SkinReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.lanvezo.app.skin";
    private String lastSkin = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        String skinPluginName = intent.getStringExtra("skin");
        // Saved before loading starts because onFailed runs later and needs it; a broadcast
        // without this extra leaves it null.
        lastSkin = intent.getStringExtra("lastSkin");
        LogUtil.e("hxt", "skin换肤广播：：" + skinPluginName);
        // A null, empty or "white" name loads with an empty skin name and no strategy; any other
        // name is loaded with the built-in strategy.
        if (TextUtils.isEmpty(skinPluginName) || "white".equals(skinPluginName)) {
            SkinCompatManager.getInstance().loadSkin("", mSkinLoaderListener);
        } else {
            SkinCompatManager.getInstance().loadSkin(skinPluginName, mSkinLoaderListener, SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN);
        }
    }

    /**
     * There is one listener per receiver instance, created with the object, so every load from
     * this receiver reports here and reads the latest lastSkin.
     */
    private SkinCompatManager.SkinLoaderListener mSkinLoaderListener = new SkinCompatManager.SkinLoaderListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess() {
            ToastUtil.showToast("皮肤切换成功");
        }

        @Override
        public void onFailed(String errMsg) {
            ToastUtil.showToast("皮肤加载失败，请重启app重试");
            // 加载失败时恢复上一次的皮肤设置
            InfoUtils.putString("skin",lastSkin);
        }
    };
}
