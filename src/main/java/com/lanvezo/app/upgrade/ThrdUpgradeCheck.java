/*
 * Runs a one-off upgrade check on its own thread. checkUpgrade starts the thread only when no
 * check is in progress and no upgrade info is stored yet. run waits for a token, sends
 * UpdateRequest through ApiClient, and on success stores the JSON root in UpgradeState and
 * broadcasts HomeUpgradeBroadcastAction. The checking flag in UpgradeState is the shared state
 * that marks a check in progress.
 */
package com.lanvezo.app.upgrade;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.request.UpdateRequest;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.util.Logger;
import com.lanvezo.app.util.StringUtil;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * 启动线程获取是否存在升级
 */
public class ThrdUpgradeCheck extends Thread {
    private final String tag = "ThrdUpgradeCheck";
    private Context context;

    public ThrdUpgradeCheck(Context context) {
        this.context = context;
    }

    /**
     * Thread.start throws if called twice, so each instance can run one check only. A new
     * ThrdUpgradeCheck is needed for every check.
     */
    public void checkUpgrade() {
        if (UpgradeState.isChecking()) {
            return;
        }
        if (UpgradeState.getUpgradeInfo() != null) {
            return;
        }
        start();
    }

    @Override
    public void run() {
        UpgradeState.setChecking(true);
        long start = System.currentTimeMillis();
        // 等待token获取完成，超过60秒则放弃检查
        while (StringUtil.isEmpty(TokenUtil.getToken())) {
            if (System.currentTimeMillis() - start > 60 * 1000) {
                UpgradeState.setChecking(false);
                return;
            }
            SystemClock.sleep(500);
        }
        TaskResult taskResult = new TaskResult();
        UpdateRequest updateRequest = new UpdateRequest(context);
        String requestState = ApiClient.execute(context, updateRequest, taskResult);
        // Only a SUCCESS state with a non-null root stores the info and broadcasts. Any other
        // result, or an exception from the cast, just ends the check.
        if (requestState.equals("SUCCESS") && taskResult != null) {
            try {
                JsonNode root = (JsonNode)taskResult.getRoot();
                if (root != null) {
                    Logger.log(tag, "获取升级信息成功");
                    UpgradeState.setUpgradeInfo(root);
                    Intent intent = new Intent();
                    intent.setAction("HomeUpgradeBroadcastAction");
                    context.sendBroadcast(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The flag is cleared on every path that reaches this line, so a later checkUpgrade can
        // start again unless upgrade info was stored.
        UpgradeState.setChecking(false);
    }
}
