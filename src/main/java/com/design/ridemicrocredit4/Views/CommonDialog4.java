/*
 * Builder-made notice dialog: the Builder stores a title, a CharSequence message, a button label
 * and an icon flag, and create inflates common_dialog_layout4 and applies them. The back key and
 * outside taps are both disabled, so the single button is the only way out. That button reports to
 * no listener; it only dismisses.
 */
package com.design.ridemicrocredit4.Views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.utils.DisplayUtil;

/**
 * A message with an optional title and icon, and one button that only dismisses. Like
 * CommonDialog3, only that button closes it.
 */
public class CommonDialog4 extends Dialog {

    private CommonDialog4(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        /**
         * CharSequence rather than String, so styled text such as spans reaches the TextView
         * intact.
         */
        private CharSequence message;
        private String buttonText;
        /**
         * Off by default, so the icon stays hidden unless isShowIcon(true) is called.
         */
        private boolean showIcon = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder isShowIcon(boolean isShow) {
            this.showIcon = isShow;
            return this;
        }

        @SuppressLint("InflateParams")
        public CommonDialog4 create() {
            final CommonDialog4 dialog = new CommonDialog4(context, R.style.custom_dialog);
            // Together these two calls turn off both the back key and outside taps.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            View layout = LayoutInflater.from(context).inflate(R.layout.common_dialog_layout4, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView titleView = (TextView) layout.findViewById(R.id.dialog_title);
            if (title != null) {
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.GONE);
            }
            ((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
            // money_icon is toggled between VISIBLE and GONE, so a hidden icon takes no space.
            layout.findViewById(R.id.money_icon).setVisibility(showIcon ? View.VISIBLE : View.GONE);
            TextView sure = (TextView) layout.findViewById(R.id.sure);
            // Without setButtonText the layout's own label stays.
            if (buttonText != null) {
                sure.setText(buttonText);
            }
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setContentView(layout);
            DisplayUtil.adjustDialogSize(dialog, context);
            return dialog;
        }
    }
}
