package com.lanvezo.app.pluginhome;

/**
 * Base of the home plugin's screens.
 */
public abstract class BaseActivity extends bestv.commonlibs.BaseActivity {
}
