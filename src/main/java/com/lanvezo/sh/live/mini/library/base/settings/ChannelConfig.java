/*
 * Decides which distribution channel the build belongs to by comparing channel-name constants with
 * the fixed name "nmmobile", and reads two optional string-array resources of test settings.
 * Several predicates reuse isUpdateChannel, and getChannelType maps the matching channel to a type
 * code, with "1" as the fallback. No state is held, and every method is static, so calls can come
 * in any order.
 */
package com.lanvezo.sh.live.mini.library.base.settings;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.base.util.StringArrayUtils;

public class ChannelConfig {

    public static final String CHANNEL_NAME_JISHI = "jiushi";

    public static final String CHANNEL_NAME_ZQQ = "zqq";

    public static final String CHANNEL_NAME_UPDATE = "update";

    /**
     * 新疆电信渠道
     */
    public static final String CHANNEL_NAME_XINJIANG_TELECOM = "xjtelecom";

    /**
     * 新疆电信快看渠道
     */
    public static final String CHANNEL_NAME_XINJIANG_TELECOM_KUAIKAN = "xjtelecomkukan";

    /**
     * 福建电信天翼渠道
     */
    public static final String CHANNEL_NAME_FUJIAN_TELECOM_TIANYI = "fjtelecomty";

    /**
     * 是否为 update 渠道
     */
    public static final boolean isUpdateChannel() {
        // The constant is "update", which differs from "nmmobile", so this returns false, and so
        // do isUpdateEnabled and isUpdateAllowed, which only delegate here.
        return CHANNEL_NAME_UPDATE.equals("nmmobile");
    }

    /**
     * 读取资源数组 bestv_test_u 中的测试配置，为空时返回空字符串
     */
    @Deprecated
    public static final String getTestUrlU(@NonNull Context context) {
        // The null guard runs despite the @NonNull annotation, so a null context yields "" instead
        // of a failure on getResources.
        if (context == null) {
            return "";
        }

        String[] arr = context.getResources().getStringArray(R.array.bestv_test_u);
        // An array with no entries, or with one empty entry, counts as unset, so decoding is
        // skipped and "" is returned.
        if (arr != null && arr.length != 0 &&
                !(arr.length == 1 && TextUtils.isEmpty(arr[0]))) {
            // The entries are joined into one string before decoding, so the value can be spread
            // over several array items.
            return StringArrayUtils.decode(StringArrayUtils.join(arr));
        }
        return "";
    }

    /**
     * 读取资源数组 bestv_test_p 中的测试配置，为空时返回空字符串
     */
    @Deprecated
    public static final String getTestUrlP(@NonNull Context context) {
        if (context == null) {
            return "";
        }

        // Same steps as getTestUrlU, but reading bestv_test_p.
        String[] arr = context.getResources().getStringArray(R.array.bestv_test_p);
        if (arr != null && arr.length != 0 &&
                !(arr.length == 1 && TextUtils.isEmpty(arr[0]))) {
            return StringArrayUtils.decode(StringArrayUtils.join(arr));
        }
        return "";
    }

    /**
     * 是否为 update、久视或电信类渠道
     */
    public static final boolean isCarrierChannel() {
        // None of the five compared names equals "nmmobile", so the chain evaluates to false.
        return isUpdateChannel()
                || CHANNEL_NAME_JISHI.equals("nmmobile")
                || CHANNEL_NAME_XINJIANG_TELECOM.equals("nmmobile")
                || CHANNEL_NAME_XINJIANG_TELECOM_KUAIKAN.equals("nmmobile")
                || CHANNEL_NAME_FUJIAN_TELECOM_TIANYI.equals("nmmobile");
    }

    /**
     * 与 isCarrierChannel 判断的渠道相同
     */
    public static final boolean isCarrierChannelExtended() {
        // The checks and their order match isCarrierChannel exactly, so the two methods always
        // give the same result.
        return isUpdateChannel()
                || CHANNEL_NAME_JISHI.equals("nmmobile")
                || CHANNEL_NAME_XINJIANG_TELECOM.equals("nmmobile")
                || CHANNEL_NAME_XINJIANG_TELECOM_KUAIKAN.equals("nmmobile")
                || CHANNEL_NAME_FUJIAN_TELECOM_TIANYI.equals("nmmobile");
    }

    /**
     * 是否为 update、久视或新疆电信渠道
     */
    public static final boolean isMobileChannel() {
        // This is the first three checks of isCarrierChannel, so it can only be true when that
        // method is also true.
        return isUpdateChannel()
                || CHANNEL_NAME_JISHI.equals("nmmobile")
                || CHANNEL_NAME_XINJIANG_TELECOM.equals("nmmobile");
    }

    /**
     * 获取渠道对应的 type
     */
    public static final String getChannelType() {
        // Branches are tried in order and the first match wins: jiushi gives "2", zqq or baidu
        // gives "3", the telecom group gives "4", and anything else gives "1".
        if (CHANNEL_NAME_JISHI.equals("nmmobile")) {
            return "2";
        } else if (CHANNEL_NAME_ZQQ.equals("nmmobile")
                || "baidu".equals("nmmobile")) {
            return "3";
        } else if (CHANNEL_NAME_XINJIANG_TELECOM.equals("nmmobile")
                || "nmmobile".equals("nmmobile")
                || CHANNEL_NAME_XINJIANG_TELECOM_KUAIKAN.equals("nmmobile")
                || CHANNEL_NAME_FUJIAN_TELECOM_TIANYI.equals("nmmobile")) {
            return "4";
        }
        return "1";
    }

    /**
     * 与 isUpdateChannel 相同
     */
    public static boolean isUpdateEnabled() {
        return isUpdateChannel();
    }

    /**
     * 与 isUpdateChannel 相同
     */
    public static boolean isUpdateAllowed() {
        return isUpdateChannel();
    }

    /**
     * 是否不是电信的渠道
     */
    public static boolean isNotTelecom() {
        // True only when none of the three telecom names matches, which makes it the negation of
        // isTelecomOrKukan; with the current literals it returns true.
        return !CHANNEL_NAME_FUJIAN_TELECOM_TIANYI.equals("nmmobile")
                && !CHANNEL_NAME_XINJIANG_TELECOM.equals("nmmobile")
                && !CHANNEL_NAME_XINJIANG_TELECOM_KUAIKAN.equals("nmmobile");
    }

    /**
     * 是否是电信或者是快看渠道
     */
    public static boolean isTelecomOrKukan() {
        return CHANNEL_NAME_XINJIANG_TELECOM.equals("nmmobile")
                || CHANNEL_NAME_XINJIANG_TELECOM_KUAIKAN.equals("nmmobile")
                || CHANNEL_NAME_FUJIAN_TELECOM_TIANYI.equals("nmmobile");
    }

    /**
     * 是否为定制的渠道
     */
    public static boolean isSpecialChannel() {
        // "lenovo" and "sdmobile" are checked as bare literals beside the constants; none of the
        // seven names equals "nmmobile", so the result is false.
        return CHANNEL_NAME_FUJIAN_TELECOM_TIANYI.equals("nmmobile")
                || "lenovo".equals("nmmobile")
                || "sdmobile".equals("nmmobile")
                || CHANNEL_NAME_UPDATE.equals("nmmobile")
                || CHANNEL_NAME_XINJIANG_TELECOM.equals("nmmobile")
                || CHANNEL_NAME_XINJIANG_TELECOM_KUAIKAN.equals("nmmobile")
                || CHANNEL_NAME_ZQQ.equals("nmmobile");
    }

}
