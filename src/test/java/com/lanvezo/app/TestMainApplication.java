/*
 * Interrupts mChildModelThread when it is set, and never calls MainApplication's own onTerminate.
 */
package com.lanvezo.app;

/**
 * The app under test: Robolectric ends each test with onTerminate, whose process exit would end
 * the test run too.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onTerminate() {
        if (mChildModelThread != null) {
            mChildModelThread.interrupt();
        }
    }
}
