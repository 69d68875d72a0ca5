/*
 * Lets a user redeem a card number and password for one of two exchange types, chosen by the
 * BESTV_EXCHANGE_FLAG extra. onCreate picks the title from the flag, reads the rules URL, the
 * partner and an optional prefilled card and password from the intent, then underlines the rules
 * link. OK checks that both fields are non-empty, then posts token, card, password and partner to
 * an endpoint that also depends on the flag. A zero code clears the fields and finishes with
 * RESULT_OK. The rules link opens WebPageActivity, and the eye icon toggles password visibility.
 */
package bestv.plugin.personal.account.exchange;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bestv.commonlibs.model.CommonJumpModel;
import bestv.plugin.commonlibs.model.CommonModel;
import bestv.plugin.commonlibs.net.ApiManager;
import bestv.commonlibs.util.PageUtil;
import bestv.commonlibs.util.StringTool;
import bestv.commonlibs.util.ToastUtil;
import bestv.plugin.commonlibs.view.CustomTitleView;
import bestv.plugin.personal.BaseActivity;
import bestv.plugin.personal.net.api.ApiVipProduct;
import bestv.plugin.personal.view.dialog.UserHintDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvezo.app.R;
import com.lanvezo.app.activity.WebPageActivity;
import com.lanvezo.app.dialog.LoadingDialog;
import com.lanvezo.app.token.TokenUtil;

import java.util.TreeMap;

import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 卡号+密码兑换
 */
public class CardAndSecretExchangeActivity extends BaseActivity {

  @BindView(R.id.top_bar)
  CustomTitleView topBar;
  @BindView(R.id.card_code_edit)
  EditText cardCodeEdit;
  @BindView(R.id.card_pwd_edit)
  EditText cardPwdEdit;
  @BindView(R.id.card_pwd_show)
  ImageView cardPwdShow;
  @BindView(R.id.ok_btn)
  Button okBtn;
  @BindView(R.id.agreement_text)
  TextView agreementText;

