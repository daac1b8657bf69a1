package com.allavik.allavik.ui.match.settings;

import android.content.DialogInterface;

import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.network.ApiClient2;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Reacts to a row tap in the gender dialog by sending the change to the server.
 */
class MatchSettingActivity$GenderDialogListener implements DialogInterface.OnClickListener {
    final String[] genders;

    final MatchSettingActivity activity;

    MatchSettingActivity$GenderDialogListener(MatchSettingActivity activity, String[] genders) {
        this.activity = activity;
        this.genders = genders;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int gender = 1;
        // Rows 0 and 1 map to 0 and 1. Any other row maps to 2.
        switch (which) {
            case 0:
                gender = 0;
                break;
            case 1:
                gender = 1;
                break;
            default:
                gender = 2;
                break;
        }
        // Observed on the main thread because the observer dismisses the dialog and updates views.
        ApiClient2.getInstance().changeGenderIntent(AllavikDomain.Companion.getInstance().getCurrentAuthentication(), which)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MatchSettingActivity$GenderDialogListener$GenderSaveObserver(this, dialog, gender, which));
    }
}
