/*
 * Shows a short toast with the given text in a custom layout near the bottom of the screen, built
 * on the UI thread of the calling Activity.
 */
package com.design.ridemicrocredit4.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.design.ridemicrocredit4.R;

public class ShowToastUtils {
    /**
     * Holds the most recently shown toast; each call replaces it with a new one.
     */
    static Toast toast;
    public static void showToast(Context context, String message) {

        // A null or non-Activity context, such as the application context, shows nothing.
        if (context != null && context instanceof Activity) {
            final Activity mactivity = (Activity) context;
            // Builds and shows the toast on the main thread: directly when called there, else
            // posted to it, so the calling thread is never held.
            mactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LayoutInflater inflater = mactivity.getLayoutInflater();
                    View view = inflater.inflate(R.layout.userdefinedtoast, (ViewGroup) mactivity.findViewById(R.id.toast_layout));
                    TextView txtView_Context = (TextView) view.findViewById(R.id.txt_context);
                    txtView_Context.setText(message);
                    toast = new Toast(mactivity.getApplicationContext());
                    // Centred horizontally and raised 85 pixels from the bottom edge.
                    toast.setGravity(Gravity.BOTTOM, 0, 85);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(view);
                    toast.show();
                }
            });
        }
    }
}
