/*
 * Builder-made dialog: the Builder collects the title, the message and the two buttons' texts and
 * listeners, and create inflates common_dialog_layout, fills it and wires the buttons through
 * bindButton. Nothing is shown until the caller calls show on the result. Each create call builds
 * a new dialog from the Builder's current values, so one Builder can produce several.
 */
package com.design.ridemicrocredit4.Views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.utils.DisplayUtil;

/**
 * A message with an optional title and up to two buttons. A button dismisses the dialog, then
 * calls its listener with BUTTON_POSITIVE or BUTTON_NEGATIVE. Unset parts are hidden.
 */
public class CommonDialog extends Dialog {

    /**
     * Private, so dialogs are only made through Builder.create.
     */
    private CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int resId) {
            // The resource is resolved at once with the Builder's context; a later setMessage of
            // either kind replaces it.
            this.message = context.getString(resId);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        @SuppressLint("InflateParams")
        public CommonDialog create() {
            final CommonDialog dialog = new CommonDialog(context, R.style.custom_dialog);
            // Only outside touches are ignored; the dialog stays cancelable, so the back key can
            // still close it without calling any listener.
            dialog.setCanceledOnTouchOutside(false);
            View layout = LayoutInflater.from(context).inflate(R.layout.common_dialog_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView titleView = (TextView) layout.findViewById(R.id.dialog_title);
            if (title != null) {
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.GONE);
            }
            ((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
            // Buttons whose text was never set are hidden, so a dialog with no button texts can
            // only be closed by cancelling.
            bindButton(dialog, (Button) layout.findViewById(R.id.dialog_positive),
                    positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (Button) layout.findViewById(R.id.dialog_negative),
                    negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);

            dialog.setContentView(layout);
            DisplayUtil.adjustDialogSize(dialog, context);
            return dialog;
        }

        private void bindButton(final Dialog dialog, Button button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // A null text is the signal to hide; an empty string still shows an empty button.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss comes before the listener, so the listener sees a closed dialog and
                    // may open another; a null listener makes the button only close it.
                    dialog.dismiss();
                    if (listener != null) {
                        // which is BUTTON_POSITIVE or BUTTON_NEGATIVE, letting one listener serve
                        // both buttons.
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