  private Context mContext;
  /**
   * Replaced from the intent in onCreate and sent unchanged in the request body.
   */
  private String partner = "";
  private boolean isCurrShowPwd = false;
  /**
   * onCreate overwrites this with the EXCHANGE_INTRO_URL extra, so the value here is used only
   * until then.
   */
  private String intro_url = "http://qr28.cn/COaTFw";
  /**
   * Holds the BESTV_EXCHANGE_FLAG extra; it selects the title here and the endpoint in
   * requestExchange.
   */
  private String flag = "";
  /**
   * Index 0 is the title for BESTV_VIP_EXCHANGE and index 1 for BESTV_SPORT_EXCHANGE; any other
   * flag leaves title empty.
   */
  private String[] titles = {"BesTV会员兑换", "BesTV体育包兑换"};
  private String title = "";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_card_secret_exchange);
    mContext = this;
    ButterKnife.bind(this);
    flag = getIntent().getStringExtra("BESTV_EXCHANGE_FLAG");
    // The title must be resolved before initTopBar, which reads it.
    if (flag.equals("BESTV_VIP_EXCHANGE")) {
      title = titles[0];
    }
    if (flag.equals("BESTV_SPORT_EXCHANGE")) {
      title = titles[1];
    }
    initTopBar();

    intro_url = getIntent().getStringExtra("EXCHANGE_INTRO_URL");
    partner = getIntent().getStringExtra("partner");
    String chargeCard = getIntent().getStringExtra("cardCoupons");
    String chargePsd = getIntent().getStringExtra("cardPwd");
    // The fields are prefilled only when both values are present, so a card number on its own is
    // not shown.
    if (!StringTool.isEmpty(chargeCard) && !StringTool.isEmpty(chargePsd)) {
      cardCodeEdit.setText(chargeCard);
      cardPwdEdit.setText(chargePsd);
    }
    prepareViews();
  }

  private void initTopBar() {
    topBar.setTitle(title);
    topBar.setTopBarMar();
    topBar.setActivity(this);
  }

  private void prepareViews() {
    agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
  }

  @OnClick({R.id.card_pwd_show, R.id.ok_btn, R.id.agreement_text})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.card_pwd_show:
        // Passing the negation of the current state flips between shown and hidden on each tap.
        showPwd(!isCurrShowPwd);
        break;
      case R.id.ok_btn:
        // The card number is checked first, so when both fields are empty only the card-number
        // dialog appears.
        if (StringTool.isEmpty(cardCodeEdit.getEditableText().toString())) {
          UserHintDialog dialog = new UserHintDialog(mContext, "卡号为空", "请重新输入");
          dialog.show();
          return;
        }
        if (StringTool.isEmpty(cardPwdEdit.getEditableText().toString())) {
          UserHintDialog dialog = new UserHintDialog(mContext, "密码为空", "请重新输入");
          dialog.show();
          return;
        }
        requestExchange();
        break;
      case R.id.agreement_text:
        if (!StringTool.isEmpty(intro_url)) {
          /*规则的跳转参数*/
          CommonJumpModel commonJumpModel = new CommonJumpModel();
          commonJumpModel.name = "会员兑换规则";
          commonJumpModel.url = intro_url;
          // The page name and url reach WebPageActivity as its url and title extras.
          Intent intent = new Intent(mContext, WebPageActivity.class);
          intent.putExtra(WebPageActivity.EXTRA_URL, commonJumpModel.url);
          intent.putExtra(WebPageActivity.EXTRA_TITLE, commonJumpModel.name);
          startActivity(intent);
          PageUtil.doPageAnimStartActivity(mContext);
        } else {
          ToastUtil.showToast("没有规则说明");
        }
        break;
    }
  }

  private void requestExchange() {
    // The loading dialog is dismissed in both onCompleted and onError, so it closes on either
    // terminal event.
    LoadingDialog.show(this, true);
    TreeMap treeMap = new TreeMap();
    treeMap.put("token", TokenUtil.getToken());
    treeMap.put("card_no", cardCodeEdit.getEditableText().toString());
    treeMap.put("card_pwd", cardPwdEdit.getEditableText().toString());
    treeMap.put("partner", partner);

    RequestBody body = ApiManager.getRawRequesrBody(treeMap);
    ApiVipProduct api = ApiManager.retrofit.create(ApiVipProduct.class);

    // For example, the flag BESTV_SPORT_EXCHANGE sends the request to sport/cardPay, while
    // BESTV_VIP_EXCHANGE or any other value stays on pay/cardPay.
    String method = "pay/cardPay";
    if (flag.equals("BESTV_SPORT_EXCHANGE")) {
      method = "sport/cardPay";
    }
    api.createCardAndSecretExchange(method, body)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<CommonModel>() {
          @Override
          public void onCompleted() {
            LoadingDialog.dismiss();
          }

          @Override
          public void onError(Throwable e) {
            LoadingDialog.dismiss();
          }

          @Override
          public void onNext(CommonModel commonModel) {
            // A nonzero code shows the server's message and keeps the entered values so the user
            // can correct them.
            if (commonModel.code != 0) {
              ToastUtil.showToast(commonModel.error);
            } else {
              ToastUtil.showToast("兑换成功");
              // The fields are emptied before the page closes through setMyResult.
              cardCodeEdit.setText("");
              cardPwdEdit.setText("");
              setMyResult();
            }
          }
        });
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back always finishes with RESULT_OK, whether or not an exchange succeeded. Other keys are
    // left to the system.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      setMyResult();
    }
    return keyCode == KeyEvent.KEYCODE_BACK;
  }

  /**
   * Sets RESULT_OK and closes the page in one step; both a successful exchange and the back key go
   * through here.
   */
  private void setMyResult() {
    setResult(Activity.RESULT_OK);
    finish();
  }

  /**
   * showPwd
   *
   * @param mode true显示密码
   *             false隐藏密码
   */
  private void showPwd(boolean mode) {
    // Each branch sets the flag, the icon and the input type together so the three stay in step.
    if (mode) {
      isCurrShowPwd = true;
      cardPwdShow.setImageResource(R.drawable.login_show_pwd);
      cardPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
      // The cursor is put back after the last character once the input type has changed, so typing
      // continues at the end.
      cardPwdEdit.setSelection(cardPwdEdit.getText().length());
    } else {
      isCurrShowPwd = false;
      cardPwdShow.setImageResource(R.drawable.login_hide_pwd);
      // The text class plus the password variation masks the characters; the text class alone, as
      // in the other branch, shows them.
      cardPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      cardPwdEdit.setSelection(cardPwdEdit.getText().length());
    }
  }

  @Override
  public String getPageName() {
    return "";
  }
}
