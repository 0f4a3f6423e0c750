/*
 * Base class for screens. onCreate builds the ImmersionBar that subclasses restyle, stores the
 * display size in pixels in screenWidth and screenHeight, and creates a ShortcutManager; onDestroy
 * releases the bar. Subclasses must call super.onCreate before they use mImmersionBar or the
 * screen size. It also provides one loading dialog shared by show and dismiss through the progress
 * field, a bottom toast, empty-list placeholders, and the child fragment list that the shortcut
 * check counts. Permission results are passed on to every fragment in the support fragment
 * manager.
 */
package com.design.ridemicrocredit4.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.design.ridemicrocredit4.Manager.ShortcutManager;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.Views.ProgressDialog;
import com.design.ridemicrocredit4.fragment.BaseFragment;
import com.design.ridemicrocredit4.utils.CUtils;
import com.design.ridemicrocredit4.utils.DisplayUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有Activity的基类
 */
public class BaseActivity extends AppCompatActivity implements ShortcutManager.Shortcutable {

    /**
     * Made while the activity is constructed on the main thread, so posted work runs on the UI
     * thread.
     */
    protected Handler handler = new Handler();
    /**
     * screenWidth and screenHeight stay 0 until initScreenWidthHeight runs in onCreate.
     */
    protected int screenWidth = 0;
    protected int screenHeight = 0;
    /**
     * Only the latest dialog is kept. Calling showLoadingDialog twice replaces this reference, so
     * dismissLoadingDialog can then close only the second dialog.
     */
    private ProgressDialog progress;
    /**
     * -1 means no index has been set yet.
     */
    private int currentFragmentShownIndex = -1;
    private List<BaseFragment> mChildFragments = new ArrayList<>();

    private ShortcutManager mShortcutManager;//回退快捷操作管理

    //当前正在显示的Fragment索引
    public void setCurrentFragmentShownIndex(int currentFragmentShownIndex) {
        this.currentFragmentShownIndex = currentFragmentShownIndex;
    }

    public int getCurrentFragmentShownIndex() {
        return currentFragmentShownIndex;
    }

    //子Fragment信息保存
    public List<BaseFragment> getChildFragments() {
        return mChildFragments;
    }

    public void putChildFragments(List<BaseFragment> childFragments) {
        // The copy is taken first so that passing the list from getChildFragments itself is not
        // emptied by clear before addAll reads it.
        List<BaseFragment> copy = new ArrayList<>(childFragments);
        this.mChildFragments.clear();
        this.mChildFragments.addAll(copy);
    }

    /**
     * 使用沉浸式---------------------------------------------------------------
     */
    public ImmersionBar mImmersionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 在BaseActivity里初始化
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();   //所有子类都将继承这些相同的属性
        // Runs before any subclass onCreate body, so subclasses can size views from screenWidth
        // and screenHeight.
        initScreenWidthHeight();
        mShortcutManager = new ShortcutManager();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        DisplayUtil.getScreenHeight(getApplicationContext());


    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * 创建进度条
     *
     * @param msg
     */
    protected void showLoadingDialog(String msg) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.setBackgroundDim(true);
        builder.setMessage(msg);
        builder.setCancelable(true);
        // Each call builds a new, cancelable dialog with a dimmed background and overwrites
        // progress.
        progress = builder.create();
        progress.show();
    }

    /**
     * 取消进度条
     */
    protected void dismissLoadingDialog() {
        // Skips the call when no dialog exists, when it is already hidden or when the activity is
        // finishing, so the dismiss is not attempted on a window that may be going away.
        if ((progress != null) && (progress.isShowing()) && (!super.isFinishing())) {
            progress.dismiss();
        }
    }

    public void showCustomToast(final String msg) {
        if (!CUtils.checkIsNotNull(msg)) {
            return;
        }
        // Posting to the UI thread lets network callbacks and other background code call this
        // method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = LayoutInflater.from(BaseActivity.this).inflate(R.layout.toast_view,
                        null);
                TextView text = (TextView) view.findViewById(R.id.content);
                text.setText(msg);

                Toast toast = new Toast(BaseActivity.this);
                //toast的位置设置在竖直靠下的位置
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 300);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(view);
                toast.show();
            }
        });
    }

    /**
     * Passes the answer to a request the activity made on to its fragments (the support library
     * hands only a fragment's own requests to it).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean shortcut(Integer next) {
        //是否有上一步退出操作
        if (mChildFragments.size() > next)
            return true;
        return false;
    }

    @Override
    public ShortcutManager getShortcutManager() {
        return mShortcutManager;
    }

    @Override
    public Integer[] getParentTask() {
        // An empty array means this screen declares no parent task to ShortcutManager.
        return new Integer[0];
    }

    private void initScreenWidthHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display's metrics in pixels once, during onCreate.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * 在BaseActivity里销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with ImmersionBar.with(this) in onCreate to release the bar that was bound to this
        // activity.
        if (mImmersionBar != null)
            mImmersionBar.destroy();  //在BaseActivity里销毁

    }


    /**
     * Inflates a placeholder and registers it with setEmptyView, so the list shows it only while
     * its adapter is empty. It also adds the placeholder to the list's parent, which must be a
     * ViewGroup; each call adds one more placeholder.
     */
    protected View setEmptyView(@NonNull ListView mListView, String content) {
        View empty_view = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
        empty_view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView empty_content = (TextView) empty_view.findViewById(R.id.empty_content);
        ImageView empty_icon = (ImageView) empty_view.findViewById(R.id.empty_icon);
        empty_icon.setImageResource(R.mipmap.empty_icon);
        // A null or empty content keeps the layout's own text.
        if (content != null && !TextUtils.isEmpty(content)) {
            empty_content.setText(content);
        }
        // setOnClickListener marks the view clickable even when passed null, so taps on the
        // placeholder are consumed instead of reaching the views under it.
        empty_view.setOnClickListener(null);
        mListView.setEmptyView(empty_view);
        ((ViewGroup) mListView.getParent()).addView(empty_view);
        return empty_view;
    }


    /**
     * Works like setEmptyView but shows the no-network icon and returns nothing.
     */
    protected void setNoNetView(@NonNull ListView mListView, String content) {
        View empty_view = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
        empty_view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView empty_content = (TextView) empty_view.findViewById(R.id.empty_content);
        ImageView empty_icon = (ImageView) empty_view.findViewById(R.id.empty_icon);
        empty_icon.setImageResource(R.mipmap.nonet);
        if (content != null && !TextUtils.isEmpty(content)) {
            empty_content.setText(content);
        }
        empty_view.setOnClickListener(null);
        mListView.setEmptyView(empty_view);
        ((ViewGroup) mListView.getParent()).addView(empty_view);

    }
}
