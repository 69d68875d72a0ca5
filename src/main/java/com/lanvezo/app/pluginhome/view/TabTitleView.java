/*
 * Title bar whose background fades in with a caller-supplied alpha and whose two icons switch
 * between default and skinned images. The host first hands in both icon views with setImgViewS and
 * then drives setTabAlpha. currentAlpha remembers the last applied value so repeated calls skip
 * redundant work, and applySkin resets it so that a new skin is redrawn.
 */
package com.lanvezo.app.pluginhome.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bestv.commonlibs.util.LogUtil;
import bestv.skin.res.SkinCompatResources;
import bestv.skin.widget.SkinCompatSupportable;

import com.lanvezo.app.R;

public class TabTitleView extends LinearLayout implements SkinCompatSupportable {

    ImageView mLeftImageView;
    ImageView mRigthImageView;
    private Drawable bgDrawable;
    /**
     * Cap on the background alpha; Drawable alpha runs 0 to 255, so the bar is never drawn fully
     * opaque.
     */
    private int maxAlpha = 178;
    private int leftDefultImgId = R.drawable.big_logo;
    private int rightDefultImgId = R.mipmap.topbar_history;

    private int leftImgId = R.drawable.big_logo;
    private int rightImgId = R.mipmap.topbar_history;
    /**
     * Last alpha applied; -30 lies below every clamped positive value, so the first positive call
     * always loads the skinned icons.
     */
    private int currentAlpha = -30;

    public TabTitleView(Context context) {
        this(context, null);
    }

    public TabTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    private void initData() {
        // Loaded through the skin resources so the background follows the current skin; it starts
        // fully transparent.
        bgDrawable = SkinCompatResources.getInstance().getDrawable(R.drawable.tab_bg);
        bgDrawable.setAlpha(0);
        setBackgroundDrawable(bgDrawable);

    }


    /**
     * Call this before setRigthImgId or setTabAlpha; with no left view, setTabAlpha leaves both
     * icons alone, and the right view is used without its own null check.
     */
    public void setImgViewS(ImageView left, ImageView rigth) {
        mLeftImageView = left;
        mRigthImageView = rigth;
    }


    /**
     * 初始化支持换肤图片。
     *
     * @param rigthImgId
     */
    public void setRigthImgId(int rigthImgId, int rightDefultImgId) {
        // The skinned id is shown at once, while the default id is kept for setTabAlpha(0);
        // mRigthImageView must already be set.
        this.rightDefultImgId=rightDefultImgId;
        this.rightImgId = rigthImgId;
        mRigthImageView.setImageResource(rigthImgId);
    }

    public void setTabAlpha(int alpha) {
        // Clamp, e.g. 200 becomes 178, so everything below treats 178 as the top value.
        if (alpha > maxAlpha) {
            alpha = maxAlpha;
        }

        if (mLeftImageView != null) {
            // Alpha 0 is the transparent state, which shows the default images through
            // setImageResource rather than the skin resources.
            if (alpha == 0) {
                //defult
                LogUtil.e("tabtitileview","defult："+alpha);
                mLeftImageView.setImageResource(leftDefultImgId);
                mRigthImageView.setImageResource(rightDefultImgId);

            } else if (alpha > 0 || currentAlpha <= 0) {
                //red
                if (alpha != currentAlpha) {
                    Drawable left = SkinCompatResources.getInstance().getDrawable(leftImgId);
                    mLeftImageView.setImageDrawable(left);
                    Drawable rigth = SkinCompatResources.getInstance().getDrawable(rightImgId);
                    mRigthImageView.setImageDrawable(rigth);
                    LogUtil.e("tabtitileview","red："+alpha);
                }
            }

        }

        // Below the cap the background is updated on every call, and currentAlpha tracks it.
        if (alpha < maxAlpha) {
            currentAlpha = alpha;
            bgDrawable.setAlpha(alpha);
            this.setBackgroundDrawable(bgDrawable);

        } else {
            // At the cap a repeat call returns early: 178 after 178 does nothing, while the first
            // 178 after 100 redraws the background.
            if (currentAlpha == alpha) {
                return;
            }
            currentAlpha = alpha;
            bgDrawable.setAlpha(maxAlpha);
            this.setBackgroundDrawable(bgDrawable);
        }


    }


    @Override
    public void applySkin() {
        // initData reloads the background at alpha 0, and the saved alpha is reapplied below.
        initData();
        // The alpha is saved before currentAlpha is reset to the sentinel, so setTabAlpha does not
        // skip the unchanged value and reloads icons from the new skin. For example, at 178 the
        // reset defeats the equality check and the background is drawn again at 178. The sentinel
        // itself is saved as 0, the transparent start.
        int alpha = Math.max(currentAlpha, 0);
        bgDrawable = SkinCompatResources.getInstance().getDrawable(R.drawable.tab_bg);
        currentAlpha = -30;
        setTabAlpha(alpha);
    }
}
