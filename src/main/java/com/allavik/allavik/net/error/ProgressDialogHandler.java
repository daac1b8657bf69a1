/*
 * A Handler bound to the main looper that shows or dismisses one progress dialog when it receives
 * messages. Callers on any thread drive the dialog by sending what 0 to show it and what 1 to
 * dismiss it. It holds at most one dialog at a time and reports user cancellation through a
 * CancelCallback.
 */
package com.allavik.allavik.net.error;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.allavik.allavik.widget.progressdialog.HyperProgressDialog;

public class ProgressDialogHandler extends Handler {
    private HyperProgressDialog dialog;
    private Context context;
    private CancelCallback listener;
    private boolean cancelable;

    public ProgressDialogHandler(Context context, CancelCallback listener, boolean cancelable) {
        super(Looper.getMainLooper());
        this.context = context;
        this.listener = listener;
        this.cancelable = cancelable;
    }

    private void showDialog() {

        // A show request while a dialog already exists does nothing. A dismiss clears the field,
        // so the next show builds a fresh dialog.
        if (dialog == null) {
            dialog = new HyperProgressDialog(context);
            dialog.setCancelable(cancelable);
            // Only a cancelable dialog forwards cancellation to the listener.
            if (cancelable) {
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        listener.onCancel();
                    }
                });
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                showDialog();
                break;
            case 1:
                dismissDialog();
                break;
            default:
                break;
        }
    }

    private void dismissDialog() {
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
            this.dialog = null;
        }
    }

}
