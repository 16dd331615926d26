/*
 * A dialog whose only content is an indeterminate ProgressBar, with the title removed and a
 * transparent window background, so only the spinner shows.
 */
package com.welneto.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Busy indicator shown by ApiRequestTask while a request runs: an indeterminate spinner on a
 * transparent window. A touch outside does not close it; back still does.
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        setContentView(progressBar);
        Window window = getWindow();
        // getWindow can be null; the background change is then skipped.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);
    }
}
