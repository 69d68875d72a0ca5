/*
 * Shows a first-run guide of four swipeable images with a row of dot indicators, and lays a
 * privacy-agreement panel over it when consent for the current version code is not on record.
 * onCreate binds the views, marks the plugin step done, decides from the stored key whether the
 * panel shows, and then builds the pager. The agreement buttons write either the version code or
 * an empty string under agr_key in InfoUtils, and initAgreementView reads that value on the next
 * launch. Tapping the last guide image is the only path onward: it sets jumpEnable and calls
 * jumpToMainactivity, which needs both flags before it opens StartActivity.
 */
package com.lanvezo.app.host.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bestv.commonlibs.BaseActivity;
import bestv.commonlibs.cache.local.LocalInfoUtils;
import bestv.commonlibs.model.CommonJumpModel;
import bestv.commonlibs.router.JumpUtil;
import bestv.commonlibs.util.LogUtil;
import bestv.commonlibs.util.UiUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvezo.app.R;
import com.lanvezo.app.pluginhome.cache.info.InfoUtils;
import com.lanvezo.app.pluginhome.view.dialog.ConfirmDialog;
import com.lanvezo.app.router.RouterPage;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class GuideAndReloadPluginsActivity extends BaseActivity {
    @BindView(R.id.view_pager)
    ViewPager viewpager;
    @BindView(R.id.parent)
    LinearLayout indicatorParent;
    @BindView(R.id.agreement_view)
    LinearLayout agreementView;
    @BindView(R.id.agreement_detail)
    TextView agreementDetailView;

    private Subscription pluginSubscribe;

    private List<Integer> guideImageSourceList = new ArrayList<>();
    private List<ImageView> guideImageViewList = new ArrayList<>();
    private List<ImageView> indicatorList = new ArrayList<>();

    private boolean needShowAgr = true;
    private String agr_key = "last_agr_ok";
    /**
     * Compared as text with the stored agr_key value, so a stored "110" differs from "111" and the
     * panel shows again; it is also the value written as the consent record.
     */
    private int versionCode = 111;

    private boolean jumpEnable = false;//控制引导页操作后进入主页
    private boolean pluginLoadFinish = false;//控制插件加载完成在进入主页

    public static void showActivity(Activity activity) {
        activity.startActivity(new Intent(activity, GuideAndReloadPluginsActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Binding must follow setContentView, since the bound views come from that layout.
        ButterKnife.bind(this);
        // Runs before the guide is built, so pluginLoadFinish is already true before any tap on
        // the last page can reach jumpToMainactivity.
        initPlugins();
        initAgreementView();
        initGuide();
    }

    private void initAgreementView() {
        String last = InfoUtils.getString(agr_key);//(last == null) 首次安装APP,弹窗同意隐私协议
        if (TextUtils.isEmpty(last)) {
            needShowAgr = true;
        } else if (!last.equals("" + versionCode)) {//(last 不为空 && 当前版本号更新)每次版本更新都要弹窗重新授权协议
            needShowAgr = true;
        } else {//当前版本已同意过隐私协议,不再弹窗
            needShowAgr = false;
        }

        // Top padding equal to the status bar height keeps the panel's content below the status
        // bar.
        if (needShowAgr) {
            agreementView.setVisibility(View.VISIBLE);
            agreementView.setPadding(0, UiUtil.getStatusBarHeight(this), 0, 0);
        } else {
            agreementView.setVisibility(View.GONE);
        }
        String agr = UiUtil.getString(R.string.start_page_agr);
        String key = "《用户隐私政策》的全文";
        // Offset of the link text inside the full agreement string; the span below covers exactly
        // key.length() characters from there.
        int startIndex = agr.indexOf(key);

        // Tapping the linked text builds a jump model with the page_webview_nochecklogin attribute
        // and hands it to JumpUtil to open the policy page.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                CommonJumpModel commonJumpModel = new CommonJumpModel();
                commonJumpModel.name = "《用户隐私政策》";
                commonJumpModel.attr = RouterPage.page_webview_nochecklogin + "";
                commonJumpModel.url = "http://policy.example/privacy";
                JumpUtil.jumpByAttr(GuideAndReloadPluginsActivity.this, commonJumpModel);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(UiUtil.getColor(R.color.sred));
            }
        };
        SpannableString spannableString = new SpannableString(agr);
        // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the start of the range join the span, but
        // not text inserted at its end.
        spannableString.setSpan(clickableSpan, startIndex, startIndex + key.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementDetailView.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        agreementDetailView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Images and dots must be filled before the adapter and the first highlight use them; page 0
     * is highlighted by hand because the page listener is only added afterwards.
     */
    private void initGuide() {
        initGuideImageSourceList();
        initGuideImageViewList();
        initIndicator();
        viewpager.setAdapter(new ViewPagerAdapter());
        setIndicatorPostion(0);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setIndicatorPostion(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    /**
     * Marks exactly one dot as selected: position 2 gives dot 2 dot_selected and dots 0, 1 and 3
     * dot_unselected. A position outside 0..3 leaves every dot unselected.
     */
    private void setIndicatorPostion(int postion) {
        for (int i = 0; i < indicatorList.size(); i++) {
            ImageView imageView = indicatorList.get(i);
            if (i == postion) {
                imageView.setBackgroundResource(R.drawable.dot_selected);
            } else {
                imageView.setBackgroundResource(R.drawable.dot_unselected);
            }
        }
    }

    /**
     * Page order and count come from this list: getCount uses its size, and initIndicator supplies
     * one dot per entry, four in each.
     */
    private void initGuideImageSourceList() {
        guideImageSourceList.clear();
        guideImageSourceList.add(R.mipmap.whatsnew1);
        guideImageSourceList.add(R.mipmap.whatsnew2);
        guideImageSourceList.add(R.mipmap.whatsnew3);
        guideImageSourceList.add(R.mipmap.whatsnew4);
    }

    /**
     * Creates one full-size, center-cropped ImageView per image, in the same order, so the adapter
     * can reuse the view for each position; clearing first keeps a repeat call from doubling the
     * pages.
     */
    private void initGuideImageViewList() {
        guideImageViewList.clear();
        for (int sourceId : guideImageSourceList) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            guideImageViewList.add(imageView);
        }
    }

    /**
     * Serves the prebuilt views directly, so each page object is the view itself, which is why
     * isViewFromObject compares by identity.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return guideImageSourceList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in guideImageViewList and is added again if the
            // page comes back.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = guideImageViewList.get(position);
            // The image is set here, not when the view is created.
            imageView.setImageResource(guideImageSourceList.get(position));
            container.addView(imageView);
            // Only the last page gets the tap handler: with four images, position 3 gives 3 + 1 ==
            // 4.
            if (position + 1 == guideImageSourceList.size()) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpEnable = true;
                        jumpToMainactivity();
                    }
                });
            }
            return imageView;
        }
    }

    /**
     * Dots are looked up by id rather than through ButterKnife; their order, page0 to page3, must
     * match the image order.
     */
    private void initIndicator() {
        indicatorList.clear();
        indicatorList.add((ImageView) findViewById(R.id.page0));
        indicatorList.add((ImageView) findViewById(R.id.page1));
        indicatorList.add((ImageView) findViewById(R.id.page2));
        indicatorList.add((ImageView) findViewById(R.id.page3));
    }

    @OnClick({R.id.cancle_btn, R.id.ok_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancle_btn:
                final ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setContent("不同意用户隐私保护将无法继续使用我们的产品和服务，并会退出APP");
                // This button keeps the user in the app: it hides the panel and records consent
                // for the current version code, the same as ok_btn.
                dialog.setNegativeButton("同意", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        agreementView.setVisibility(View.GONE);
                        InfoUtils.putString(agr_key, versionCode + "");
                    }
                });
                // Clears the stored key so the next launch shows the panel again, then closes this
                // screen.
                dialog.setPositiveButton("不同意并退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        InfoUtils.putString(agr_key, "");
                        finish();
                    }
                });
                dialog.show();
                break;
            case R.id.ok_btn:
                agreementView.setVisibility(View.GONE);
                InfoUtils.putString(agr_key, versionCode + "");
                break;
        }
    }

    private void jumpToMainactivity() {
        LogUtil.e("hxt", "jumpToMainactivity--jumpEnable:" + jumpEnable + "--pluginLoadFinish:" + pluginLoadFinish);
        // Both flags must be set; in the shown flow pluginLoadFinish is already set in onCreate,
        // so the tap on the last page decides.
        if (jumpEnable && pluginLoadFinish) {
            // Records that the guide was seen; these keys are written through LocalInfoUtils, not
            // InfoUtils as the consent key is.
            LocalInfoUtils.putString("guide_ver", "111");
            LocalInfoUtils.putString("guide_need", "0");
            StartActivity.showActivity(this);
            // Finishing removes the guide from the back stack, so Back from the next screen does
            // not return here.
            finish();
        }
    }

    private void initPlugins() {
        // Sets the flag at once without loading anything, so jumpToMainactivity waits only on
        // jumpEnable.
        pluginLoadFinish = true;
    }

    @Override
    public String getPageName() {
        return "";
    }
}
