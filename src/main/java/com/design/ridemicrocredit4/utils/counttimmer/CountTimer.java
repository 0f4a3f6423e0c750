/*
 * Adapts CountDownTimer to a callback object, passing on the remaining milliseconds at each tick
 * and the finish event.
 */
package com.design.ridemicrocredit4.utils.counttimmer;

import android.os.CountDownTimer;

/**
 * 倒计时:每次tick和结束时回调CountTimerCallBack
 */
public class CountTimer extends CountDownTimer {

    /**
     * Must be non-null, because it is called without a check.
     */
    private final CountTimerCallBack callBack;

    public CountTimer(long millisInFuture, long countDownInterval, CountTimerCallBack callBack) {
        super(millisInFuture, countDownInterval);
        this.callBack = callBack;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        callBack.timerDoing(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        callBack.timerDone();
    }
}
