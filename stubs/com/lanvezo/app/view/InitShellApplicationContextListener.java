// Stands in for the vendor sign-in SDK's init callback.
package com.lanvezo.app.view;

public interface InitShellApplicationContextListener {
    void onInitComplete();

    void onInitFailed();
}
