/*
 * Fading title bar made of a background, a left icon, a title, a right icon and a bottom divider,
 * all inflated from one layout and all driven by one setAlpha call. Callers first use the three
 * configure methods to record, for each item, whether it shows, its normal resource, its resource
 * at alpha zero and its click listener. setAlpha then reads those records on every call. At alpha
 * exactly zero, an item flagged for it swaps to its alternate resource at full opacity, so it
 * stays visible while the bar background is fully transparent.
 */
package com.design.ridemicrocredit4.Views;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.design.ridemicrocredit4.R;

/**
 * 随alpha值变化显示的浮动标题栏.
 */
public class FloatingActionBarView extends RelativeLayout {

    /** 背景. */
    private RelativeLayout mBackground;

    /** 左侧icon. */
    private ImageView mLeftIcon;

    /** 左侧icon的配置项. */
    private SubViewConfiguration mLeftIconConfiguration;

    /** 展示的文字内容. */
    private TextView mTitle;

    /** 展示的文字的配置项. */
    private SubViewConfiguration mTitleConfiguration;

    /** 右侧的icon. */
    private ImageView mRightIcon;

    /** 右侧icon的配置项. */
    private SubViewConfiguration mRightIconConfiguration;

    /** 背景底部的分割线. */
    private View mBottomLine;

    public FloatingActionBarView(Context context) {
        this(context, null);
    }

