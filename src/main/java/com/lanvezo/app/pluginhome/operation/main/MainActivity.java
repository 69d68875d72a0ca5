/*
 * Sets the main layout, binds its views with ButterKnife, and hands the fragment manager and
 * main_container to the NavFragment declared in the layout, which switches the tabs from then on.
 * While alive, the activity publishes itself through MainApplication's static fields and listens
 * for the push home broadcast. onDestroy undoes both, so the setup steps in onCreate and the
 * teardown steps in onDestroy must stay paired.
 */
package com.lanvezo.app.pluginhome.operation.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvezo.app.MainApplication;
import com.lanvezo.app.R;
import com.lanvezo.app.pluginhome.BaseActivity;
import com.lanvezo.app.pluginhome.view.NavigationButton;

/**
 * The main screen: the bottom bar's NavFragment switches the tabs in main_container.
 */
public class MainActivity extends BaseActivity {
    @BindView(R.id.activity_main_ui)
    LinearLayout mMainUi;
    @BindView(R.id.nav_item_01)
    NavigationButton mNavitem1;
    @BindView(R.id.nav_item_02)
    NavigationButton mNavitem2;
    @BindView(R.id.nav_item_03)
    NavigationButton mNavitem3;
    @BindView(R.id.nav_item_04)
    NavigationButton mNavitem4;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.root_view)
    View rootView;

    /**
     * This fragment comes from the layout rather than being created here, and it is null until
     * onCreate looks it up.
     */
    private NavFragment mNavFragment;

    /**
     * A launch while this screen lives brings its main ui back.
     */
    private final BroadcastReceiver mPushHomeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mMainUi.setVisibility(View.VISIBLE);
        }
    };

    public static void showActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must follow setContentView, because the views are looked up in the layout just
        // set.
        ButterKnife.bind(this);
        MainApplication.mainActivity = this;
        MainApplication.isMainActivityAlive = true;
        // The fragment must exist in activity_main under fragment_nav, or the cast yields null and
        // setup fails on the next line.
        mNavFragment = (NavFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_nav);
        mNavFragment.setup(this, getSupportFragmentManager(), R.id.main_container);
        // The receiver is registered on this activity, so it must be unregistered in onDestroy, or
        // Android reports a leaked receiver.
        registerReceiver(mPushHomeReceiver, new IntentFilter("BROADCAST_ACTION_PUSH_HOME"));
        MainApplication.getInstance().initShell();
    }

    /**
     * Clicks wired from the layout are forwarded here; NavFragment decides what each button does.
     */
    public void onClick(View v) {
        mNavFragment.onClick(v);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mPushHomeReceiver);
        // The static fields are cleared before super.onDestroy, so other code stops seeing this
        // activity as the live main screen.
        MainApplication.mainActivity = null;
        MainApplication.isMainActivityAlive = false;
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return "";
    }
}
