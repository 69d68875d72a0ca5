/*
 * Shows the app version and an about text, and lets the user start an update check from a button.
 * checkUpdate starts an AboutCheckUpdateTask unless checkingUpdate is already true. The loading
 * dialog is dismissed on every pause and shown again on resume while that flag stays true, and
 * onDestroy cancels a task that is still running.
 */
package com.lanvezo.app.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.lanvezo.app.R;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.dialog.LoadingDialog;
import com.lanvezo.app.upgrade.UpgradeManager;
import com.lanvezo.app.util.ToastUtil;

public class AboutActivity extends BaseActivity {
    private final String TAG = "AboutActivity";
    private Button updateButton;
    Context context;
    boolean checkingUpdate = false;
    private AsyncTask<String, Void, String> updateTask = null;
    TaskResult taskResult = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        context = this;
        TextView version = (TextView) findViewById(R.id.version);
        TextView path = (TextView) findViewById(R.id.rightsTxt);
        updateButton = (Button) findViewById(R.id.btnCheckUpdate);
        path.setText(getResources().getString(R.string.str_about_describe));
        version.setText("版本: " + UpgradeManager.getVersionName());
        updateButton.setOnClickListener(new AboutCheckUpdateClickListener(this));
    }

    @Override
    protected void prepareTopbar() {
        setTopbarLeftbtn(R.drawable.topbar_back, R.string.about, new AboutBackClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause always dismisses the dialog, so a check still running when the screen comes back
        // needs the dialog shown again.
        if (checkingUpdate) {
            LoadingDialog.show(context, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LoadingDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        // cancel(true) may interrupt the worker thread, and a cancelled AsyncTask calls
        // onCancelled instead of onPostExecute, so no result reaches a destroyed screen.
        if (updateTask != null && !updateTask.isCancelled()) {
            updateTask.cancel(true);
        }

        super.onDestroy();
    }

    /**
     * 检查升级
     */
    final void checkUpdate() {
        // A second tap while a check runs only shows the dialog and a toast; no second task is
        // started.
        if (checkingUpdate) {
            LoadingDialog.show(context);
            ToastUtil.show(context, "正在检查更新");
            return;
        }

        //请求参数
        String url = "https://api.example/upgrade/check";
        updateTask = new AboutCheckUpdateTask(this);
        updateTask.execute(url);
    }
}
