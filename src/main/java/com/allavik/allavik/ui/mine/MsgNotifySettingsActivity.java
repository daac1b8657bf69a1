/*
 * setupView seeds the three switches from the settings that initViews reads, and attaches
 * listeners only afterwards, so seeding them writes nothing. Each later toggle lands in
 * onCheckedChanged, which updates the shared settings object and stores it through
 * DatabaseManager. The back button in the title bar is the only click handled.
 */
package com.allavik.allavik.ui.mine;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.allavik.allavik.R;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.ui.SwipeBackActivity;
import com.allavik.allavik.widget.hypertitlebar.HyperTitleBar;
import com.allavik.lib.database.DatabaseManager;
import com.allavik.lib.database.dao.UserSettings;

/**
 * Three switches for message notifications. Each change is written straight into the current user
 * settings and stored; there is no save step.
 */
public class MsgNotifySettingsActivity extends SwipeBackActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private HyperTitleBar titleBar;
    private SwitchCompat detailSwitch;
    private SwitchCompat ringSwitch;
    private SwitchCompat vibrateSwitch;

    /**
     * Read once in initViews and used only to seed the switches; later changes go to the object
     * AllavikDomain returns.
     */
    private UserSettings userSettings;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_notify_settings;
    }

    @Override
    protected void initViews() {
        super.initViews();
        userSettings = AllavikDomain.Companion.getInstance().getCurrentUserSettings();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        titleBar = findViewById(R.id.hyper_title_bar);
        detailSwitch = findViewById(R.id.sc_msg_notify_detail);
        ringSwitch = findViewById(R.id.sc_msg_notify_ring);
        vibrateSwitch = findViewById(R.id.sc_msg_notify_vibrate);
    }

    @Override
    protected void setupView() {
        super.setupView();

        // Runs before the listeners below are attached, so these calls do not trigger
        // onCheckedChanged.
        detailSwitch.setChecked(userSettings.getNotifyMsgDetail());
        ringSwitch.setChecked(userSettings.getNotifySoundPlay());
        vibrateSwitch.setChecked(userSettings.getNotifyVibrate());

        titleBar.backIV.setOnClickListener(this);
        detailSwitch.setOnCheckedChangeListener(this);
        ringSwitch.setOnCheckedChangeListener(this);
        vibrateSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Each case fetches the settings object again from AllavikDomain instead of using the
     * userSettings field.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // An unknown id changes nothing, but the settings are still stored after the switch.
        switch (compoundButton.getId()) {
            case R.id.sc_msg_notify_detail:
                AllavikDomain.Companion.getInstance().getCurrentUserSettings().setNotifyMsgDetail(b);
                break;
            case R.id.sc_msg_notify_ring:
                AllavikDomain.Companion.getInstance().getCurrentUserSettings().setNotifySoundPlay(b);
                break;
            case R.id.sc_msg_notify_vibrate:
                AllavikDomain.Companion.getInstance().getCurrentUserSettings().setNotifyVibrate(b);
                break;
            default:
                break;
        }
        // Stored too, so the choice outlives this login.
        DatabaseManager.Companion.getInstance().updateSettings(AllavikDomain.Companion.getInstance().getCurrentUserSettings());
    }

    @Override
    public void onClick(View view) {
        // Only the title bar back button is registered, so other ids never arrive here.
        switch (view.getId()) {
            case R.id.title_bar_iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
