package com.allavik.allavik.ui.mine.setting.modifypwd;

import com.allavik.allavik.ui.login.phone.sms.SmsCheckActivity;
import com.allavik.allavik.widget.HyperDialog;

/**
 * Dialog buttons for phone accounts. Confirm opens SmsCheckActivity for the activity's account
 * with type 10, then dismisses. Cancel only dismisses.
 */
class ForgetPasswordDialogListener implements HyperDialog.ClickListenerInterface {
    final ModifyPasswordActivity activity;
    final HyperDialog dialog;
    ForgetPasswordDialogListener(ModifyPasswordActivity a, HyperDialog d){
        activity = a;
        dialog = d;
    }
    @Override
    public void onCancelClicked() {
        dialog.dismiss();
    }

    @Override
    public void onConfirmClicked() {
        SmsCheckActivity.startWithType(activity, activity.account, 10);
        dialog.dismiss();
    }
}
