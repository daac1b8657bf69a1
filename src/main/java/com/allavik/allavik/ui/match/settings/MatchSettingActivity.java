/*
 * Lets the user change two match settings, the wanted gender and the auto-match switch, and keeps
 * them in step with the server. Each change goes through ApiClient with the current authentication
 * and is observed on the main thread. Only on success is the value written to the in-memory
 * settings from AllavikDomain and persisted through DatabaseManager. initToolbar fills the label
 * and the switch from those settings, and the gender dialog passes the chosen row to
 * GenderDialogListener, whose GenderSaveObserver updates the label after a successful save.
 */
package com.allavik.allavik.ui.match.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.allavik.allavik.R;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.helper.ToastUtils;
import com.allavik.allavik.network.ApiClient;
import com.allavik.allavik.net.error.ErrorCallbackObserver;
import com.allavik.allavik.ui.BaseActivity;
import com.allavik.lib.database.DatabaseManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class MatchSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.tv_intent_gender)
    TextView mTvIntentGender;
    @BindView(R.id.sc_auto_match)
    SwitchCompat mScAutoMatch;

    /**
     * Preselects the dialog row for the stored intent gender. Values 0, 1 and 2 map to the row
     * with the same number, and any other value falls back to row 0.
     */
    private void showGenderDialog() {
        final String[] genders = new String[]{"男", "女", "不限"};
        int selectItem = 0;
        switch (AllavikDomain.Companion.getInstance().getCurrentUserSettings().getIntentGender()) {
            case 0:
                selectItem = 0;
                break;
            case 1:
                selectItem = 1;
                break;
            case 2:
                selectItem = 2;
                break;
        }
        new AlertDialog.Builder(this).setSingleChoiceItems(genders, selectItem,
                new GenderDialogListener(this, genders)).show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_setting;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setTitle("匹配设置");
        String gender = "";
        // Values 0 and 1 pick the first two labels, and every other value, including 2, shows the
        // third.
        switch (AllavikDomain.Companion.getInstance().getCurrentUserSettings().getIntentGender()) {
            case 0:
                gender = "男";
                break;
            case 1:
                gender = "女";
                break;
            default:
                gender = "不限";
                break;
        }
        mTvIntentGender.setText(gender);
        // The switch is on unless matchStatus is 1, so 0 or any other value shows it checked.
        mScAutoMatch.setChecked(AllavikDomain.Companion.getInstance().getCurrentUserSettings().getMatchStatus() != 1);
        // Attached after setChecked, so setting the initial state does not send a request.
        mScAutoMatch.setOnCheckedChangeListener(this);
    }

    /**
     * Sends 1 when the switch is turned off and 0 when it is turned on. For example, unchecking
     * sends 1 and, after success, stores matchStatus 1.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        ApiClient.getInstance().changeAllowMatchStatus(AllavikDomain.Companion.getInstance()
                .getCurrentAuthentication(), !isChecked ? 1 : 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorCallbackObserver<Boolean>() {
                    @Override
                    protected void onSuccess(Boolean aBoolean) {

                        // Local settings change only after the server accepts the change, and they
                        // are then written through DatabaseManager.
                        AllavikDomain.Companion.getInstance().getCurrentUserSettings().setMatchStatus(!isChecked ? 1 : 0);
                        DatabaseManager.Companion.getInstance().updateSettings(AllavikDomain.Companion.getInstance().getCurrentUserSettings());
                        ToastUtils.show(MatchSettingActivity.this, "修改成功");
                    }

                    @Override
                    protected void onFailure(String errMsg) {
                        // The listener is removed before the switch is reverted, because otherwise
                        // setChecked would call onCheckedChanged again and send a second request.
                        // It is reattached afterwards.
                        mScAutoMatch.setOnCheckedChangeListener(null);
                        ToastUtils.show(MatchSettingActivity.this, "修改失败");
                        mScAutoMatch.setChecked(!isChecked);
                        mScAutoMatch.setOnCheckedChangeListener(MatchSettingActivity.this);
                    }
                });
    }

    @OnClick(R.id.fl_intent_gender)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.fl_intent_gender) {
            showGenderDialog();
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MatchSettingActivity.class));
    }

    /**
     * Holds the activity and the label array. The chosen row index is also the index into genders
     * when the label is updated.
     */
    static class GenderDialogListener implements DialogInterface.OnClickListener {
        final String[] genders;

        final MatchSettingActivity activity;

        GenderDialogListener(MatchSettingActivity activity, String[] genders) {
            this.activity = activity;
            this.genders = genders;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Rows 0 and 1 map to the same gender values, and any later row maps to 2. The server
            // call below gets the raw row position which, while the observer stores the mapped
            // gender locally.
            int gender = 1;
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
            ApiClient.getInstance().changeGenderIntent(AllavikDomain.Companion.getInstance().getCurrentAuthentication(), which)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new GenderSaveObserver(this, dialog, gender, which));
        }

        /**
         * Carries both values: gender is stored in the settings, and which selects the label shown
         * in the activity.
         */
        static class GenderSaveObserver extends ErrorCallbackObserver<Boolean> {
            final DialogInterface dialog;

            final GenderDialogListener dialogListener;

            final int which;

            final int gender;

            GenderSaveObserver(GenderDialogListener dialogListener, DialogInterface dialog, int gender, int which) {
                this.dialogListener = dialogListener;
                this.dialog = dialog;
                this.gender = gender;
                this.which = which;
            }

            /**
             * Saves the setting in memory and in the database, then updates the visible label and
             * shows a toast.
             */
            @Override
            protected void onSuccess(Boolean aBoolean) {
                LogUtils.logWithTag("match_setting", "Set gender:" + gender);
                AllavikDomain.Companion.getInstance().getCurrentUserSettings().setIntentGender(gender);
                DatabaseManager.Companion.getInstance().updateSettings(AllavikDomain.Companion.getInstance().getCurrentUserSettings());
                dialogListener.activity.mTvIntentGender.setText(dialogListener.genders[which]);
                ToastUtils.show(dialogListener.activity, "修改成功");
            }

            @Override
            protected void onFailure(String errMsg) {
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Closes the dialog as soon as the request starts, before its outcome is known.
                dialog.dismiss();
            }
        }
    }
}
