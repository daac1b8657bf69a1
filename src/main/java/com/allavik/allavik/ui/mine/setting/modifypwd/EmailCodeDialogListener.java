package com.allavik.allavik.ui.mine.setting.modifypwd;

import com.allavik.allavik.widget.HyperDialog;

/**
 * Dialog buttons for email accounts. Confirm asks the activity to send the email code, then
 * dismisses. Cancel only dismisses.
 */
class EmailCodeDialogListener implements HyperDialog.ClickListenerInterface {
    final ModifyPasswordActivity activity;
    final HyperDialog dialog;
    EmailCodeDialogListener(ModifyPasswordActivity a, HyperDialog d){
        activity = a;
        dialog = d;
    }
    @Override
    public void onCancelClicked() {
        dialog.dismiss();
    }

    @Override
    public void onConfirmClicked() {
        activity.sendEmailCode();
        dialog.dismiss();
    }
}
