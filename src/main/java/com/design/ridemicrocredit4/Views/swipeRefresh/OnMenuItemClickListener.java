/*
 * Callback that receives a position, the SwipeMenu and an index.
 */
package com.design.ridemicrocredit4.Views.swipeRefresh;

/**
 * @Description 选中事件
 */
public interface OnMenuItemClickListener {

    void onMenuItemClick(int position, SwipeMenu menu, int index);
}
