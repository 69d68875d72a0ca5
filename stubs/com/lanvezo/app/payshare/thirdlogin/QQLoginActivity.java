// Stands in for the pay-and-share module's QQ sign-in screen (QQ SDK authorisation); signs in at once, reports it as the app's login broadcast and closes.
package com.lanvezo.app.payshare.thirdlogin;

import android.app.Activity;
import android.os.Bundle;

public class QQLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginUtil.sendResult(this, "qq");
        finish();
    }
}
