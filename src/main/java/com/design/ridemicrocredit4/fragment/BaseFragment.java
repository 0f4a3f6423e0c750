/*
 * Tracks which nested child fragment is actually in front of the user and fires
 * onUserVisible/onUserInvisible down a tree of fragments. Each instance keeps its list of children
 * plus a bounded history of child indices (mChildTask): the last entry is the child in front, and
 * the one before it is the previously shown child. Home fragments, those attached directly to the
 * activity, learn their own visibility from onResume/onPause (checked against BaseActivity's shown
 * index) and from onFragmentVisible. They pass it to their top child through proxyVisible, which
 * recurses. The class also supplies shortcut navigation data, a custom toast, a loading dialog and
 * a list empty view, and sets up the immersion bar in onCreate.
 */
package com.design.ridemicrocredit4.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.design.ridemicrocredit4.Manager.ShortcutManager;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.Views.ProgressDialog;
import com.design.ridemicrocredit4.activity.BaseActivity;
import com.design.ridemicrocredit4.utils.CUtils;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment implements ShortcutManager.Shortcutable {

    private static final String TAG = "BaseFragment";
    /**
     * Children in index order; indices stored in mChildTask are positions in this list, so
     * replacing it through addChildFragments changes what older history entries point to.
     */
    private List<BaseFragment> mChildFragments = new ArrayList<>();
    /**
     * History of child indices, newest last; saved and restored across recreation by
     * onSaveInstanceState and onCreate.
     */
    private List<Integer> mChildTask = new ArrayList<>();

    private ShortcutManager mShortcutManager;

    /**
     * Becomes true on the first onResume, or for a home fragment on a first
     * onFragmentVisible(true); until then proxyVisible does nothing, so a child is not reported
     * visible before it has been resumed.
     */
    private boolean mDelayShown = false;
    /**
     * Multiplier bounding the history length against the child count, see putChildTask.
     */
    private static final int MAX_TIMES = 2;
    public ImmersionBar mImmersionBar;
    private ProgressDialog progress;


    //preserve children
    public final synchronized void addChildFragments(List<BaseFragment> fragmentList) {
        // Clearing first makes this a replacement rather than an append, so passing the same list
        // twice does not duplicate children.
        mChildFragments.clear();
        mChildFragments.addAll(fragmentList);
    }


    //getChildren
    private List<BaseFragment> getChildFragments() {
        return mChildFragments;
    }


    // put children's fragment childIndex
    private synchronized void putChildTask(Integer task) {
        // Drops the oldest entry once the history exceeds twice the child count, so it tops out at
        // 2n+1 entries: with 3 children, a 7-entry list loses its first entry and regains a
        // seventh. With no children any non-empty list is trimmed, leaving only the new entry.
        if (mChildTask.size() > mChildFragments.size() * MAX_TIMES) {
            mChildTask.remove(0);
        }
        mChildTask.add(task);
    }


    public final List<Integer> getChildTask() {
        return mChildTask;
    }


    /**
     * Returns the entry of mChildTask at the given index, or -1 if out of range.
     */
    private Integer getChildTaskByIndex(Integer index) {
        // -1 is the "no such child" marker that every caller checks before indexing
        // mChildFragments.
        return (index >= 0 && mChildTask.size() > index) ? mChildTask.get(index) : -1;
    }


    private Integer getTopChildTask() {
        // Newest entry, the child currently in front.
        return getChildTaskByIndex(mChildTask.size() - 1);
    }


    private Integer getLastChildTask() {
        // Second-newest entry, the previously shown child; -1 when fewer than two entries exist.
        return getChildTaskByIndex(mChildTask.size() - 2);
    }


    private boolean isHomeFragment() {

        // A fragment with no parent fragment is attached directly to the activity and is treated
        // as a tab-level home fragment.
        return getParentFragment() == null;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {

            // Re-applies the hidden state saved in onSaveInstanceState; commitAllowingStateLoss
            // does not throw if the activity state has already been saved.
            if (savedInstanceState.getBoolean("isHidden")) {

                getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
            }

            if (savedInstanceState.containsKey("mDelayShown")) {

                mDelayShown = savedInstanceState.getBoolean("mDelayShown");
            }

            // Restored indices are appended to the list, which is still empty on a freshly created
            // instance.
            if (savedInstanceState.containsKey("mChildTask")) {

                mChildTask.addAll(savedInstanceState.getIntegerArrayList("mChildTask"));
            }

        }

        mShortcutManager = new ShortcutManager();
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("isHidden", isHidden());
        outState.putBoolean("mDelayShown", mDelayShown);
        // The cast holds because the field is only ever assigned an ArrayList.
        outState.putIntegerArrayList("mChildTask", (ArrayList) mChildTask);
    }


    @Override
    public void onResume() {
        super.onResume();
        // A home fragment counts as visible on resume only when it is the fragment the
        // BaseActivity currently shows; -1 means nothing is shown.
        if (isHomeFragment()) {
            mDelayShown = true;
            if (getActivity() instanceof BaseActivity) {
                List<BaseFragment> fragments = ((BaseActivity) getActivity()).getChildFragments();
                int currentShownIndex = ((BaseActivity) getActivity()).getCurrentFragmentShownIndex();

                if (currentShownIndex != -1 && fragments.get(currentShownIndex) == this) {

                    onUserVisible();
                }
            }

        } else if (!mDelayShown) {

            // Nested fragments handle only their first resume here; later visibility changes
            // arrive from the parent through proxyVisible. The parent must be a BaseFragment, or
            // the cast fails.
            mDelayShown = true;
            BaseFragment parentFragment = (BaseFragment) getParentFragment();
            Integer topTask = parentFragment.getTopChildTask();
            if (topTask != -1) {

                BaseFragment parentTopChild = parentFragment.getChildFragments().get(topTask);

                BaseFragment grandparentFragment = (BaseFragment) parentFragment.getParentFragment();

                // With a grandparent, this reports visible only when it is its parent's top child
                // and the parent is the grandparent's top child; for example, parent history [1,0]
                // and grandparent history [2] require this to be the parent's child 0 and the
                // parent to be the grandparent's child 2.
                if (grandparentFragment != null) {
                    Integer topChildTask = grandparentFragment.getTopChildTask();
                    if (topChildTask != -1) {

                        BaseFragment grandparentTopChild = grandparentFragment.getChildFragments().get(topChildTask);
                        if (this == parentTopChild && grandparentTopChild == parentFragment) {

                            onUserVisible();
                        }
                    }
                } else {
                    // When the parent is a home fragment, only a leaf that is the parent's top
                    // child reports visible here; a child with its own children is skipped.
                    if (this == parentTopChild && getChildFragments().size() == 0) {

                        onUserVisible();
                    }
                }
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        // Only home fragments react to pause; nested ones are hidden by the cascade in
        // onUserInvisible.
        if (isHomeFragment()) {
            if (getActivity() instanceof BaseActivity) {
                List<BaseFragment> fragments = ((BaseActivity) getActivity()).getChildFragments();
                int currentShownIndex = ((BaseActivity) getActivity()).getCurrentFragmentShownIndex();
                if (currentShownIndex != -1 && fragments.get(currentShownIndex) == this) {

                    onUserInvisible();
                }
            }
        }
    }


    public void onFragmentVisible(boolean isVisible) {
        if (isHomeFragment()) {

            if (isVisible) {

                // For a home fragment shown before its first resume, this only sets mDelayShown;
                // the visible callback then comes from onResume.
                if (!mDelayShown) {

                    mDelayShown = true;
                } else {
                    proxyVisible();
                }
            } else {
                onUserInvisible();
            }
        }
    }


    //switch Fragment立马显示的方法
    public final void doCurrentSwitch() {
        // Works on the last two history entries: the previous child is hidden, and the newest is
        // shown only when at least two entries exist, so a single-entry history shows nothing
        // here.
        List<BaseFragment> fragments = getChildFragments();  //得到当前fragment所有的子fragment

        if (getLastChildTask() != -1) {      //上一个子fragment的下标，根据mChildTask

            BaseFragment fragment = fragments.get(getLastChildTask());  //上一个子fragment
            fragment.onUserInvisible();     //现在马上将他设置为不可见
        }

        if (mChildTask.size() > 1) {

            //将当前的子fragment马上设置为可见
            BaseFragment fragment = fragments.get(getTopChildTask());
            fragment.proxyVisible();
        }
    }


    //判断状态从而设置onUserVisible
    private void proxyVisible() {
        // Keeps visibility callbacks away from a fragment that has not yet resumed.
        if (mDelayShown) {
            onUserVisible();
        }
    }


    protected void onUserVisible() {

        // Hides the previous child before showing the top one; when both indices are equal, as
        // after onUserInvisible appends the top index again, nothing is hidden.
        int top = getTopChildTask();  //mChildTask最后一个子控件的下标
        int last = getLastChildTask();
        if (last != top && last != -1) {        //上一个子Fragment不为-1而且不等于当前子Fragment的下标
            BaseFragment childFragment = mChildFragments.get(last);
            childFragment.onUserInvisible();  //将上一个fragment设置为不可见状态
        }
        Log.d(TAG, "onUserVisible: " + getClass().getSimpleName());

        // Visibility flows downward: the top child's proxyVisible calls its own onUserVisible,
        // which repeats this step for its children.
        if (top != -1) {       //最后一个子fragment
            BaseFragment childFragment = mChildFragments.get(top);
            childFragment.proxyVisible();    //将子fragment设置为可显示状态
        }

    }


    protected void onUserInvisible() {
        //获得最后一个子Fragment的下标，如果存在子Fragment的话就调用它的设置不可见的逻辑
        int top = getTopChildTask();
        // Hides the top child recursively, then appends its index again. Example: history [0,2]
        // becomes [0,2,2], so the next onUserVisible sees last == top == 2 and re-shows child 2
        // without hiding it first.
        if (top != -1) {
            BaseFragment childFragment = mChildFragments.get(top);
            childFragment.onUserInvisible();   //最后一个子Fragment不可见
            putChildTask(getTopChildTask());   // 切换tab的位置
        }
        Log.d(TAG, "onUserInvisible: " + getClass().getSimpleName());
    }


    public void onRefreshTime(int time) {
    }


    @Override
    public boolean shortcut(Integer next) {
        // True when next is below the child count, meaning a child exists at that position.
        return getChildFragments().size() > next;
    }

    @Override
    public ShortcutManager getShortcutManager() {
        return mShortcutManager;
    }

    @Override
    public Integer[] getParentTask() {

        // Takes the task from the ShortcutManager of whatever hosts this fragment: the activity
        // for a home fragment, the parent fragment otherwise. Returns an empty array when the host
        // is not Shortcutable.
        if (isHomeFragment()) {    // tab fragment
            FragmentActivity activity = getActivity();
            if (activity instanceof ShortcutManager.Shortcutable) {
                ShortcutManager.Shortcutable shortcutable = (ShortcutManager.Shortcutable) activity;
                return shortcutable.getShortcutManager().getTask();
            }
        } else {   // non-tab fragment
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof ShortcutManager.Shortcutable) {
                ShortcutManager.Shortcutable shortcutable = (ShortcutManager.Shortcutable) parentFragment;
                return shortcutable.getShortcutManager().getTask();
            }
        }
        return new Integer[0];
    }

    private BaseFragment findTopFragment(BaseFragment fragment) {
        if (!fragment.isHomeFragment()) {
            BaseFragment parentFragment = (BaseFragment) getParentFragment();
            if (parentFragment.isHomeFragment()) {
                return parentFragment;
            }
            findTopFragment(parentFragment);
        }
        return fragment;
    }

    /**
     * 通过路径数据代码来进入指定界面
     *
     * @param target
     */
    @Deprecated
    private void intoTarget(Integer... target) {
        getShortcutManager().intoTarget(this, target);
    }


    //显示自定义Toast
    protected void showCustomToast(final String msg) {
        //如果字符串是空的就什么都不用干了
        if (getActivity() != null && CUtils.checkIsNotNull(msg)) {
            // Posted to the UI thread so callers on background threads can use it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //填充我们的自定义view，为什么给null呢？因为我们这个view不需要依赖父节点所以布局文件的layout属性可以不用，就设置null
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.toast_view, null);
                    TextView textView = (TextView) view.findViewById(R.id.content);
                    textView.setText(msg);
                    Toast toast = new Toast(getActivity());
                    // Bottom-centred, lifted 300 pixels from the bottom edge.
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 300);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(view);
                    toast.show();
                }
            });
        }
    }


    protected void showLoadingDialog(String s, Context context) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(context);
        builder.setBackgroundDim(true);

        builder.setMessage(s);

        builder.setCancelable(true);

        // Only the latest dialog is held in progress, and that is the one dismissLoadingDialog
        // closes.
        progress = builder.create();

        progress.show();
    }


    protected void dismissLoadingDialog() {
        // Does nothing when no dialog was created or it is already closed.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    protected void setEmptyView(@NonNull ListView listView, final String s) {


        View empty_view;
        empty_view = LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, null);

        empty_view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        TextView empty_content = (TextView) empty_view.findViewById(R.id.empty_content);

        // Without a non-empty message the layout's own text stays.
        if (s != null && !TextUtils.isEmpty(s)) {
            empty_content.setText(s);
        }


        // Setting even a null listener makes the view clickable, so taps on the empty view are
        // consumed instead of reaching the views beneath it.
        empty_view.setOnClickListener(null);

        // ListView switches between itself and this view according to whether the adapter is
        // empty. The view must also be in the hierarchy, so it is added to the list's parent,
        // which must be a ViewGroup; each call adds another view.
        listView.setEmptyView(empty_view);

        ((ViewGroup) listView.getParent()).addView(empty_view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the immersion bar set up in onCreate.
        mImmersionBar.with(this).destroy();
    }
}
