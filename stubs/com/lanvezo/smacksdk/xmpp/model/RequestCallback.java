// Stands in for the smacksdk callback of a request sent to a control target.
package com.lanvezo.smacksdk.xmpp.model;

public interface RequestCallback {
    void onSuccess();

    void onFailure(int errorCode, String errorMsg);
}
