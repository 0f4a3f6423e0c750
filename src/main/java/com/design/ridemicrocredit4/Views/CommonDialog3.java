/*
 * Builds a modal dialog from common_dialog_layout3. It shows up to three optional styled texts
 * (interest, credit cost, overdue cost) and an optional money icon, and closes when sure is
 * pressed. The Builder collects values through chained setters. create inflates the layout, fills
 * only the texts that were set, toggles the icon and sizes the dialog through DisplayUtil.
 */
package com.design.ridemicrocredit4.Views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.utils.DisplayUtil;

public class CommonDialog3 extends Dialog {
    private CommonDialog3(Context context, int theme) {
        super(context, theme);
    }

    public CommonDialog3(Context context) {
        super(context);
    }


    public static class Builder {
        private Context context;
        /**
         * Stays null until set. A null value leaves that view showing the layout's own text.
         */
        private SpannableStringBuilder interest;
        private SpannableStringBuilder credit_cost;
        private SpannableStringBuilder overdue_cost;
        /**
         * Defaults to false, so the icon is GONE and takes no space unless isShowIcon(true) is
         * called.
         */
        private boolean showIcon=false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setInterest(SpannableStringBuilder message) {
            this.interest = message;
            return this;
        }

        public Builder setCredit(SpannableStringBuilder message) {
            this.credit_cost = message;
            return this;
        }

        public Builder setOverdue(SpannableStringBuilder message) {
            this.overdue_cost = message;
            return this;
        }

        public Builder isShowIcon(boolean isShow){
            this.showIcon=isShow;
            return this;
        }

        @SuppressLint("InflateParams")
        public CommonDialog3 create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CommonDialog3 dialog = new CommonDialog3(context, R.style.custom_dialog);
            // Back presses and outside touches do not cancel the dialog, so the sure handler set
            // below is the only dismissal create sets up.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.common_dialog_layout3, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            if (interest!=null)
                ((TextView)layout.findViewById(R.id.interest)).setText(interest);
            if (credit_cost!=null)
                ((TextView)layout.findViewById(R.id.credit_cost)).setText(credit_cost);
            if (overdue_cost!=null)
                ((TextView)layout.findViewById(R.id.overdue_cost)).setText(overdue_cost);
            // The branch sets visibility either way, so the icon's final state never depends on
            // the layout's default.
            if (showIcon)
                layout
                        .findViewById(R.id.money_icon).setVisibility(View.VISIBLE);
            else
                layout
                        .findViewById(R.id.money_icon).setVisibility(View.GONE);
            // Dismissal is handled inside the dialog and no caller listener is involved, so this
            // dialog returns no choice to its caller.
            layout
                    .findViewById(R.id.sure)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

            // Replaces the content added above with the same layout before DisplayUtil sizes the
            // dialog.
            dialog.setContentView(layout);

            DisplayUtil.adjustDialogSize(dialog, context);
            return dialog;
        }
    }
}
