/*
 * Gathers title, message, button set and listener, then build turns them into one AlertDialog that
 * is kept, so every later show displays that same dialog. One click listener serves every button
 * and maps the pressed button to the boolean passed to AlertListener.
 */
package com.welneto.views;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.daddyservice.hellopickup.R;
import com.welneto.utils.AppUtils;

/**
 * Alert with a title, a message and one or two buttons, styled by AppUtils.createAlertBuilder.
 * Buttons are OK and Cancel unless useOkButton or useYesNoButtons picks otherwise. The positive
 * button reports true to the listener and the negative false. The dialog cannot be cancelled with
 * back or an outside touch, so it always ends with one of its buttons.
 */
public class AlertDialogBuilder {

    public interface AlertListener {
        /**
         * @param confirmed true for the positive button, false for the negative one
         */
        void onAction(boolean confirmed);
    }

    /**
     * Button sets chosen in build; OK and Cancel is the default.
     */
    private static final int BUTTONS_OK_CANCEL = 0;
    private static final int BUTTONS_OK = 1;
    private static final int BUTTONS_YES_NO = 2;

    private final Context context;
    /**
     * 0 means no title, and build then skips setTitle.
     */
    private int titleId;
    private CharSequence message;
    private int buttons = BUTTONS_OK_CANCEL;
    private AlertListener listener;
    /**
     * Null until build; show builds it on first use.
     */
    private AlertDialog dialog;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public void setTitle(int titleId) {
        this.titleId = titleId;
    }

    public void setMessage(int messageId) {
        // Resolved at once through the context, so the text is fixed when this is called.
        this.message = context.getString(messageId);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A single OK button, for information only.
     */
    public void useOkButton() {
        buttons = BUTTONS_OK;
    }

    public void useYesNoButtons() {
        buttons = BUTTONS_YES_NO;
    }

    /**
     * The listener is read when a button is pressed, so it may be set after the dialog is shown.
     */
    public void setListener(AlertListener listener) {
        this.listener = listener;
    }

    /**
     * Creates the dialog from what has been set so far. Settings made after this are not applied.
     */
    public void build() {
        AlertDialog.Builder builder = AppUtils.createAlertBuilder(context);
        if (titleId != 0) {
            builder.setTitle(titleId);
        }
        builder.setMessage(message);
        // Without this, back or an outside touch could close the dialog without any listener call.
        builder.setCancelable(false);
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // With no listener set, the buttons only close the dialog.
                if (listener != null) {
                    // Only the positive button gives true; with the OK-only set there is no
                    // negative button, so the listener can only get true.
                    listener.onAction(which == DialogInterface.BUTTON_POSITIVE);
                }
            }
        };
        switch (buttons) {
            case BUTTONS_OK:
                builder.setPositiveButton(android.R.string.ok, clickListener);
                break;
            case BUTTONS_YES_NO:
                builder.setPositiveButton(R.string.txt_yes, clickListener);
                builder.setNegativeButton(R.string.txt_no, clickListener);
                break;
            default:
                builder.setPositiveButton(android.R.string.ok, clickListener);
                builder.setNegativeButton(android.R.string.cancel, clickListener);
                break;
        }
        dialog = builder.create();
    }

    /**
     * Builds the dialog first if build has not been called.
     */
    public void show() {
        if (dialog == null) {
            build();
        }
        dialog.show();
    }
}
