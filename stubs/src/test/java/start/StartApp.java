// The start command's launcher (not a test): starts the backend stand-in, then the app's launcher
// screen MainActivity under Robolectric, as a device would; prints the texts of the views the
// screen shows and saves a picture of it to target/start.png.
package start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.design.ridemicrocredit4.MainActivity;
import com.design.ridemicrocredit4.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.BackendServer;

public class StartApp {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Run {

        @Test
        public void start() throws Exception {
            BackendServer server = new BackendServer().start();
            try {
                MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
                // let the screen's requests answer: the home tab's offer replaces its placeholder amount
                TextView money = activity.findViewById(R.id.sxh_loan_money);
                for (int i = 0; i < 500 && "¥0.00".contentEquals(money.getText()); i++) {
                    Shadows.shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(20);
                }
                // Robolectric's TabHost keeps the tab indicators on itself; a device has them in the TabWidget.
                while (activity.tabHost.getChildCount() > 1) {
                    View tab = activity.tabHost.getChildAt(1);
                    activity.tabHost.removeView(tab);
                    tab.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    activity.tabHost.getTabWidget().addView(tab);
                }
                View root = activity.getWindow().getDecorView();
                root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
                root.layout(0, 0, root.getWidth(), root.getHeight());
                System.out.println("== " + activity.getClass().getSimpleName());
                print(root);
                Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(picture));
                try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                    picture.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("picture: target/start.png");
            } finally {
                server.stop();
            }
        }

        private static void print(View view) {
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
