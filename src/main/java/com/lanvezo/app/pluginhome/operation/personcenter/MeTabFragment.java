/*
 * Fragment for the "me" tab. On creation it fills the header from the cached user message, or
 * shows the logged-out state, sets the skin label, hides four entries and builds a horizontal list
 * of local history. Each time the tab becomes visible it requests fresh user info on an io thread,
 * caches a successful reply and re-reads local history through the adapter. Clicks are routed by
 * view id to router pages, sharing, the exchange activity or a skin broadcast. onRefreshUserInfo
 * is the only method that sets the avatar, nickname and VIP icon, and a null argument there also
 * logs the user out through UserInfo.
 */
package com.lanvezo.app.pluginhome.operation.personcenter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import bestv.commonlibs.BaseActivity;
import bestv.commonlibs.BaseFragment;
import bestv.commonlibs.model.CommonJumpModel;
import bestv.commonlibs.model.ShareBean;
import bestv.plugin.commonlibs.net.ApiManager;
import bestv.commonlibs.net.util.ImageUtils;
import bestv.commonlibs.router.JumpUtil;
import bestv.commonlibs.util.ListUtil;
import bestv.commonlibs.util.LogUtil;
import bestv.commonlibs.util.ModelUtil;
import bestv.commonlibs.util.PageUtil;
import bestv.commonlibs.util.StringTool;
import bestv.commonlibs.util.TextViewUtils;
import bestv.commonlibs.util.ToastUtil;
import bestv.plugin.personal.account.exchange.CardAndSecretExchangeActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvezo.app.MainApplication;
import com.lanvezo.app.R;
import com.lanvezo.app.database.BestvDao;
import com.lanvezo.app.database.History;
import com.lanvezo.app.pluginhome.cache.info.InfoUtils;
import com.lanvezo.app.pluginhome.cache.info.UserInfo;
import com.lanvezo.app.pluginhome.model.user.UserMsgModel;
import bestv.plugin.personal.net.api.ApiUser;
import com.lanvezo.app.pluginhome.operation.share.ShareUtil;
import com.lanvezo.app.router.RouterPage;
import com.lanvezo.app.token.TokenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的Tab的fragment页面
 */
