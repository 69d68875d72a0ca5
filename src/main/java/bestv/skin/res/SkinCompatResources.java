/*
 * Maps a resource id to its variant for the current skin by looking up a name in the app's own
 * package, then loads drawables and colours through that mapping.
 */
package bestv.skin.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import bestv.skin.SkinCompatManager;

/**
 * Resolves a resource under the current skin: a skin named "night" replaces resource "x" with
 * "x_night" of the same type where the app has one.
 */
public class SkinCompatResources {
    private static final SkinCompatResources instance = new SkinCompatResources();

    public static SkinCompatResources getInstance() {
        return instance;
    }

    /**
     * For skin "blue" and color text_main, this looks for color text_main_blue. getIdentifier
     * gives 0 when that name is absent, so the original id comes back. SkinCompatManager.init must
     * have run first.
     */
    public int getTargetResId(int resId) {
        String skin = SkinCompatManager.getInstance().getCurSkinName();
        if (skin == null || skin.length() == 0) {
            return resId;
        }
        Context context = SkinCompatManager.getInstance().getContext();
        Resources res = context.getResources();
        int skinned = res.getIdentifier(res.getResourceEntryName(resId) + "_" + skin,
                res.getResourceTypeName(resId), context.getPackageName());
        return skinned != 0 ? skinned : resId;
    }

    /**
     * Both loaders use the manager's application context, not a caller's.
     */
    public Drawable getDrawable(int resId) {
        return SkinCompatManager.getInstance().getContext().getResources().getDrawable(getTargetResId(resId));
    }

    public int getColor(int resId) {
        return SkinCompatManager.getInstance().getContext().getResources().getColor(getTargetResId(resId));
    }
}
