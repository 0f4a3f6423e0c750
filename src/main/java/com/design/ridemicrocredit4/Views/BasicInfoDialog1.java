/*
 * Builds a dialog from the dialog1 layout that ignores outside touches. Its sure button is wired
 * to a listener the caller supplies, and DisplayUtil sizes the dialog.
 */
package com.design.ridemicrocredit4.Views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.utils.DisplayUtil;

public class BasicInfoDialog1 extends Dialog {
    private BasicInfoDialog1(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        @SuppressLint("InflateParams")
        public BasicInfoDialog1 create(View.OnClickListener onClickListener) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final BasicInfoDialog1 dialog = new BasicInfoDialog1(context, R.style.custom_dialog);
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.dialog1, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            Button sure = (Button) layout.findViewById(R.id.sure);
            sure.setOnClickListener(onClickListener);

            // Replaces the content added above with the same layout, so the window ends up holding
            // this layout once.
            dialog.setContentView(layout);

            // Sizing comes after the content is set, so DisplayUtil works on the dialog as it will
            // be shown.
            DisplayUtil.adjustDialogSize(dialog, context);
            return dialog;
        }
    }
}
