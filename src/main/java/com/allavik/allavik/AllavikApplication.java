/*
 * Sets up the app process when it starts: logging, the database, saved user preferences, the
 * domain layer, MobSDK, Huawei push (main process only), Umeng statistics and Bugly crash
 * reporting with upgrade checks. It also registers itself for activity lifecycle callbacks and
 * counts resumes and pauses, which isForeground compares. onCreate runs these steps in order, and
 * getInstance returns the object that onCreate stores.
 */
package com.allavik.allavik;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;

import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.domain.HMSPushHelper;
import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.data.UserPrefs;
import com.allavik.lib.database.DatabaseManager;
import com.hyphenate.easeui.EaseUI;
import com.mob.MobSDK;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.commonsdk.UMConfigure;

public class AllavikApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    /**
     * Assigned at the start of onCreate, so getInstance returns null before the application has
     * been created.
     */
    private static AllavikApplication instance;
    public boolean checkVerify = false;

    /**
     * 获取友盟渠道名
     */
    private String getChannelName() {
        return AnalyticsConfig.getChannel(this);
    }


    public static AllavikApplication getInstance() {
        return instance;
    }


    /**
     * Sets every Beta upgrade option first and calls Bugly.init last, with the same Umeng channel
     * passed to both.
     */
    private void initBugly() {
        /* ***************************************升级配置 */
        // 设置是否开启自动检查升级
        Beta.autoInit = true;

        // 设置是否自动检查升级
        Beta.autoCheckUpgrade = true;

        // 自动检查升级间隔周期，单位为毫秒
        Beta.upgradeCheckPeriod = 60000;

        // 初始化后延迟三秒检查更新
        Beta.initDelay = 3000;

        // 设置更新界面标头图片 通知图标 顶部图标
        Beta.largeIconId = R.mipmap.ic_launcher;
        Beta.smallIconId = R.mipmap.ic_launcher;
        Beta.defaultBannerId = R.mipmap.ic_launcher;

        /* 设置sd卡的Download为更新资源保存目录 */
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        Beta.showInterruptedStrategy = true;
        // Adds MainActivity to the activities where Bugly may show the upgrade UI.
        Beta.canShowUpgradeActs.add(MainActivity.class);

        // 设置渠道
        Beta.appChannel = getChannelName();

        /* ************************************** bugly的配置 */
        BuglyStrategy strategy = new BuglyStrategy();
        strategy.setAppChannel(getChannelName());
        Bugly.init(this, "YOUR_BUGLY_APP_ID", true, strategy);
    }

    /**
     * resumed 次数大于 paused 次数即表示应用在前台
     */
    private static int resumedCount;
    private static int pausedCount;

    private static int startedCount;
    private static int stoppedCount;

    /**
     * Resumes and pauses come in pairs, so the counts differ only while an activity is resumed.
     * For example, A resumed (1), A paused (1), B resumed (2) gives 2 > 1, which is true. The
     * counters are static, so every caller reads the same values.
     */
    public boolean isForeground() {
        return resumedCount > pausedCount;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pausedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stoppedCount++;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other step, so calls made later in this method, such as the HMS setup,
        // can use getInstance.
        instance = this;
        LogUtils.initLogger(false);

        DatabaseManager.Companion.getInstance().init(this);
        // Must run before any UserPrefs.getInstance call, which throws if init has not run.
        UserPrefs.init(this);
        AllavikDomain.Companion.getInstance().init(this);
        // Starts the callbacks that update the resume, pause, start and stop counters.
        registerActivityLifecycleCallbacks(this);
        MobSDK.init(this);

        // initialize HUAWEI HMS SDK
        if (EaseUI.getInstance().isMainProcess(this)) {
            HMSPushHelper.getInstance().initHMSAgent(AllavikApplication.getInstance());
        }

        // 设备类型为手机，推送密钥为空
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");

        // 初始化Bugly
        initBugly();

    }

}
