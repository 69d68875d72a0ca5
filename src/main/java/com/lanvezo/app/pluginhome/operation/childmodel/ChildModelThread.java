/*
 * Polls the stored limit and start time every second and shows a toast once the elapsed time
 * reaches the limit. After that it stays quiet while isShowCheck is set.
 */
package com.lanvezo.app.pluginhome.operation.childmodel;

import bestv.commonlibs.util.ToastUtil;

/**
 * Checks once a second whether the allowed watching time is used up, and then asks for the check
 * once until childMoedlTimeCheckOk clears isShowCheck.
 */
public class ChildModelThread extends Thread {
    /**
     * This is set here when the toast is shown; clearing it from outside lets the check fire
     * again.
     */
    public boolean isShowCheck;
    private long v1StartTime;

    public void setV1StartTime(long startTime) {
        v1StartTime = startTime;
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            long lastTime = ChildModeHelper.getLastTime();
            long startTime = ChildModeHelper.getChildModelStartTime();
            // Example: with start 1,000,000 ms and limit 3,600,000 ms, the condition holds from
            // 4,600,000 ms onward.
            if (!isShowCheck && lastTime > 0 && System.currentTimeMillis() - startTime >= lastTime) {
                isShowCheck = true;
                ToastUtil.showToast("今日观看时间已到");
            }
            try {
                sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt during the sleep ends the thread here; an interrupt between sleeps
                // ends it at the loop test.
                return;
            }
        }
    }
}
