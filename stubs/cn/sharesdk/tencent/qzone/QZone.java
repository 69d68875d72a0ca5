// Stands in for ShareSDK's QQ Zone platform (sharing only).
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;

public class QZone extends QQ {
    public static final String NAME = "QZone";

    public QZone(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