    public FloatingActionBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor path ends here, because the two shorter constructors delegate to this
        // one.
        init();
    }

    /**
     * 初始化.
     */
    private void init() {
        // Inflating into this view itself makes the layout's children descendants of the bar, so
        // bindViews can find them; binding before inflating would leave every field null.
        inflate(getContext(), R.layout.view_floating_action_bar, this);

        bindViews();

        // The configuration objects must exist before any configure or setAlpha call, because
        // those methods read and write them without null checks.
        setDefaultConfigurations();
    }

    /**
     * 绑定各个子View.
     */
    private void bindViews() {

        mBackground = (RelativeLayout) findViewById(R.id.rl_background);

        mLeftIcon = (ImageView) findViewById(R.id.iv_left_icon);

        mTitle = (TextView) findViewById(R.id.tv_title);

        mRightIcon = (ImageView) findViewById(R.id.iv_right_icon);

        mBottomLine = findViewById(R.id.v_bottom_line);
    }

    /**
     * 设置默认的配置项.
     */
    private void setDefaultConfigurations() {
        mLeftIconConfiguration = createDefaultConfiguration();

        mTitleConfiguration = createDefaultConfiguration();

        mRightIconConfiguration = createDefaultConfiguration();
    }

    /**
     * 创建默认的配置项.
     * @return 默认配置项
     */
    @NonNull
    private SubViewConfiguration createDefaultConfiguration() {
        // Each call returns a new object, so the three items never share state. With show false,
        // setAlpha skips the item until a configure method enables it.
        SubViewConfiguration result = new SubViewConfiguration();
        // Views在默认状态下是全部不显示
        result.show = false;
        result.showWhenAlphaZero = false;
        // -1 marks that no resource has been chosen yet; only the configure methods replace these
        // values.
        result.resId = -1;
        result.alphaZeroResId = -1;

        return result;
    }

    /**
     * 公布给外部的配置左侧View的方法.
     * @param show 是否要显示
     * @param showWhenAlphaZero 是否要在alpha=0时显示
     * @param iconResId 图标的资源ID
     * @param alphaZeroIconResId alpha=0时的状态下的图标资源
     * @param onClickListener 点击监听器
     */
    public void configureLeftIcon(boolean show, boolean showWhenAlphaZero, @DrawableRes int iconResId,
                                  @DrawableRes int alphaZeroIconResId, @Nullable OnClickListener onClickListener) {
        mLeftIconConfiguration.show = show;
        // Visibility is set only here and never by setAlpha, so show false hides the icon with
        // GONE and setAlpha then leaves it alone.
        mLeftIcon.setVisibility(show ? VISIBLE : GONE);

        mLeftIconConfiguration.showWhenAlphaZero = showWhenAlphaZero;
        mLeftIconConfiguration.resId = iconResId;
        mLeftIconConfiguration.alphaZeroResId = alphaZeroIconResId;

        // Passing null removes a listener set by an earlier call.
        mLeftIcon.setOnClickListener(onClickListener);
    }

    /**
     * 公布给外部的配置title的方法.
     * @param show 是否要显示
     * @param showWhenAlphaZero 是否要在alpha=0时显示
     * @param titleResId 展示的文字的资源ID
     * @param alphaZeroTitleResId alpha=0时的状态下的展示文字的资源ID
     * @param onClickListener 点击监听器
     */
    public void configureTitle(boolean show, boolean showWhenAlphaZero, @StringRes int titleResId,
                               @StringRes int alphaZeroTitleResId, @Nullable View.OnClickListener onClickListener) {
        mTitleConfiguration.show = show;
        // This follows the same scheme as the icons, except that the two IDs are string resources
        // that are later passed to setText.
        mTitle.setVisibility(show ? VISIBLE : GONE);

        mTitleConfiguration.showWhenAlphaZero = showWhenAlphaZero;

        mTitleConfiguration.resId = titleResId;
        mTitleConfiguration.alphaZeroResId = alphaZeroTitleResId;

        mTitle.setOnClickListener(onClickListener);
    }

    /**
     * 公布给外部的对于右侧View的配置方法.
     * @param show 是否要显示
     * @param showWhenAlphaZero 是否要在alpha=0时显示
     * @param iconResId 图标的资源ID
     * @param alphaZeroIconResId alpha=0时的状态下的图标资源
     * @param onClickListener 点击监听器
     */
    public void configureRightIcon(boolean show, boolean showWhenAlphaZero, @DrawableRes int iconResId,
                                   @DrawableRes int alphaZeroIconResId, @Nullable View.OnClickListener onClickListener) {
        mRightIconConfiguration.show = show;
        mRightIcon.setVisibility(show ? VISIBLE : GONE);

        mRightIconConfiguration.showWhenAlphaZero = showWhenAlphaZero;
        mRightIconConfiguration.resId = iconResId;
        mRightIconConfiguration.alphaZeroResId = alphaZeroIconResId;

        mRightIcon.setOnClickListener(onClickListener);
    }

    /**
     * Overrides View.setAlpha without calling super, so the bar's own alpha is not changed and the
     * fade is applied piece by piece to the background colour, each configured item and the
     * divider. For example, alpha 0.5 gives a white background with alpha byte (int)(255*0.5) =
     * 127.
     */
    @Override
    public void setAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        // 背景的alpha进行设置
        mBackground.setBackgroundColor(Color.argb((int) (0xFF * alpha), 0xFF, 0xFF, 0xFF));

        // 左侧View的alpha设置
        setIconAlpha(alpha, mLeftIcon, mLeftIconConfiguration);

        // 展示的文字的alpha设置
        setTitleAlpha(alpha);

        // 右侧的View的alpha设置
        setIconAlpha(alpha, mRightIcon, mRightIconConfiguration);

        // The divider fades through plain view alpha and has no alpha-zero variant.
        mBottomLine.setAlpha(alpha);
    }

    /**
     * 设置展示的icon的alpha值.
     * @param alpha alpha值
     * @param imageView imageView
     * @param configuration 配置项
     */
    private void setIconAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha, @NonNull ImageView imageView,
                              @NonNull SubViewConfiguration configuration) {
        // 只有在show为true的时候才进行操作
        if (configuration.show) {
            // Only an exact 0 takes this branch; 0.001 still uses resId at near-zero opacity.
            // Example: with showWhenAlphaZero true, alpha 0 shows alphaZeroResId fully opaque,
            // while alpha 0.3 shows resId at 30%.
            if ((Float.compare(alpha, 0) == 0) && configuration.showWhenAlphaZero) {
                // alpha值为0，并且当alpha为0时要显示的情况
                imageView.setImageResource(configuration.alphaZeroResId);

                // Full opacity keeps the alternate image visible while the background and the
                // other items are transparent.
                imageView.setAlpha(1.0f);
            } else {
                // 非alpha值为0，或当alpha值为0时，不显示的情况
                imageView.setImageResource(configuration.resId);

                // The resource is set again on every call, so moving away from alpha zero restores
                // the normal image.
                imageView.setAlpha(alpha);
            }
        }
    }

    /**
     * 设置展示的文字的alpha值.
     * @param alpha alpha值
     */
    private void setTitleAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        // Mirrors setIconAlpha for the TextView, swapping between the two string resources instead
        // of drawables.
        if (mTitleConfiguration.show) {
            if ((Float.compare(alpha, 0) == 0) && mTitleConfiguration.showWhenAlphaZero) {
                // Alpha为0，并且应该在alpha为0时展示
                mTitle.setText(mTitleConfiguration.alphaZeroResId);
                mTitle.setAlpha(1.0f);
            } else {
                // 展示
                mTitle.setText(mTitleConfiguration.resId);
                mTitle.setAlpha(alpha);
            }
        }
    }

    /**
     * 各个Item的配置信息.
     */
    private class SubViewConfiguration {

        /** 是否要显示. */
        boolean show;

        /** 是否要在alpha为0的时候显示. */
        boolean showWhenAlphaZero;

        /** 展示的资源ID. */
        int resId;

        /** Alpha为0时的展示的资源ID. */
        int alphaZeroResId;

    }

}
