/*
 * Extends TabHost so that each tab is backed by a support fragment placed in a container view.
 * setup must come first, storing the context, fragment manager and container id and registering
 * the host as its own tab listener. addTab then instantiates the fragment, adds it and records it
 * in two parallel lists. On each tab change onTabChanged forwards the event to the outside
 * listener, then swaps the visible fragment and tracks it in shownIndex.
 */
package com.design.ridemicrocredit4.Views;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import com.design.ridemicrocredit4.activity.BaseActivity;
import com.design.ridemicrocredit4.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * TabHost whose tabs are support fragments. All tab fragments are added at once and switched by
 * hide/show; the host activity learns the tab fragments and the shown index, and the tab that hides
 * and the one that shows get onFragmentVisible.
 */
public class AppTabHost extends TabHost implements TabHost.OnTabChangeListener {

    /**
     * fragments and tags are parallel to the tab order: index i holds tab i's fragment and tag.
     */
    private final List<BaseFragment> fragments = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();
    private Context context;
    private FragmentManager manager;
    private int containerId;
    /**
     * Stays -1 until the first fragment has been shown; afterwards it is the index of the visible
     * one.
     */
    private int shownIndex = -1;
    private OnTabChangeListener listener;

    public AppTabHost(Context context) {
        super(context);
    }

    public AppTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        setup();
        this.context = context;
        this.manager = manager;
        this.containerId = containerId;
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        listener = l;
    }

    public void addTab(TabSpec spec, Class<?> clss, Bundle args) {
        // The tab's own content is an empty zero-size view; what the user sees is the fragment in
        // containerId.
        spec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                View v = new View(context);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        });
        BaseFragment fragment = (BaseFragment) Fragment.instantiate(context, clss.getName(), args);
        fragments.add(fragment);
        tags.add(spec.getTag());
        FragmentTransaction ft = manager.beginTransaction().add(containerId, fragment, spec.getTag());
        // Only the first fragment starts visible, so the container never shows two at once.
        if (fragments.size() > 1) {
            ft.hide(fragment);
        }
        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        ft.commitAllowingStateLoss();
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).putChildFragments(fragments);
        }
        addTab(spec);
        // TabHost selects the first tab it gets; where it did not report that, report it here.
        if (shownIndex < 0) {
            onTabChanged(tags.get(getCurrentTab()));
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        if (listener != null) {
            listener.onTabChanged(tabId);
        }
        int index = getCurrentTab();
        // The listener may have moved to another tab already; that change did the switch.
        if (index < 0 || index >= tags.size() || !tags.get(index).equals(tabId) || index == shownIndex) {
            return;
        }
        // Example: tags [loan, mine] with shownIndex 0; selecting mine gives index 1, so loan is
        // hidden, mine is shown and shownIndex becomes 1. Selecting mine again returns early.
        BaseFragment old = shownIndex >= 0 ? fragments.get(shownIndex) : null;
        BaseFragment now = fragments.get(index);
        FragmentTransaction ft = manager.beginTransaction();
        if (old != null) {
            ft.hide(old);
        }
        ft.show(now).commitAllowingStateLoss();
        shownIndex = index;
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).setCurrentFragmentShownIndex(index);
        }
        // A fragment that has not resumed yet reports itself visible from onResume.
        if (old != null && old.isResumed()) {
            old.onFragmentVisible(false);
        }
        if (now.isResumed()) {
            now.onFragmentVisible(true);
        }
    }
}
