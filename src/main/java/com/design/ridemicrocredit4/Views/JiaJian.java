/*
 * Amount stepper built entirely in code from a minus image, a formatted amount text and a plus
 * image, added in that order as children 0, 1 and 2. Taps change the amount in steps of 500, with
 * 2000 as the lower stop and maxNumber as the upper one. Each change goes through numberChanged,
 * which rewrites the text, notifies the listener and swaps both button icons to show which limits
 * are reached. onMeasure and onLayout depend on that fixed child order: they size the buttons as
 * squares as tall as the text and place all three children in one row.
 */
package com.design.ridemicrocredit4.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.design.ridemicrocredit4.R;

import java.text.NumberFormat;

public class JiaJian extends ViewGroup {
    /**
     * Starts at the lower stop. While maxNumber is also 2000, neither button changes it until
     * setMaxNumber raises the limit.
     */
    private int number = 2000;
    private int maxNumber = 2000;
    private TextView mNumberTextView;
    private ImageView mAddImageButton;
    private ImageView mMinusImageButton;
    private OnNumberChangeListener mOnNumberChangeListener;

    private int mBackground;
    private Context mContext;
    /**
     * Text size in pixels. The constructor replaces it with the amountTextSize attribute when that
     * attribute is present.
     */
    private int mTextSize = 20;
    private int mVerticalPadding = 2;
    private int mHorizontalPadding = 5;
    /**
     * Extra width given to the amount text: the measured width of "00" at mTextSize, computed
     * before the children are created.
     */
    private int mTargetWidth;
    /**
     * Gap in pixels between adjacent children. onMeasure counts it twice, for the two gaps among
     * three children.
     */
    private int mViewSpace = 0;
    public JiaJian(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (getChildCount() > 0) {
            throw new RuntimeException("IncreaseReduceTextView不允许有子元素.");
        }
        mContext = context;

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.IncreaseReduceTextView);
        // The fallback is 20 px.
        mTextSize = ta.getDimensionPixelSize(R.styleable.IncreaseReduceTextView_amountTextSize, 20);
        ta.recycle();

        Paint paint = new Paint();
        paint.setTextSize(mTextSize);
        // Measured with a Paint set to the same pixel size as the TextView, so the extra space
        // grows with the text size.
        mTargetWidth = (int) paint.measureText("00");

