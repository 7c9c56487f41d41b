/*
 * Cancelable dialog that shows a text message in the R.layout.dialog_loading layout, with the
 * window centered.
 */
package com.evvinex.hanon.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.evvinex.hanon.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String text) {
        super(context, R.style.LoadingDialogStyle);

        setContentView(R.layout.dialog_loading);
        getWindow().setGravity(Gravity.CENTER);

        // Back or an outside touch can close it.
        setCancelable(true);

        TextView tv = (TextView) findViewById(R.id.dialog_loading);
        tv.setText(text);
    }

    /**
     * This constructor sets no content view, so setMessage needs a layout holding
     * R.id.dialog_loading to be set first.
     */
    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setMessage(String message) {
        TextView tv = (TextView) findViewById(R.id.dialog_loading);
        tv.setText(message);
    }

    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

}
