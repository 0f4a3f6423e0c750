/*
 * Modal upgrade prompt for a given Version. It shows the version string and notice, and its
 * upgrade button opens the version's URL with an ACTION_VIEW intent from the supplied activity.
 * The constructor builds the dialog in a fixed order: window features, then content, view lookups,
 * listeners and texts. Back presses and outside taps cannot close it. The cancel button only
 * forwards to a SubClickListener registered by the caller, and for type 1 the cancel button is
 * hidden.
 */
package com.design.ridemicrocredit4.Views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.vo.Version;

/**
 * 新版本更新的dialog.
 */
 public class NewVersionDialog extends Dialog  {

    @NonNull
    private Version mNewVersionInfo;

    /** 最新版本号. */
    private TextView mLatestVersion;

    /** 新版本的大小. */
    private TextView mNewVersionSize;

    /** 新版本的描述信息. */
    private TextView mUpgradeContent;

    /** 取消按钮. */
    private TextView mCancel;

    /** 分割取消按钮和升级按钮的线. */
    private View mButtonsSplitLine;

    /** 立即升级的按钮. */
    private TextView mUpgradeRightNow;

     /**
      * Kept apart from the dialog context so that the upgrade intent is started from this
      * activity.
      */
     private Activity mCurrentRunningActivity;
    /**
     * The constructor for this dialog.
     * @param newVersionInfo 新版本信息
     */
    public NewVersionDialog(@NonNull Activity currentRunningActivity, @NonNull Version newVersionInfo) {
        super(currentRunningActivity,  R.style.dialog);
        mCurrentRunningActivity=currentRunningActivity;
        mNewVersionInfo = newVersionInfo;

        // Must come first, because requestWindowFeature has to be called before setContentView in
        // createView or Android throws.
        configureDialog();

        createView();

        // Lookups need the content that createView set; the listeners and texts then need these
        // fields.
        bindViews();

        setListeners();

        configureViews();
    }

    /**
     * 配置对话框.
     */
    private void configureDialog() {
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 不允许通过物理返回键关闭dialog
        setCancelable(false);

        // 不允许通过点击非dialog区域关闭dialog
        setCanceledOnTouchOutside(false);
    }

    /**
     * 创建Dialog的布局.
     */
    private void createView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_new_version, null);

        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        // Width is fixed at 80% of the screen width, so 1080 px gives 864 px; height wraps the
        // content.
        setContentView(rootView, new ViewGroup.LayoutParams((int) (displayMetrics.widthPixels * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 绑定组件.
     */
    private void bindViews() {
        mLatestVersion = (TextView) findViewById(R.id.latest_version);

        mNewVersionSize = (TextView) findViewById(R.id.new_version_size);

        mUpgradeContent = (TextView) findViewById(R.id.upgrade_content);

        mCancel = (TextView) findViewById(R.id.cancel);

        mButtonsSplitLine = findViewById(R.id.buttons_split_line);

        mUpgradeRightNow = (TextView) findViewById(R.id.upgrade_right_now);
    }

    /**
     * 设置事件监听.
     */
    private void setListeners() {


        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog is not dismissed here, and with no listener registered a tap does
                // nothing.
                if (subClickListener != null) {
                    subClickListener.OnCancelClickListener();
                }


            }
        });

        mUpgradeRightNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Hands the URL to whichever app handles ACTION_VIEW for it; the dialog stays
                // shown afterwards.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(mNewVersionInfo.getUrl());
                intent.setData(content_url);
                mCurrentRunningActivity.startActivity(intent);
            }
        });

    }

    /**
     * 配置各个事件组件的样式.
     */
    private void configureViews() {
        mLatestVersion.setText(getContext().getString(R.string.new_version_latest_version,
                mNewVersionInfo.getVersion()));

        // The size line is filled with a fixed literal, not with a value from the Version object.
        mNewVersionSize.setText(getContext().getString(R.string.new_version_new_version_size, "未知"));

        mUpgradeContent.setText(getContext().getString(R.string.new_version_upgrade_content,
                mNewVersionInfo.getNotice()));

        // type为1不允许取消.
        if (mNewVersionInfo.getType() == 1) {
            mCancel.setVisibility(View.GONE);
            mButtonsSplitLine.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches, so the result doesn't depend on the layout's
            // defaults.
            mCancel.setVisibility(View.VISIBLE);
            mButtonsSplitLine.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 回调
     */
    public interface SubClickListener{
        public void OnCancelClickListener();
    }
    private SubClickListener subClickListener;
    /*
     * 注册回调接口的方法，供外部调用
     */

    public void setsubClickListener(SubClickListener topicClickListener){
        // Replaces any earlier listener; null makes the cancel button do nothing.
        this.subClickListener =topicClickListener ;
    }

}
