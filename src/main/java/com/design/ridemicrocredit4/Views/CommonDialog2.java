/*
 * Adds nothing to CommonDialog4.Builder: its setters return CommonDialog4.Builder, so chained
 * calls continue on the parent type.
 */
package com.design.ridemicrocredit4.Views;

import android.content.Context;

/**
 * CommonDialog4 without a title: a styled message, an optional icon and one button that
 * dismisses. Its Builder is CommonDialog4's, so create() gives a CommonDialog4.
 */
public class CommonDialog2 {

    public static class Builder extends CommonDialog4.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
