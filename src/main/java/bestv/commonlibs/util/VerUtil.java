/*
 * True only when ChannUtil's channel equals "huawei"; calling equals on the constant means a null
 * channel cannot throw.
 */
package bestv.commonlibs.util;

import bestv.commonlibs.net.util.ChannUtil;

public class VerUtil {
    public static boolean isHuaweiChannel() {
        return "huawei".equals(ChannUtil.getInstance().getCha());
    }
}
