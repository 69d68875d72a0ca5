/*
 * Follows a successful registration and lets the user set a nickname and an avatar. The nickname
 * field starts with the "cellphone" extra, passed through StringTool.stuffMobileNO when it is
 * non-empty. Saving posts the nickname and the token as JSON. A successful save, or a tap on the
 * title bar's left view, sets RESULT_OK and finishes, and RegisterActivity answers by finishing
 * too.
 */
package bestv.plugin.personal.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bestv.plugin.commonlibs.model.CommonModel;
import bestv.plugin.commonlibs.net.ApiManager;
import bestv.plugin.commonlibs.net.CommonSubsciber;
import bestv.commonlibs.util.StringTool;
import bestv.commonlibs.util.ToastUtil;
import bestv.plugin.commonlibs.view.CustomTitleView;
import bestv.plugin.personal.BaseActivity;
import bestv.plugin.personal.net.api.ApiUser;
import bestv.plugin.personal.view.dialog.avatardialog.AvatarSelecteDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvezo.app.R;
import com.lanvezo.app.token.TokenUtil;

import java.util.TreeMap;

import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterSuccessActivity extends BaseActivity {

    @BindView(R.id.top_bar)
    CustomTitleView mTopBar;
    @BindView(R.id.avatar)
    ImageView mAvatar;
    @BindView(R.id.edit_nickname)
    TextView mEditNickname;
    @BindView(R.id.nick_name)
    EditText mNickName;
    @BindView(R.id.save_btn)
    Button mSaveBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_success);
        // Binding must follow setContentView, because the @BindView lookups need the inflated
        // layout.
        ButterKnife.bind(this);
        mTopBar.setTopBarMar();
        mTopBar.setTitle("注册成功");
        // Hides the title bar's right button on this screen.
        mTopBar.getRightButton().setVisibility(View.GONE);
        String phone = getIntent().getStringExtra("cellphone");
        if(!StringTool.isEmpty(phone)){
            phone = StringTool.stuffMobileNO(phone);
        }
        // If the extra is missing, phone is null and the field shows empty text.
        mNickName.setText(phone);
        mTopBar.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMyResult();
            }
        });
    }

    @Override
    public String getPageName() {
        return "signupcheck_page";
    }

    /**
     * One handler serves three views and branches on the view id.
     */
    @OnClick({R.id.edit_nickname, R.id.save_btn,R.id.avatar})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.avatar:
                // The dialog is given the avatar ImageView.
                AvatarSelecteDialog avatarSelecteDialog = new AvatarSelecteDialog(this,mAvatar);
                avatarSelecteDialog.show();
                break;
            case R.id.edit_nickname:
                // Clears the prefilled phone and focuses the field so a new nickname can be typed.
                mNickName.setText("");
                mNickName.requestFocus();
                break;
            case R.id.save_btn:
                saveEditNickname();
                break;
        }
    }

    private void saveEditNickname() {
        String nickName = mNickName.getText().toString();
        // Stops an empty nickname before any request is built.
        if(StringTool.isEmpty(nickName)){
            ToastUtil.showToast("昵称不能为空");
            return;
        }

        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("nickname",nickName);
        treeMap.put("token", TokenUtil.getToken());

        // Unlike registration, this request uses the JSON body builder.
        final RequestBody jsonRequesrBody = ApiManager.getJsonRequesrBody(treeMap);

        ApiUser apiUser = ApiManager.retrofit.create(ApiUser.class);
        Observable<CommonModel> observable = apiUser.editUserInfo("user/editInfo", jsonRequesrBody);
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubsciber<CommonModel>() {
                    @Override
                    public void onResponse(CommonModel model) {
                        ToastUtil.showToast("修改成功");
                        setMyResult();
                    }

                    @Override
                    public void onErrorResponse(Throwable e, CommonModel errorModel) {
                        // Shows "network error" when no error model arrived, otherwise its error
                        // text.
                        ToastUtil.showToast(errorModel == null ? "网络错误" : errorModel.error + "");
                    }
                });
    }

    /**
     * Shared by the save-success path and the back arrow, so both report RESULT_OK.
     */
    private void setMyResult() {
        setResult(RESULT_OK);
        finish();
    }
}
