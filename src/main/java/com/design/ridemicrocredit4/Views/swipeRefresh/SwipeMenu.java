package com.design.ridemicrocredit4.Views.swipeRefresh;

/**
 * The items a SwipeMenuCreator puts behind one list row; OnMenuItemClickListener reports the
 * index of the tapped item. Only named by those two interfaces, which nothing implements.
 */
public class SwipeMenu {
}
