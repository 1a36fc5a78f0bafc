package com.syladex.saydilse.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The progress dialog shown while a call runs: a spinning ProgressBar on a transparent window with
 * no title. Callers show it before the request and dismiss it when the reply comes back.
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context);
        init();
    }

    /**
     * Callers pass android.R.style.Theme_Dialog, whose title bar is removed here as well.
     */
    public MyDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        setContentView(progressBar);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // A touch beside the spinner does not close it; only the caller (or Back) does.
        setCanceledOnTouchOutside(false);
    }
}
