package com.allavik.allavik.ui.match.settings;

import android.content.DialogInterface;

import io.reactivex.disposables.Disposable;

import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.helper.ToastUtils;
import com.allavik.allavik.net.error.ErrorCallbackObserver;
import com.allavik.lib.database.DatabaseManager;

/**
 * Handles the server reply to a gender-intent change picked in the dialog.
 */
class MatchSettingActivity$GenderDialogListener$GenderSaveObserver extends ErrorCallbackObserver<Boolean> {
    final DialogInterface dialog;

    final MatchSettingActivity$GenderDialogListener dialogListener;

    final int which;

    final int gender;

    MatchSettingActivity$GenderDialogListener$GenderSaveObserver(MatchSettingActivity$GenderDialogListener dialogListener, DialogInterface dialog, int gender, int which) {
        this.dialogListener = dialogListener;
        this.dialog = dialog;
        this.gender = gender;
        this.which = which;
    }

    @Override
    protected void onSuccess(Boolean integer) {
        LogUtils.logWithTag("match_setting", "Set gender:" + gender);
        // The in-memory settings are updated first, then persisted, then the label is refreshed.
        AllavikDomain.Companion.getInstance().getCurrentUserSettings().setIntentGender(gender);
        DatabaseManager.Companion.getInstance().updateSettings(AllavikDomain.Companion.getInstance().getCurrentUserSettings());
        // genders[which] is the tapped row's label. It comes from the same array the dialog was
        // built from.
        dialogListener.activity.mTvIntentGender.setText(dialogListener.genders[which]);
        ToastUtils.show(dialogListener.activity, "修改成功");
    }

    @Override
    protected void onFailure(String errMsg) {
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        // The dialog closes as soon as the request starts, before any reply.
        dialog.dismiss();
    }
}
