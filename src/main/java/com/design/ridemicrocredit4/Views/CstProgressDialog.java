/*
 * Loading dialog built through createDialog, which applies the CustProgressDialog theme and
 * cstprogress_dg layout, centres the window, sets a default loading message and ignores outside
 * touches. Only the latest createDialog result is kept in a static field, and onWindowFocusChanged
 * and setMessage act on that dialog rather than on this.
 */
package com.design.ridemicrocredit4.Views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.design.ridemicrocredit4.R;

public class CstProgressDialog extends Dialog {

    private Context context = null;
    /**
     * Overwritten by each createDialog call, so calling instance methods on an older dialog
     * affects the newest one.
     */
    private static CstProgressDialog customProgressDialog = null;

    public CstProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CstProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CstProgressDialog createDialog(Context context) {
        customProgressDialog = new CstProgressDialog(context,
                R.style.CustProgressDialog);
        customProgressDialog.setContentView(R.layout.cstprogress_dg);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // Runs after setContentView, so tv_loadingmsg can be found; if the view is missing, the
        // text is simply skipped.
        customProgressDialog.setMessage("正在加载...");
        customProgressDialog.setCanceledOnTouchOutside(false);

        return customProgressDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Returns early when createDialog has never run, because there is no dialog to look up the
        // progress bar in.
        if (customProgressDialog == null) {
            return;
        }

        ProgressBar progressBar = (ProgressBar) customProgressDialog
                .findViewById(R.id.progressBar);
        // Made visible on every focus change, whether focus was gained or lost.
        progressBar.setVisibility(View.VISIBLE);

    }

    /**
     *
     * [Summary] setTitile 标题
     *
     * @return CstProgressDialog
     */
    public CstProgressDialog setTitile(String strTitle) {
        return customProgressDialog;
    }

    /**
     *
     * [Summary] setMessage 提示内容
     *
     * @return CstProgressDialog
     */
    public CstProgressDialog setMessage(String strMessage) {
        TextView tvMsg = (TextView) customProgressDialog
                .findViewById(R.id.tv_loadingmsg);

        // The null check keeps setMessage from failing if the loaded layout lacks tv_loadingmsg.
        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }

        return customProgressDialog;
    }
}
