/*
 * Robolectric tests for the app's custom views on a plain Activity. They cover the JiaJian
 * stepper's steps of 500 and its bounds, and CardInputEditText regrouping digits into blocks of
 * four. They also cover PullToRefreshListView's pull-down and pull-up triggers and its lock while
 * a refresh runs, and CommonDialog's button handling. Gestures come from drag, which sends one
 * down, ten evenly spaced moves and one up.
 */
package com.design.ridemicrocredit4.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.Views.swipeRefresh.PullToRefreshBase;
import com.design.ridemicrocredit4.Views.swipeRefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * JUnit creates a new ViewsTest for each test, so every test gets its own bare Activity and
     * views never share a parent.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void jiaJianStepsBy500BetweenFloorAndMaxAndReportsEachChange() {
        JiaJian jiaJian = new JiaJian(activity);
        // Child 0 is minus and child 2 is plus. A plus at 2000 leaves the number at 2000.
        jiaJian.getChildAt(2).performClick(); // plus at the default maximum of 2000
        assertEquals(2000, jiaJian.getNumber());
        final List<Integer> changes = new ArrayList<>();
        // The listener is set after the first click, so only the changes from the clicks below are
        // recorded.
        jiaJian.setOnNumberChangeListener(new JiaJian.OnNumberChangeListener() {
            @Override
            public void onNumberChange(int number) {
                changes.add(number);
            }
        });
        jiaJian.setMaxNumber(3000);
        // setNumber(2000) adds nothing to changes, so the list begins with the first plus.
        jiaJian.setNumber(2000);
        // Trace: minus at the 2000 floor stays at 2000 with no report. Plus gives 2500, then plus
        // gives 3000. Plus at the 3000 maximum stays with no report, and minus gives 2500. So
        // changes are 2500, 3000, 2500.
        jiaJian.getChildAt(0).performClick(); // minus at the 2000 floor
        jiaJian.getChildAt(2).performClick();
        jiaJian.getChildAt(2).performClick();
        jiaJian.getChildAt(2).performClick(); // plus at the maximum
        jiaJian.getChildAt(0).performClick();
        assertEquals(2500, jiaJian.getNumber());
        assertEquals(java.util.Arrays.asList(2500, 3000, 2500), changes);
    }

    @Test
    public void cardInputRegroupsWhenLeadingDigitsAreDeletedOrTypedOver() {
        CardInputEditText edit = new CardInputEditText(activity);
        // Four groups of four digits. Deleting the first group leaves 0202 1234 5678, still
        // grouped, with the cursor at the start.
        edit.setText("6222 0202 1234 5678");
        edit.getText().delete(0, 4);
        assertEquals("0202 1234 5678", edit.getText().toString());
        assertEquals(0, edit.getSelectionStart());
        // Replacing 0202 with 9 leaves the digits 912345678, regrouped as 9123 4567 8. The cursor
        // stays just after the typed 9, at index 1.
        edit.getText().replace(0, 4, "9");
        assertEquals("9123 4567 8", edit.getText().toString());
        assertEquals(1, edit.getSelectionStart());
    }

    @Test
    public void listViewRefreshesOnPullDownLoadsOnPullUpAndAcceptsNoSecondRunUntilComplete() {
        final PullToRefreshListView view = new PullToRefreshListView(activity);
        activity.setContentView(view);
        final List<String> calls = new ArrayList<>();
        // Turns on pull-up loading, which the later upward drag relies on.
        view.setPullLoadEnabled(true);
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });

        // Two refresh requests in a row. After idling, only one down is recorded, because the
        // second arrives while the first is running.
        view.doPullRefreshing(true, 0);
        view.doPullRefreshing(true, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Moving the finger from y 400 to 0 is a pull-up. It is ignored because the refresh is
        // still running.
        drag(view, 400, 0); // ignored while the refresh runs
        assertEquals(java.util.Arrays.asList("down"), calls);

        // Completing the refresh unlocks the view, so the same drag now records up.
        view.onRefreshComplete();
        drag(view, 400, 0);
        // After that load completes, a drag of only 10 px (400 to 390) stays below the distance
        // that starts a load, so calls end at down, up.
        view.onRefreshComplete();
        drag(view, 400, 390); // too short to start a load
        assertEquals(java.util.Arrays.asList("down", "up"), calls);
    }

    @Test
    public void commonDialogDismissesAndCallsTheTappedButtonsListener() {
        final List<Integer> which = new ArrayList<>();
        DialogInterface.OnClickListener record = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int w) {
                which.add(w);
            }
        };
        Dialog dialog = new CommonDialog.Builder(activity).setMessage(R.string.tips)
                .setPositiveButton("确认", record).setNegativeButton("取消", record).create();
        dialog.show();
        // The negative tap must both dismiss the dialog and report BUTTON_NEGATIVE exactly once.
        // Since no title was set, the title view must not be visible.
        dialog.findViewById(R.id.dialog_negative).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(java.util.Arrays.asList(DialogInterface.BUTTON_NEGATIVE), which);
        assertTrue(dialog.findViewById(R.id.dialog_title).getVisibility() != android.view.View.VISIBLE);
    }

    private static void drag(PullToRefreshListView view, float fromY, float toY) {
        // All events share the current uptime as their down time. Event times are 1 ms apart: down
        // at t, moves at t+1 to t+10, up at t+11.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Moves land at even tenths of the distance; for 400 to 0 that is 360, 320 and so on
            // down to 0, ending exactly at toY.
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 10, toY, 0));
    }
}
