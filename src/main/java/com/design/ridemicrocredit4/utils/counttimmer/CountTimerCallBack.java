/*
 * Two hooks: timerDoing receives a millisecond count and timerDone marks the end.
 */
package com.design.ridemicrocredit4.utils.counttimmer;

public interface CountTimerCallBack {
    void timerDoing(long millisUntilFinished);
    void timerDone();
}
