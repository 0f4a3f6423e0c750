// The start command's launcher (not a test): starts the backend stand-in, then one of the app's
// launcher screens under Robolectric, as a device would: MainActivity, or the buy-back part's
// BuybackActivity when the argument names it; prints the texts of the views the screen shows and
// saves a picture of it to target/start.png.
package start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.design.ridemicrocredit4.AppRun;
import com.design.ridemicrocredit4.MainActivity;
import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.Views.AppTabHost;
import com.design.ridemicrocredit4.Views.swipeRefresh.PullToRefreshListView;
import com.design.ridemicrocredit4.activity.BuybackActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.BackendServer;

public class StartApp {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Robolectric loads Run in its own class loader: the screen's name goes by a system property
        System.setProperty("start.screen", args.length > 0 ? args[0] : "MainActivity");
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
                AppTabHost tabHost;
                if (BuybackActivity.class.getSimpleName().equals(System.getProperty("start.screen"))) {
                    BuybackActivity activity = Robolectric.buildActivity(BuybackActivity.class).setup().get();
                    // the phone list of the first tab loads its first page
                    ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
                    AppRun.await(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
                    tabHost = activity.tabHost;
                } else {
                    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
                    // the home tab's offer replaces its placeholder amount
                    TextView money = activity.findViewById(R.id.sxh_loan_money);
                    AppRun.await(() -> !"¥0.00".contentEquals(money.getText()));
                    tabHost = activity.tabHost;
                }
                // Robolectric's TabHost keeps the tab indicators on itself and selects none; a device
                // has them in the TabWidget, the current one selected.
                while (tabHost.getChildCount() > 1) {
                    View tab = tabHost.getChildAt(1);
                    tabHost.removeView(tab);
                    tab.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    tabHost.getTabWidget().addView(tab);
                }
                tabHost.getTabWidget().setCurrentTab(tabHost.getCurrentTab());
                Activity activity = (Activity) tabHost.getContext();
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
            // what is on the screen: shown, and not out of it (the buy-back tab's second page)
            if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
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