        // Must run after mTextSize is read, because the TextView takes its size from it.
        initializeView();
    }

    public JiaJian(Context context) {
        this(context, null);
    }

    public JiaJian(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initializeView() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // 减
        mMinusImageButton = new ImageView(mContext);
        mMinusImageButton.setLayoutParams(params);
        mMinusImageButton.setImageResource(R.mipmap.sxh_jian);
        mMinusImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // At or below 2000 the tap is ignored, so taps never take the amount under the
                // lower stop.
                if (number > 2000) {
                    number -=  500;
                    numberChanged();
                }
            }
        });
        addView(mMinusImageButton);

        // 数字.
        mNumberTextView = new TextView(mContext);
        ViewGroup.LayoutParams editLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mNumberTextView.setLayoutParams(editLayoutParams);
        mNumberTextView.setBackgroundResource(mBackground);
        mNumberTextView.setPadding(mHorizontalPadding, mVerticalPadding,
                mHorizontalPadding, mVerticalPadding);
        mNumberTextView.setGravity(Gravity.CENTER);
        // COMPLEX_UNIT_PX keeps the size in raw pixels, matching the pixel value read from the
        // attribute and used for mTargetWidth.
        mNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mNumberTextView.setTextColor(getResources().getColor(R.color.yell_color));
        NumberFormat nbf = NumberFormat.getInstance();
        nbf.setMinimumFractionDigits(2);
        String strNum = nbf.format(number);
        mNumberTextView.setText("¥"+strNum);
        addView(mNumberTextView);

        // 加
        mAddImageButton = new ImageView(mContext);
        mAddImageButton.setLayoutParams(params);
        mAddImageButton.setImageResource(R.mipmap.sxh_jia);
        mAddImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increases in steps of 500 while below maxNumber. Starting from 2000 with max 3000
                // gives 2500, 3000.
                if (number < maxNumber) {
                    number += 500;
                    numberChanged();
                }
            }
        });
        addView(mAddImageButton);
        // Applies the icons for the starting amount. No listener can be registered yet, so only
        // the display updates.
        numberChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass measures every child with the parent's specs, so the natural size of the
        // text is known.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // Index 1 is the amount TextView, because of the order in which initializeView adds the
        // children.
        final View middleView = getChildAt(1);
        final int childHeight = middleView.getMeasuredHeight();
        final int childWidth = middleView.getMeasuredWidth();
        int widthSum = childWidth + mTargetWidth;

        // Measures the text again at exact sizes: its natural width plus mTargetWidth, and its
        // natural height unchanged.
        middleView.measure(MeasureSpec.makeMeasureSpec(
                mTargetWidth + childWidth, MeasureSpec.EXACTLY), MeasureSpec
                .makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (i != 1) {
                final View child = getChildAt(i);
                final int ms = MeasureSpec.makeMeasureSpec(childHeight,
                        MeasureSpec.EXACTLY);
                // Each button becomes a childHeight square regardless of its image size. Example:
                // text measuring 100x40 with mTargetWidth 24 gives a 124x40 middle child, two
                // 40x40 buttons and a total width of 124 + 80 + 2*mViewSpace.
                child.measure(ms, ms);
                widthSum += childHeight;
            }
        }

        // Height is the text's measured height; width is the sum built up above.
        setMeasuredDimension(mViewSpace * 2 + widthSum, childHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        // Children are placed left to right from 0, all aligned to the top, using only their
        // measured sizes. Positions are relative to this view, so the l, t, r and b bounds are not
        // needed.
        int left = 0;

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            childView.layout(left, 0, left + childWidth, childHeight);
            left += childWidth;
            // No gap follows the last child, which matches the two gaps counted in onMeasure.
            if (i != (childCount - 1))
                left += mViewSpace;
        }
    }

    /**
     * Set the number without notifying the listener.
     *
     * @param number the new number
     */
    public void setNumber(int number) {
        // The value is stored as given, without checks against 2000 or maxNumber; only the text
        // and the icons are refreshed.
        this.number = number;
        numberChanged(false);
    }

    public int getNumber() {
        return number;
    }

    public void setMaxNumber(int number) {
        // Icons are not refreshed here; they change on the next numberChanged call.
        this.maxNumber = number;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    private void numberChanged() {
        numberChanged(true);
    }

    private void numberChanged(boolean isTriggerChanged) {
        // Formats in the default locale with at least two fraction digits behind the ¥ sign. For
        // example, 2500 becomes ¥2,500.00 in a locale that groups with commas.
        NumberFormat nbf = NumberFormat.getInstance();
        nbf.setMinimumFractionDigits(2);
        String strNum = nbf.format(number);
        mNumberTextView.setText("¥"+strNum);

        // Only the tap handlers reach here with true and a listener that may be set; setNumber
        // passes false.
        if (mOnNumberChangeListener != null && isTriggerChanged) {
            mOnNumberChangeListener.onNumberChange(number);
        }
        // There are three icon states. At or below 2000 the minus shows sxh_nojian; between the
        // stops both buttons show their normal icons; at or above maxNumber the plus shows
        // sxh_nojia. With maxNumber 2000 the first branch wins, so the plus keeps sxh_jia.
        if (number <= 2000) {

            mMinusImageButton.setImageResource(R.mipmap.sxh_nojian);
            mAddImageButton.setImageResource(R.mipmap.sxh_jia);
        } else if (number < maxNumber) {
            mMinusImageButton.setImageResource(R.mipmap.sxh_jian);

            mAddImageButton.setImageResource(R.mipmap.sxh_jia);

        } else {
            mAddImageButton.setImageResource(R.mipmap.sxh_nojia);

            mMinusImageButton.setImageResource(R.mipmap.sxh_jian);
        }
    }

    public void setOnNumberChangeListener(OnNumberChangeListener listener) {
        mOnNumberChangeListener = listener;
    }

    /**
     * Receives the new amount after each step made by the buttons.
     */
    public interface OnNumberChangeListener {
        void onNumberChange(int number);
    }


}
