/*
 * Registers each screen as an observer of the shared SkinCompatManager from onCreate to onDestroy,
 * and makes every subclass name its page through getPageName.
 */
package bestv.commonlibs;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import bestv.skin.SkinCompatManager;

/**
 * Base of the current screens: follows skin changes while it lives.
 */
public abstract class BaseActivity extends FragmentActivity {

    public abstract String getPageName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SkinCompatManager.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        // Removes the observer added in onCreate, so the manager no longer reaches this screen
        // once it is gone.
        SkinCompatManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
