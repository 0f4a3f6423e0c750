package com.design.ridemicrocredit4.Views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.design.ridemicrocredit4.R;

/**
 * @ClassName ShareDialog
 * @Description 普通的dialog
 */
public class ShareDialog extends Dialog {

    public ShareDialog(Context context) {
        super(context);
    }

    protected ShareDialog(Context context, boolean cancelable,
                       OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private ShareDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * @ClassName Builder
     * @Description ShareDialog 的构建器
     */
    public static class Builder {
        private Context context;
        private String okButtonText;
        private DialogInterface.OnClickListener okButtonClickListener;
        private String message;
        private String title;
        private View contentView;
        private ShareDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Returns null until create() has run; after that, it returns the dialog from the latest
         * create().
         */
        public ShareDialog getDialog() {
            return dialog;
        }

        /**
         * Set the Dialog message from String
         *
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         *
         * @param message
         * @return
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from String
         *
         * @param title
         * @return
         */

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set the Dialog title from resource
         *
         * @param title
         * @return
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set a custom content view for the Dialog. If a message is set, the
         * contentView is not added to the Dialog...
         *
         * @param v
         * @return
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Set the positive button text and it's listener
         *
         * @param okButtontText
         * @param listener
         * @return
         */
        public Builder setButton(
                String okButtontText,
                android.content.DialogInterface.OnClickListener listener) {
            this.okButtonText = okButtontText;
            this.okButtonClickListener = listener;
            return this;
        }

        public Builder setButton(
                int okButtonText,
                android.content.DialogInterface.OnClickListener listener) {
            this.okButtonText = (String) context.getText(okButtonText);
            this.okButtonClickListener = listener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public ShareDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each call builds a new dialog and stores it in dialog, so getDialog() and the click
            // listeners always refer to the newest one.
            dialog = new ShareDialog(context, R.style.DialogNormal);
            View layout = inflater.inflate(R.layout.dialog_normal_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView titleBar = (TextView) layout.findViewById(R.id.dialogNormalTitle);
            // With no title, the title bar is removed from the layout instead of being left empty.
            if (title != null) {
                titleBar.setText(title);
            } else {
                titleBar.setVisibility(View.GONE);
            }
            // The button and its divider are hidden together when no text is set. With text but no
            // listener, the button is shown but clicking it does nothing.
            if (okButtonText != null) {
                // set the confirm button
                ((Button) layout.findViewById(R.id.dialogOkButton)).setText(okButtonText);
                if (okButtonClickListener != null) {
                    layout.findViewById(R.id.dialogOkButton).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The listener gets the dialog and BUTTON_POSITIVE, as with a
                                    // standard dialog button. The dialog is not dismissed here, so
                                    // the listener must close it if needed.
                                    okButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.button_divider).setVisibility(View.GONE);
                layout.findViewById(R.id.dialogOkButton).setVisibility(View.GONE);
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.dialogNormalMessage)).setText(message);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.dialogNormalContent)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.dialogNormalContent)).addView(contentView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(true);
            // Tapping any blank part of the layout closes the dialog. A child with its own click
            // handler, such as the OK button, keeps the click and does not close it.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }
}
