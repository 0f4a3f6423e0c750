/*
 * Shows a customer-service contact dialog built from kefu_layout. It displays two values read
 * through CUtils.getValueForXML, has a copy action that puts the first value on the clipboard, and
 * has a close button. It can also be cancelled by touching outside. The Builder takes a
 * BaseActivity because the copy handler reports success through its showCustomToast.
 */
package com.design.ridemicrocredit4.Views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.activity.BaseActivity;
import com.design.ridemicrocredit4.utils.CUtils;
import com.design.ridemicrocredit4.utils.DisplayUtil;
import com.design.ridemicrocredit4.utils.SharedAppXml;

public class CommonToastDialog extends Dialog {

    private CommonToastDialog(Context context, int theme) {
        super(context, theme);
    }

    public CommonToastDialog(Context context) {
        super(context);
    }

    public static class Builder {
        /**
         * Typed as BaseActivity rather than Context so the copy handler can call showCustomToast
         * on it.
         */
        private BaseActivity context;

        public Builder(BaseActivity context) {
            this.context = context;
        }

        @SuppressLint("InflateParams")
        public CommonToastDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CommonToastDialog dialog = new CommonToastDialog(context, R.style.custom_dialog);
            // Outside touches close the dialog, in addition to the close button.
            dialog.setCanceledOnTouchOutside(true);
            View layout = inflater.inflate(R.layout.kefu_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ImageButton close= (ImageButton) layout.findViewById(R.id.close);
            TextView copy= (TextView) layout.findViewById(R.id.copy);
            final TextView weixin= (TextView) layout.findViewById(R.id.weixin);
            TextView phone= (TextView) layout.findViewById(R.id.phone);
            // Each value is cast to CharSequence, so the value stored for each key must be
            // string-like or the cast throws.
            weixin.setText((CharSequence)CUtils.getValueForXML(context,SharedAppXml.Type.customer_service_wechat));
            phone.setText((CharSequence)CUtils.getValueForXML(context,SharedAppXml.Type.customer_service_qq));

            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses android.content.ClipboardManager. setText replaces the current clip
                    // with whatever the weixin view shows at the moment of the click.
                    ClipboardManager cm = (ClipboardManager)context.
                            getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(weixin.getText());
                    context.showCustomToast("复制成功");
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            // Puts the same layout in as the final content, replacing the view added above, before
            // DisplayUtil adjusts the window size.
            dialog.setContentView(layout);

            DisplayUtil.adjustDialogSize(dialog, context);

            return dialog;
        }
    }
}
