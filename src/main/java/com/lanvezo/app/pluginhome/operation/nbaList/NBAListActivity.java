/*
 * Shows the shared title page layout with a fixed title, and its back button closes the screen.
 */
package com.lanvezo.app.pluginhome.operation.nbaList;

import android.os.Bundle;
import android.widget.TextView;

import com.lanvezo.app.R;
import com.lanvezo.app.pluginhome.BaseActivity;

/**
 * The NBA match list; the page shows its title only.
 */
public class NBAListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_page);
        ((TextView) findViewById(R.id.title_page_title)).setText("NBA赛事");
        // finish returns the user to the screen that opened this one.
        findViewById(R.id.title_page_back).setOnClickListener(v -> finish());
    }

    @Override
    public String getPageName() {
        // Unlike the other pages shown, this one reports a non-empty page name.
        return "NBAList";
    }
}
