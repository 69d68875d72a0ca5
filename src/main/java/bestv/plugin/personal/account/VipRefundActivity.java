/*
 * Shows a page with one refund entry. Tapping it opens a confirmation dialog, and confirming posts
 * the stored token to user/alipayUnsign on an IO thread, with the reply handled on the main
 * thread. A zero code toasts success, sets isRefundSucceed and closes the page through backFinish
 * with RESULT_OK.
 */
package bestv.plugin.personal.account;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import bestv.plugin.commonlibs.model.CommonModel;
import bestv.plugin.commonlibs.net.ApiManager;
import bestv.commonlibs.util.ToastUtil;
import bestv.plugin.commonlibs.view.CustomTitleView;
import bestv.plugin.personal.BaseActivity;
import bestv.plugin.personal.net.api.ApiVipProduct;
import bestv.plugin.personal.view.dialog.AlipayMonthlyRefundDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvezo.app.R;
import com.lanvezo.app.token.TokenUtil;

import java.util.TreeMap;

import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 包月退订页面
 */
public class VipRefundActivity extends BaseActivity {

  @BindView(R.id.top_bar)
  CustomTitleView topBar;
  @BindView(R.id.ll_refund)
  LinearLayout llRefund;

  private Context mContext;
  /**
   * Set only after a server code of 0; backFinish reads it to decide whether to report RESULT_OK.
   */
  private boolean isRefundSucceed = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_vip_refund);
    mContext = this;
    // Binding must follow setContentView so the required views exist; initTopBar then relies on
    // topBar being bound.
    ButterKnife.bind(this);

    initTopBar();
  }

  private void initTopBar() {
    topBar.setTitle("预购管理");
    topBar.setTopBarMar();
    topBar.setActivity(this);
  }

  /**
   * Clicks on the top bar are bound too, but they fall through the switch with no action.
   */
  @OnClick({R.id.top_bar, R.id.ll_refund})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.ll_refund:
        clickToRefund();
        break;
    }
  }

  private void clickToRefund() {
    // Nothing is sent until the user confirms in the dialog; cancelling does nothing.
    AlipayMonthlyRefundDialog dialog = new AlipayMonthlyRefundDialog(mContext, new AlipayMonthlyRefundDialog.IDialogResult() {
      @Override
      public void onOk() {
        requestRefund();
      }

      @Override
      public void onCancel() {

      }
    });
    dialog.show();
  }

  private void requestRefund() {
    /**
     * method: user/alipayUnsign
     *  token
     */
    TreeMap treeMap = new TreeMap();
    treeMap.put("token", TokenUtil.getToken());

    RequestBody requestBody = ApiManager.getRawRequesrBody(treeMap);
    ApiVipProduct apiVipProduct = ApiManager.retrofit.create(ApiVipProduct.class);
    // The request runs on an IO thread, and the callbacks land on the main thread, so the toasts
    // and finish run on the UI thread.
    apiVipProduct.requestRefund("user/alipayUnsign", requestBody)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<CommonModel>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {
            ToastUtil.showToast("网络异常，请稍后重试");
          }

          @Override
          public void onNext(CommonModel commonModel) {
            // A nonzero code or an onError shows why and leaves the page open.
            if (commonModel.code == 0) {
              ToastUtil.showToast("您已退订成功");
              isRefundSucceed = true;

              backFinish();
            } else {
              ToastUtil.showToast(commonModel.error);
            }
          }
        });
  }


  @Override
  public String getPageName() {
    return null;
  }

  /**
   * In this class it is called only right after the flag is set, so the check passes here; finish
   * runs in every case.
   */
  private void backFinish() {
    if (isRefundSucceed) {
      setResult(RESULT_OK);
    }
    finish();
  }
}
