/*
 * Robolectric tests of small utilities: a CountTimer driven by the main looper's clock,
 * DateUtils.formatDate1's date trimming, CrashHandler's writing of a crash file before passing the
 * exception on, and ShowToastUtils showing a toast from the main thread and from a worker.
 * Main-looper work only runs when the test idles the shadow looper, so each test idles at the
 * points where it checks results.
 */
package com.design.ridemicrocredit4.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.design.ridemicrocredit4.R;

import com.design.ridemicrocredit4.utils.counttimmer.CountTimer;
import com.design.ridemicrocredit4.utils.counttimmer.CountTimerCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void countTimerReportsTicksThenDone() {
        final List<Long> ticks = new ArrayList<>();
        final boolean[] done = {false};
        // A 3000 ms timer with a 1000 ms interval. Ticks are stored as whole seconds, so the first
        // report, 3000 ms left, becomes 3.
        new CountTimer(3000, 1000, new CountTimerCallBack() {
            @Override
            public void timerDoing(long millisUntilFinished) {
                ticks.add(millisUntilFinished / 1000);
            }

            @Override
            public void timerDone() {
                done[0] = true;
            }
        }).start();
        // idle() runs what is already due without moving the clock, so only the first tick has
        // happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Long.valueOf(3), ticks.get(0));
        // Four seconds is past the 3 s end. The tick count is only bounded below because how many
        // ticks fall in that time is not fixed by this test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(ticks.size() >= 2);
        assertTrue(done[0]);
    }

    @Test
    public void orderDatesShowTheDayAndUnknownTextStays() {
        // A date-time keeps only its date part. Text that is not a date, like "昨天", comes back
        // unchanged, and null gives "".
        assertEquals("2019-05-06", DateUtils.formatDate1("2019-05-06 13:45:10"));
        assertEquals("昨天", DateUtils.formatDate1("昨天"));
        assertEquals("", DateUtils.formatDate1(null));
    }

    @Test
    public void crashIsWrittenToAFileThenHandedToThePreviousHandler() throws Exception {
        final Throwable[] handed = {null};
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The recorder is installed before init, so CrashHandler takes it as the handler it passes
        // exceptions on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed[0] = e);
        try {
            Context ctx = RuntimeEnvironment.getApplication();
            CrashHandler.getInstance().init(ctx);
            Throwable boom = new IllegalStateException("boom");
            // After init, the default handler is CrashHandler's. Calling it directly simulates an
            // uncaught crash without killing the thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
            assertSame(boom, handed[0]);
            File[] logs = CrashHandler.getInstance().getCrashDir().listFiles();
            assertNotNull(logs);
            // Only the first file is read. The check is that it holds the exception's class and
            // message.
            String text = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
            assertTrue(text.contains("IllegalStateException: boom"));
        } finally {
            // The real default handler is restored, so later tests do not hand crashes to the
            // recorder.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void toastShowsFromTheMainThreadAndFromAWorkerThatThenEnds() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShowToastUtils.showToast(activity, "main");
        assertEquals("main", toastText());
        // The daemon flag keeps a stuck worker from holding the JVM open. The join and the isAlive
        // check prove that showing the toast did not leave the worker waiting.
        Thread worker = new Thread(() -> ShowToastUtils.showToast(activity, "worker"));
        worker.setDaemon(true);
        worker.start();
        worker.join(5000);
        assertFalse(worker.isAlive());
        // The worker's toast is shown on the main looper, so it only appears after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("worker", toastText());
    }

    private static String toastText() {
        // The toast uses a custom view, and its text is read from txt_context rather than from the
        // toast's own text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_context)).getText().toString();
    }
}
