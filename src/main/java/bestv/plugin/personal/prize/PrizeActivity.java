/*
 * Shows a title-only page that bears the prize title, with a back control that finishes the
 * activity.
 */
package bestv.plugin.personal.prize;

import android.os.Bundle;
import android.widget.TextView;

import bestv.plugin.personal.BaseActivity;

import com.lanvezo.app.R;

/**
 * The prizes the user won; the page shows its title only.
 */
public class PrizeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the shared title-only layout; the title text is set in code right after.
        setContentView(R.layout.activity_title_page);
        ((TextView) findViewById(R.id.title_page_title)).setText("我的奖品");
        findViewById(R.id.title_page_back).setOnClickListener(v -> finish());
    }

    @Override
    public String getPageName() {
        return "PrizeList";
    }
}
