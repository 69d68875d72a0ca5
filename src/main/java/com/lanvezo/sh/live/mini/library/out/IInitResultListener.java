/*
 * Callback of miniInit: onSuccess when it was given a context, onFailed with a message when it was
 * given null.
 */
package com.lanvezo.sh.live.mini.library.out;

public interface IInitResultListener {
    void onSuccess();

    void onFailed(String message);
}
