/*
 * Shows a title-only page titled for the delivery address, with a back control that finishes the
 * activity.
 */
package bestv.plugin.personal.user;

import android.os.Bundle;
import android.widget.TextView;

import bestv.plugin.personal.BaseActivity;

import com.lanvezo.app.R;

/**
 * The user's delivery address; the page shows its title only.
 */
public class DeliverActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same shared layout as the other title-only pages, so only the title text
        // differs.
        setContentView(R.layout.activity_title_page);
        ((TextView) findViewById(R.id.title_page_title)).setText("收货地址");
        findViewById(R.id.title_page_back).setOnClickListener(v -> finish());
    }

    @Override
    public String getPageName() {
        return "DeliverAddress";
    }
}
