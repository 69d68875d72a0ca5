package bestv.plugin.personal;

/**
 * Base of the personal plugin's screens.
 */
public abstract class BaseActivity extends bestv.commonlibs.BaseActivity {
}
