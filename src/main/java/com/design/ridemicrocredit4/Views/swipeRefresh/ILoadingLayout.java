package com.design.ridemicrocredit4.Views.swipeRefresh;

// --------------------------------------------------
// Class ILoadingLayout
// --------------------------------------------------
public interface ILoadingLayout {

	/**
	 * States of a pull-to-refresh layout. A pull goes through PULL_TO_REFRESH, then
	 * RELEASE_TO_REFRESH once it passes the refresh point, then REFRESHING after release.
	 */
	enum State {
		/**
		 * Initial
		 */
		NONE,
		/**
		 * When the UI is in a state which means that Swiping doesn't trigger Do nothing.
		 */
		RESET,

		/**
		 * When the Swiping View is pulled by the user, but has not been pulled far enough so that it initiates the refresh
		 * when released.
		 */
		PULL_TO_REFRESH,

		/**
		 * When the Swiping View is pulled by a touch event and has been pulled past the refresh point. If the touch ends
		 * (i.e. ACTION_UP) now, the refresh will be invoked.
		 */
		RELEASE_TO_REFRESH,

		/**
		 * When the Swiping View is currently in the middle of its "refreshing" state.
		 */
		REFRESHING,

        @Deprecated
        LOADING,

        NO_MORE_DATA
    }

    /**
     * Called to change the current state.
     *
     * @param state
     */
    void setState(State state);

    /**
     * get current state
     *
     * @return state
     */
    State getState();

    /**
     * Call onPull when the user is swiping
     *
     * @param scaleOfLayout
     *            0 to 1
     */
    void onPull(float scaleOfLayout);

    int getContentSize();

}
