/*
 * Animated number display: withNumber stores the target and whether to format it as an integer,
 * setDuration and setOnEndListener configure the run, and start builds a ValueAnimator from 0 to
 * the target whose updates rewrite the text. Number and duration must be set before start, which
 * reads them when it builds the animator.
 */
package com.design.ridemicrocredit4.Views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * Counts its text up from 0 to the given number over the duration: two decimals for a float,
 * none for an int.
 */
public class RiseNumberTextView extends AppCompatTextView implements IRiseNumber {

    public interface EndListener {
        void onEndFinish();
    }

    private float number;
    /**
     * Set by whichever withNumber overload was called last.
     */
    private boolean isInt;
    private long duration = 1000;
    private EndListener endListener;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void withNumber(float num) {
        number = num;
        isInt = false;
    }

    @Override
    public void withNumber(int num) {
        number = num;
        isInt = true;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void setOnEndListener(EndListener callback) {
        endListener = callback;
    }

    @Override
    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Intermediate frames: with isInt the value is truncated, so 7.9 shows as 7.
                show((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Rewrites the exact target at the end, so the final text is the number itself
                // rather than the last frame's value.
                show(number);
                if (endListener != null) {
                    endListener.onEndFinish();
                }
            }
        });
        animator.start();
    }

    private void show(float value) {
        // Locale.US fixes the decimal point as a dot: 12.5 shows as 12.50, and an int target such
        // as 12 as 12.
        setText(isInt ? String.valueOf((int) value) : String.format(Locale.US, "%.2f", value));
    }
}
