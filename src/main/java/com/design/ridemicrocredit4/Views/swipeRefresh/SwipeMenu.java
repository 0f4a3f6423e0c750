package com.design.ridemicrocredit4.Views.swipeRefresh;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a SwipeMenuCreator puts behind one list row; OnMenuItemClickListener reports the
 * index of the tapped item.
 */
public class SwipeMenu {
    private final Context context;
    private final List<View> menuItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(View item) {
        menuItems.add(item);
    }

    public List<View> getMenuItems() {
        return menuItems;
    }

    public View getMenuItem(int index) {
        return menuItems.get(index);
    }
}
