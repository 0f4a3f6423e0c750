/*
 * State-driven label for a refresh header or footer: setState picks the text and the spinner
 * visibility, and onPull maps how far the layout is pulled to PULL_TO_REFRESH or
 * RELEASE_TO_REFRESH. getContentSize reports a fixed 60dp content height.
 */
package com.design.ridemicrocredit4.Views.swipeRefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.utils.DisplayUtil;

/**
 * The header or footer of a pull-to-refresh view: a text that follows the state, and a spinner
 * while refreshing.
 */
class LoadingLayout extends FrameLayout implements ILoadingLayout {
    private final TextView text;
    private final View progress;
    /**
     * String resource shown for every state without its own text, such as RESET and
     * PULL_TO_REFRESH.
     */
    private final int idleText;
    private final int contentSize;
    private State state = State.NONE;

    LoadingLayout(Context context, int idleText) {
        super(context);
        this.idleText = idleText;
        contentSize = DisplayUtil.dip2px(context, 60);
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_loading, this);
        text = (TextView) findViewById(R.id.pull_text);
        progress = findViewById(R.id.pull_progress);
        // Sets the idle text and hides the spinner from the start.
        setState(State.RESET);
    }

    @Override
    public void setState(State state) {
        this.state = state;
        progress.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
        switch (state) {
            case RELEASE_TO_REFRESH:
                text.setText(R.string.release_to_refresh);
                break;
            case REFRESHING:
                text.setText(R.string.refreshing);
                break;
            case NO_MORE_DATA:
                text.setText(R.string.no_more_data);
                break;
            default:
                text.setText(idleText);
                break;
        }
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public void onPull(float scaleOfLayout) {
        // Example: a scale of 0.6 gives PULL_TO_REFRESH and 1.0 or more gives RELEASE_TO_REFRESH;
        // setState runs only when the state actually changes.
        State next = scaleOfLayout >= 1 ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
        if (next != state) {
            setState(next);
        }
    }

    @Override
    public int getContentSize() {
        return contentSize;
    }
}
