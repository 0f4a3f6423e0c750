/*
 * Single-method hook that is handed a SwipeMenu through create to build or adjust it.
 */
package com.design.ridemicrocredit4.Views.swipeRefresh;

// --------------------------------------------------
// Class SwipeMenuCreator
// --------------------------------------------------
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