public class MeTabFragment extends BaseFragment {
    private static final String TAG = "MeTabFragment";
    @BindView(R.id.head)
    ImageView head;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.iv_me_vip)
    ImageView ivMeVip;

    @BindView(R.id.ll_person_center_login_action)
    LinearLayout llPersonCenterLoginAction;            //登陆入口
    /**
     * Looked up by hand in initWidget rather than bound by annotation like the other views.
     */
    private ScrollView scrollView;
    @BindView(R.id.rl_tv_box)
    RelativeLayout rlTvBox;
    @BindView(R.id.person_center_skin_status)
    TextView tvSkinStatus;
    @BindView(R.id.ll_person_center_choujiang)
    View llChoujiang;
    @BindView(R.id.ll_person_center_liuliang_mail)
    View llLiuLiangMail;
    @BindView(R.id.lianhehuiyuanzhuanqu)
    View lianhehuiyuanzhuanquView;

    /**
     * Created in initLishiView. It is null until then, which onVisible checks before refreshing.
     */
    private LiShiAdapter mLiShiAdapter;

    @BindView(R.id.lishi_recy)
    RecyclerView lishiRecyclerView;

    /**
     * 返回本页面的布局文件 id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }


    /**
     * 初始化页面控件
     *
     * @param view 页面根布局
     */
    @Override
    protected void initWidget(View view) {
        // Cast to BaseActivity, so a host activity of any other type throws ClassCastException.
        // Click handlers and history cells use this as their context.
        mContext = (BaseActivity) getActivity();
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view_root);

        //设置昵称和头像
        prepareView();
        // Must run for mLiShiAdapter to exist. The list stays empty until the first onVisible
        // calls refreshData.
        initLishiView();
    }

    /**
     * 用于刷新view的状态
     */
    private void prepareView() {
        // An empty user id means logged out. The null call resets the views and also calls
        // setUserLogout.
        if (StringTool.isEmpty(UserInfo.getUserId())) {
            //未登录状态
            onRefreshUserInfo(null);
        } else {
            //已登录，使用缓存的用户信息
            String userMsg = UserInfo.getUserMsg();
            // When logged in with no cached message, the header keeps its layout defaults until
            // requestUserInfo gets a reply.
            if (!TextUtils.isEmpty(userMsg)) {
                // A null data field in the cached model is rendered by onRefreshUserInfo as logged
                // out.
                UserMsgModel model = ModelUtil.getModel(userMsg, UserMsgModel.class);
                onRefreshUserInfo(model.data);
            }
        }

        String skinStr = InfoUtils.getString("skin");
        // Only the exact value "night" selects the dark label. An unset value or any other value
        // shows the light label.
        if (!TextUtils.isEmpty(skinStr) && "night".equals(skinStr)) {
            tvSkinStatus.setText("睿智黑");
        } else {
            tvSkinStatus.setText("卓越白");
        }
        InfoUtils.getString("ott");
        // These four entries are always hidden, so their branches in onClick cannot be reached by
        // tapping while they stay gone.
        rlTvBox.setVisibility(View.GONE);
        llChoujiang.setVisibility(View.GONE);
        llLiuLiangMail.setVisibility(View.GONE);
        lianhehuiyuanzhuanquView.setVisibility(View.GONE);
    }


    /**
     * Builds ApiUser from the shared Retrofit instance with the current token. The call runs on
     * the io scheduler and replies on the main thread, so onNext can touch views. onError and
     * onCompleted do nothing, so after a failed request the header keeps whatever prepareView or
     * an earlier reply set.
     */
    private void requestUserInfo() {
        LogUtil.e("dev", "requestUserInfo");

        ApiUser api = ApiManager.retrofit.create(ApiUser.class);
        api.getUserInfo(TokenUtil.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserMsgModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(UserMsgModel model) {
                        // Code 0 caches the reply and redraws the header. Code 20036 clears the
                        // login and shows the logged-out state. Any other code changes nothing.
                        switch (model.code) {
                            case 0:
                                // Stored as JSON through the shared gson, the same form
                                // prepareView parses back with ModelUtil on the next creation.
                                UserInfo.saveUserMsg(ApiManager.gson.toJson(model));
                                onRefreshUserInfo(model.data);
                                break;
                            case 20036:
                                UserInfo.setUserLogout();
                                onRefreshUserInfo(null);
                                break;
                        }

                    }
                });
    }

    /**
     * 刷新用户信息
     *
     * @param dataBean 用户信息，为null时按未登录处理
     */
    private void onRefreshUserInfo(UserMsgModel.DataBean dataBean) {
        // The null path resets the label, avatar and VIP icon, and it also clears the stored
        // login. Passing null therefore changes account state, not only the UI.
        if (dataBean == null) {
            LogUtil.e("dev", "onRefreshUserInfo = null");
            tvNickname.setText("点击登录");
            UserInfo.setUserLogout();
            head.setImageResource(R.drawable.person_center_avater_default);
            ivMeVip.setVisibility(View.GONE);
            return;
        }

        // thd_first_login "1" with no cellphone is treated as not logged in. The recursive call
        // takes the null branch, which also logs the user out.
        if (!TextUtils.isEmpty(dataBean.thd_first_login) && "1".equals(dataBean.thd_first_login)
                && TextUtils.isEmpty(dataBean.cellphone)) {
            onRefreshUserInfo(null);
            return;
        }

        // The icon shows for every logged-in user. is_vip 1 picks the coloured icon and any other
        // value picks the grey one.
        ivMeVip.setVisibility(View.VISIBLE);
        if (dataBean.is_vip == 1) {
            ivMeVip.setImageResource(R.drawable.vip_account_small_icon);
        } else {
            ivMeVip.setImageResource(R.drawable.vip_account_small_gray_icon);
        }
        //设置昵称
        String nickname = dataBean.nickname;
        // With no nickname, a masked phone number is shown instead. For example, "12345678901"
        // becomes "123" + "xxxx" + "8901" = "123xxxx8901".
        if (StringTool.isEmpty(nickname)) {
            String phone = dataBean.cellphone;
            StringBuilder newPhone = new StringBuilder();
            // A null phone or one under 3 characters throws at the first append and leaves the
            // builder empty. A phone of 3 to 6 characters keeps what was already appended, so
            // "12345" gives "123xxxx". Exactly 7 characters gives "1234567" to "123xxxx" without
            // throwing.
            try {
                newPhone.append(phone.substring(0, 3));
                newPhone.append("xxxx");
                newPhone.append(phone.substring(7));
            } catch (Exception ex) {
                //保留已拼好的部分号码
            }
            nickname = newPhone.toString();
            // The builder is empty only when the phone is null or shorter than 3 characters. The
            // app name is used then.
            if (StringTool.isEmpty(nickname)) {
                nickname = "Vidora";
            }
        }
        tvNickname.setText(TextViewUtils.formateUserName(nickname));
        //设置头像
        ImageUtils.loadCircleImage(getContext(), dataBean.avatar, head, R.drawable.person_center_avater_default);
    }


    /**
     * Runs on every return to the tab, so a login, logout or new viewing done on other pages shows
     * up here. Without it the header and history would keep their state from creation.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        requestUserInfo();
        if (mLiShiAdapter != null) {
            mLiShiAdapter.refreshData();
        }
    }

    /**
     * One handler serves every listed id, and ids not in this list never reach it. Most branches
     * open a router page and then play the page-start animation on the host activity.
     */
    @OnClick({R.id.ll_person_center_account, R.id.ll_person_center_fav, R.id.rl_person_center_set, R.id.rl_person_center_price, R.id.rl_person_center_flow, R.id.rl_person_center_share, R.id.ll_person_center_download, R.id.ll_person_center_history, R.id.rl_tv_box, R.id.ll_person_center_login_action, R.id.ll_person_center_choujiang, R.id.ll_card_exchange, R.id.rl_person_center_opg, R.id.voucher_list, R.id.ll_person_center_liuliang_mail, R.id.iv_me_vip, R.id.lianhehuiyuanzhuanqu})
    public void onClick(View view) {
        switch (view.getId()) {
            // A logged-in user goes to the user info page. A logged-out user goes to the login
            // page.
            case R.id.ll_person_center_login_action:
                //已登录，跳转个人中心
                if (!StringTool.isEmpty(UserInfo.getUserId())) {
                    JumpUtil.jumpByAttr(mContext, RouterPage.page_userInfo);
                    PageUtil.doPageAnimStartActivity(mContext);
                } else {
                    //未登录状态 点击头像  跳转到授权页面
                    JumpUtil.jumpByAttr(mContext, RouterPage.page_login);
                    PageUtil.doPageAnimStartActivity(mContext);

                }
                break;
            case R.id.ll_person_center_account:
                // Opens a fixed web page through the page_huodong route with caching turned off.
                CommonJumpModel jumpModel = new CommonJumpModel();
                jumpModel.name = "会员VIP";
                jumpModel.needCache = false;
                jumpModel.attr = RouterPage.page_huodong + "";
                jumpModel.url = "https://shop.10086.cn/goods/471_471_1060231_1047366.html";
                JumpUtil.jumpByAttr(getActivity(), jumpModel);
                PageUtil.doPageAnimStartActivity(mContext);
                break;
            case R.id.ll_person_center_history:
                //历史
                JumpUtil.jumpByAttr(mContext, RouterPage.page_history);
                PageUtil.doPageAnimStartActivity(mContext);
                break;
            case R.id.ll_person_center_fav:
                //收藏
                JumpUtil.jumpByAttr(mContext, RouterPage.page_favList);
                PageUtil.doPageAnimStartActivity(mContext);
                break;
            case R.id.ll_person_center_download:
                //下载
                JumpUtil.jumpByAttr(mContext, RouterPage.page_downloadlist);
                PageUtil.doPageAnimStartActivity(mContext);
                break;
            case R.id.rl_person_center_price:
                //优惠券
                JumpUtil.jumpByAttr(mContext, RouterPage.page_PrizeList);
                PageUtil.doPageAnimStartActivity(mContext);
                break;
            // Needs a stored phone number, not only a user id. Without one, only a toast is shown.
            case R.id.rl_person_center_opg:
                //OTT江苏电信一网双屏
                if (!StringTool.isEmpty(UserInfo.getPhone())) {
                    JumpUtil.jumpByAttr(mContext, RouterPage.page_opg);
                    PageUtil.doPageAnimStartActivity(mContext);
                } else {
                    ToastUtil.showToast("请登录或绑定手机号");
                }

                break;
            case R.id.rl_person_center_flow:
                //江苏电信sim流量
                JumpUtil.jumpByAttr(mContext, RouterPage.page_mianLiu);
                PageUtil.doPageAnimStartActivity(mContext);
                break;
            case R.id.rl_person_center_set:
                //设置
                JumpUtil.jumpByAttr(mContext, RouterPage.page_setting);
                PageUtil.doPageAnimStartActivity(mContext);
                break;
            case R.id.rl_person_center_share:
                //分享
                ShareBean shareBean = new ShareBean();
                shareBean.title = "Vidora分享";
                shareBean.title2 = "详细介绍";
                shareBean.back_name = "Vidora";
                shareBean.img_url = "http://app.tvportal.example/share.png";
                shareBean.target_url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.lanvezo.app&from=singlemessage";
                ShareUtil.share(getActivity(), shareBean);
                break;
            case R.id.ll_person_center_choujiang:
                //福利社抽奖
                if (StringTool.isEmpty(UserInfo.getUserId())) {
                    JumpUtil.jumpByAttr(mContext, RouterPage.page_login);
                    PageUtil.doPageAnimStartActivity(mContext);
                    return;
                }

                String choujiangUrl = "debug".equals("release") ? "https://uat.welfare.example/wxzspfse/" : "https://m.welfare.example/wxzspfse/";
                CommonJumpModel welfareModel = new CommonJumpModel();
                welfareModel.name = "福利社";
                welfareModel.needCache = false;
                welfareModel.url = choujiangUrl;
                // Uses the page_tlb route, unlike the other web entries, which use page_huodong.
                welfareModel.attr = RouterPage.page_tlb + "";
                JumpUtil.jumpByAttr(mContext, welfareModel);
                PageUtil.doPageAnimStartActivity(mContext);

                break;
            case R.id.rl_tv_box:
                if (StringTool.isEmpty(UserInfo.getUserId())) {
                    JumpUtil.jumpByAttr(mContext, RouterPage.page_login);
                    PageUtil.doPageAnimStartActivity(mContext);
                } else {
                    JumpUtil.jumpByAttr(mContext, RouterPage.page_bindTvBox);
                    PageUtil.doPageAnimStartActivity(mContext);
                }
                break;

            case R.id.ll_person_center_liuliang_mail:
                //流量快递

                CommonJumpModel flowMallModel = new CommonJumpModel();
                flowMallModel.name = "流量商城";
                flowMallModel.needCache = false;
                flowMallModel.attr = RouterPage.page_huodong + "";
                flowMallModel.url = "http://charge.tvportal.example/Recharge.html";
                JumpUtil.jumpByAttr(getActivity(), flowMallModel);
                PageUtil.doPageAnimStartActivity(mContext);

                break;
            case R.id.ll_card_exchange:
                // Started for a result with request code 1, not through the router like the other
                // entries.
                Intent intent = new Intent(getActivity(), CardAndSecretExchangeActivity.class);
                intent.putExtra("BESTV_EXCHANGE_FLAG", "BESTV_VIP_EXCHANGE");
                startActivityForResult(intent, 1);
                PageUtil.doPageAnimStartActivity(mContext);
                break;
            case R.id.voucher_list:
                // The only branch that opens a page without playing the start animation.
                JumpUtil.jumpByAttr(getActivity(), RouterPage.page_voucherlist);
                break;

            case R.id.lianhehuiyuanzhuanqu:
                CommonJumpModel model = new CommonJumpModel();
                model.name = "联合会员专区";
                model.needCache = false;
                model.attr = "6";
                if ("release".equals("debug")) {
                    model.url = "http://app.tvportal.example/qa/zhou/flowpackage/UnionMemberPackage.html";
                } else if ("release".equals("beta")) {
                    model.url = "https://app.tvportal.example/qa/beta/UnionMember/UnionMemberPackage.html";
                } else {
                    model.url = "https://app.tvportal.example/act_internal/UnionMember/UnionMemberPackage.html";
                }
                JumpUtil.jumpByAttr(getActivity(), model);
                PageUtil.doPageAnimStartActivity(getActivity());
                break;
        }
    }

    /**
     * Reads the previous skin, flips it between "night" and "white", saves it, updates the label
     * and broadcasts the change through the application context. The "lastSkin" extra always
     * carries the old value, and the "skin" extra is set only when switching to night, so
     * receivers find it absent on a switch to white.
     */
    @OnClick(R.id.person_center_skin_status)
    public void changeSkin() {
        String lastSkin = InfoUtils.getString("skin");
        Intent changeSkin = new Intent();
        changeSkin.setAction("com.lanvezo.app.skin");
        changeSkin.putExtra("lastSkin", lastSkin);
        // Stored "night" saves "white" and shows the light label. An empty value or "white" saves
        // "night" and shows the dark label.
        if (!TextUtils.isEmpty(lastSkin) && "night".equals(lastSkin)) {
            InfoUtils.putString("skin", "white");
            tvSkinStatus.setText("卓越白");
        } else {
            tvSkinStatus.setText("睿智黑");
            InfoUtils.putString("skin", "night");
            changeSkin.putExtra("skin", "night");
        }
        MainApplication.getContext().sendBroadcast(changeSkin);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return "";
    }


    /**
     * Items scroll horizontally. The adapter starts with an empty list that refreshData fills.
     */
    private void initLishiView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);//线性布局
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//水平排列
        lishiRecyclerView.setLayoutManager(linearLayoutManager);
        mLiShiAdapter = new LiShiAdapter(lishiRecyclerView);
        lishiRecyclerView.setAdapter(mLiShiAdapter);
    }

    /**
     * Looks up the four child views once per inflated cell so that rebinding does no view
     * searches.
     */
    private class LiShiViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;
        private final TextView textview;
        private final View dividerView;
        private final View dividerView2;

        public LiShiViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.image);
            textview = (TextView) itemView.findViewById(R.id.text);
            dividerView = itemView.findViewById(R.id.divider);
            dividerView2 = itemView.findViewById(R.id.divider2);
        }

        /**
         * The last item shows the second divider in place of the first, so the trailing edge
         * differs from the separators between cells. The click listener is replaced on every bind,
         * so it always captures the item now in this position.
         */
        public void setData(int position, List<History> mDatas) {
            if (position == mDatas.size() - 1) {
                dividerView.setVisibility(View.GONE);
                dividerView2.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
                dividerView2.setVisibility(View.GONE);
            }
            final History recordHistory = mDatas.get(position);
            textview.setText(recordHistory.name);
            ImageUtils.loadImage(mContext, recordHistory.image, imageView, R.drawable.metab_cell_heng);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonJumpModel jumpModel = new CommonJumpModel();
                    Log.e("his", String.valueOf(recordHistory.screen_direction));
                    // screen_direction "1" picks route attr "29". A null value or any other value
                    // picks "1". The video id is passed as pid in string form.
                    if (!TextUtils.isEmpty(recordHistory.screen_direction) && "1".equals(recordHistory.screen_direction)) {
                        jumpModel.attr = "29";
                    } else {
                        jumpModel.attr = "1";
                    }
                    jumpModel.imgUrl = recordHistory.image;
                    jumpModel.pid = String.valueOf(recordHistory.vid);
                    JumpUtil.jumpByAttr(mContext, jumpModel);
                }
            });
        }
    }


    /**
     * Holds the history list shown in the strip and keeps the RecyclerView so it can hide the
     * strip when there is nothing to show.
     */
    private class LiShiAdapter extends RecyclerView.Adapter<LiShiViewHolder> {


        private List<History> mDatas = new ArrayList<>();


        private RecyclerView mRecyclerView;

        public LiShiAdapter(RecyclerView recyclerView) {
            this.mRecyclerView = recyclerView;
        }

        public void refreshData() {
            // getUnDeletedHistory may return null or an empty list. Both leave the strip empty.
            List<History> upDatedHistories = getUnDeletedHistory(BestvDao.getInstance().getAllLocalHistories());
            // Clearing first means a null or empty result leaves an empty list rather than the old
            // items. A non-empty result replaces the list object outright.
            mDatas.clear();
            if (!ListUtil.isEmpty(upDatedHistories)) {
                mDatas = upDatedHistories;
            }
            // Hides the strip when there are no items, so no blank row takes space.
            if (ListUtil.isEmpty(mDatas)) {
                mRecyclerView.setVisibility(View.GONE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            // Rebinds everything, because the backing list may be a different object.
            notifyDataSetChanged();
        }

        @Override
        public LiShiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the layout parameters on the cell's root in XML are
            // not applied.
            View view = View.inflate(parent.getContext(), R.layout.cell_metab_lishi, null);
            return new LiShiViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final LiShiViewHolder holder, int position) {
            holder.setData(position, mDatas);
        }

        @Override
        public int getItemCount() {
            // mDatas is never null, because refreshData only assigns a non-empty list, so this
            // cannot throw.
            return mDatas.size();
        }
    }

    /**
     * Returns null for a null map, a missing key or an empty list. Otherwise it returns a new list
     * without entries whose delete flag is 1, and that list may be empty. The raw map value is
     * assumed to hold History items.
     */
    private List<History> getUnDeletedHistory(Map<String, List> mHistories) {
        if (mHistories == null) {
            return null;
        }
        // The raw list is read without a type check, so an element that is not a History would
        // throw ClassCastException in the loop.
        List<History> list = mHistories.get("KEY_LOCAL_RECORD_HISTORY");
        if (list != null
                && list.size() >= 1) {
            List<History> unDeleteList = new ArrayList<>();
            for (History history : list) {
                // Only a delete flag of 1 drops an entry, and every other value is kept. For
                // example, flags 0, 1, 0 give a list of two entries.
                if (history.delete == 1) {
                    continue;
                } else {
                    unDeleteList.add(history);
                }
            }
            return unDeleteList;
        } else {
            return null;
        }
    }

}
