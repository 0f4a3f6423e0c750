/*
 * Loading dialog built through its Builder. The builder collects an optional message, a cancelable
 * flag and a theme. create() inflates load_dialog, shows the message or hides its text view, and
 * returns a new dialog. The themed constructor is private, so a theme reaches a dialog only
 * through create().
 */
package com.design.ridemicrocredit4.Views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.design.ridemicrocredit4.R;

public class ProgressDialog extends Dialog {
    public ProgressDialog(Context context) {
        super(context);
    }

    private ProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message;
        /**
         * Defaults to the dim theme and to not cancelable unless the setters change them.
         */
        private int theme = R.style.dialog_style;
        private boolean cancelable = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Resolved at once through the context; a later setMessage call of either kind replaces
         * it.
         */
        public Builder setMessage(int resid) {
            message = context.getResources().getString(resid);
            return this;
        }

        public Builder setCancelable(boolean flag) {
            this.cancelable = flag;
            return this;
        }

        /**
         * 背景是否变暗
         *
         * @param dim 是否变暗
         * @return 当前Builder
         */
        public Builder setBackgroundDim(boolean dim) {
            // The theme is only read in create(), so the last call before create() wins.
            if (dim) {
                theme = R.style.dialog_style;
            } else {
                theme = R.style.dialog_style_nodim;
            }
            return this;
        }

        public ProgressDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 加载自定义view
            ProgressDialog dialog = new ProgressDialog(context, theme);

            View layout = inflater.inflate(R.layout.load_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCancelable(cancelable);

            // With no message, the text view is GONE and only the rest of load_dialog shows.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.tv_dialog_msg)).setText(message);
            } else {
                layout.findViewById(R.id.tv_dialog_msg).setVisibility(View.GONE);
            }
            dialog.setContentView(layout);
            // Each create() call inflates a new layout and returns a separate dialog that is not
            // yet shown.
            return dialog;
        }
    }
}
