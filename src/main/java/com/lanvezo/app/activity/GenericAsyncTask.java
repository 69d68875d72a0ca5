package com.lanvezo.app.activity;

import android.os.AsyncTask;

/**
 * A background job whose work is all in doInBackground.
 */
public abstract class GenericAsyncTask extends AsyncTask<String, Void, String> {
}
