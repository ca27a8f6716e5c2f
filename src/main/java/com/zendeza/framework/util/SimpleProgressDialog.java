/*
 * An indeterminate, cancelable progress dialog, centered on screen, that shows a custom layout.
 */
package com.zendeza.framework.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;

import com.zendeza.commonlibrary.R;

public class SimpleProgressDialog extends ProgressDialog {

    public SimpleProgressDialog(Context context) {
        super(context);
        setIndeterminate(true);
        setCancelable(true);
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void show() {
        super.show();
        // The content view is set after super.show() has displayed the dialog, so the custom
        // layout replaces the default progress content.
        this.setContentView(R.layout.simple_progress);
    }
}
