/*
 * Builds a renewal confirmation dialog from common_layout5. The Builder takes days, due date, cost
 * and bank strings plus a positive listener. create colours the days, date and cost inside fixed
 * Chinese sentences using spans. Cancel only dismisses the dialog, while sure dismisses it and
 * then reports BUTTON_POSITIVE to the listener. Back presses and outside touches do not cancel it.
 */
package com.design.ridemicrocredit4.Views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.utils.DisplayUtil;

public class CommonDialog5 extends Dialog {

    private CommonDialog5(Context context, int theme) {
        super(context, theme);
    }

    public CommonDialog5(Context context) {
        super(context);
    }

    public static class Builder {

        private Context context;

        /**
         * create calls length() on days, date and cost, so all three must be set before create is
         * called.
         */
        private String days;
        private String date;
        private String cost;
        private String bank;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDays(String days) {
            this.days = days;
            return this;
        }

        public Builder setDate(String date) {
            this.date = date;
            return this;
        }

        public Builder setCost(String cost) {
            this.cost = cost;
            return this;
        }

        public Builder setBank(String bank) {
            this.bank = bank;
            return this;
        }

        /**
         * Called from the sure handler with the dialog itself and DialogInterface.BUTTON_POSITIVE.
         */
        private DialogInterface.OnClickListener positiveButtonClickListener;

        public Builder setPositiveButton(
                OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        @SuppressLint("InflateParams")
        public CommonDialog5 create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CommonDialog5 dialog = new CommonDialog5(context, R.style.custom_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.common_layout5, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


            TextView details = (TextView) layout.findViewById(R.id.details);
            TextView costTextView = (TextView) layout.findViewById(R.id.cost);
            TextView bankName = (TextView) layout.findViewById(R.id.bank_name);

            // The text before days is 7 characters long and the text between days and date is 4,
            // which gives the offsets below. With days "30", the first span covers indices 7 to 9
            // and the date span starts at 11 + 2 = 13.
            SpannableStringBuilder spannableString = new SpannableStringBuilder("您的续期时长为" + days + "天，将在" + date + "前到期。请确保余额充足");
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FC582F"));
            spannableString.setSpan(span, 7, 7 + days.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FC582F")), 11 + days.length(), 11 + days.length() + date.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            details.setText(spannableString);


            // The label before cost is 5 characters, so with cost "12.5" the coloured range is 5
            // to 9 and the trailing unit stays uncoloured.
            SpannableStringBuilder costString=new SpannableStringBuilder("续期费用："+cost+"元");
            costString.setSpan(span,5,5+cost.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            costTextView.setText(costString);

            // The bank string is shown as plain text with no span.
            bankName.setText(bank);


            layout
                    .findViewById(R.id.cancel)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            layout
                    .findViewById(R.id.sure)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed before the listener runs, so the listener
                            // receives a dialog that is already closing.
                            dialog.dismiss();
                            positiveButtonClickListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
                        }
                    });


            dialog.setContentView(layout);

            DisplayUtil.adjustDialogSize(dialog, context);

            return dialog;
        }
    }
}
