// Stands in for the vendor's usage tracker SDK; it records nothing and sends nothing.
package com.lanvezo.tracker;

import android.content.Context;

public class Entry {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }
}
