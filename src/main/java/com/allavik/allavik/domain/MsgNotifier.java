/*
 * Turns incoming chat messages into one status-bar notification plus vibration and a notification
 * tone, depending on the current user's settings and on whether the app is in the foreground. The
 * constructor creates the notification channel on Android O and later, picks the summary format
 * and caches the audio and vibrator services. The notify overloads skip silent messages and, while
 * the app is in the background, record each sender in a shared set and then call handleMessage.
 * handleMessage builds the text, ticker, avatar and tap target, then posts under one fixed ID, so
 * each new post replaces the previous one. reset clears the sender set and the count and cancels
 * that notification; vibrateAndPlayTone allows at most one tone or vibration per second.
 */
package com.allavik.allavik.domain;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.allavik.allavik.AllavikApplication;
import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.ui.chat.ChatActivity;
import com.allavik.lib.database.DatabaseManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.util.EMLog;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class MsgNotifier {
    /**
     * Timings in milliseconds: start at once, vibrate for 180, pause for 80, vibrate for 120. The
     * same pattern goes to the channel and to direct vibration in vibrateAndPlayTone.
     */
    private static final long[] VIBRATION_PATTERN = new long[]{0, 180, 80, 120};
    /**
     * Counts background messages since the last reset; the notify overloads increment it and
     * resetNotificationCount zeroes it.
     */
    protected int mNotificationNum = 0;
    protected NotificationManager mNotificationManager;
    private String mPackageName;
    private AllavikApplication mApplication;
    private String mMsg;
    protected AudioManager mAudioManager;
    protected Vibrator mVibrator;
    /**
     * Epoch millis of the last feedback that passed the throttle in vibrateAndPlayTone. It starts
     * at 0, so the first call is never throttled.
     */
    private long mLastNotifyTime;
    private static final String TAG = "Allavik Msg Notifier";

    private static final String CHANNEL_ID = "allavik_messages";
    private static final String CHANNEL_NAME_EN = "Chat Notification";
    private static final String CHANNEL_NAME_CH = "聊天通知";

    /**
     * The cast means any Application that is not an AllavikApplication fails here with
     * ClassCastException. The vibration and sound settings are read only once, when the channel is
     * created. Calling createNotificationChannel again with the same ID does not change a
     * channel's sound or vibration, so later changes to these settings do not reach the channel
     * through this code.
     */
    public MsgNotifier(Application application) {
        this.mApplication = (AllavikApplication) application;
        this.mNotificationManager = (NotificationManager) this.mApplication.getSystemService(Context.NOTIFICATION_SERVICE);
        // when build >= 26 as android O, notification channel should be initial first
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME_CH, NotificationManager.IMPORTANCE_DEFAULT);
            if (AllavikDomain.Companion.getInstance().getCurrentUserSettings().getNotifyVibrate()) {
                channel.setVibrationPattern(VIBRATION_PATTERN);
                channel.enableVibration(true);
            } else {
                channel.setVibrationPattern(new long[]{});
                channel.enableVibration(false);
            }
            if (!AllavikDomain.Companion.getInstance().getCurrentUserSettings().getNotifySoundPlay()) {
                // A null sound removes the channel's tone. If this branch is not taken, the
                // channel keeps the system default notification sound.
                channel.setSound(null, null);
            }
            // A channel with this ID that already exists is not duplicated, so building a second
            // notifier adds no extra channel.
            this.mNotificationManager.createNotificationChannel(channel);
        }

        mPackageName = this.mApplication.getApplicationInfo().packageName;
        String lang = Locale.getDefault().getLanguage();
        if (lang.equals("zh")) {
            mMsg = MSG_CH;
        } else {
            mMsg = MSG_CH;
        }
        mAudioManager = (AudioManager) this.mApplication.getSystemService(Context.AUDIO_SERVICE);
        mVibrator = (Vibrator) this.mApplication.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Every notification from this class is posted and cancelled under this single ID, so a new
     * post replaces the old one instead of stacking. The same value is also the PendingIntent
     * request code.
     */
    private static int NOTIFY_ID = 341;
    /**
     * The format has two %s slots: the first receives the number of distinct senders and the
     * second the total unread count. For example, 2 senders and 5 unread messages fill it with 2
     * and 5.
     */
    private static final String MSG_CH = "%s个联系人发来%s条消息";

    /**
     * Guarded because getSystemService can return null.
     */
    private void cancelNotification() {
        if (mNotificationManager != null)
            mNotificationManager.cancel(NOTIFY_ID);
    }

    private NotificationCompat.Builder createdNotifyBuidler(EMMessage message) {
        String content = generateNotifyContent(message);
        NotificationCompat.Builder builder = generateBaseBuilder(content);
        return builder;
    }

    /**
     * Builds the shared base: the app label as title, content as both ticker and text, the current
     * time, cancel on tap, and a tap that opens the app's launch activity. handleMessage later
     * overrides the title, text and tap intent; notify(String) posts this base unchanged.
     */
    private NotificationCompat.Builder generateBaseBuilder(String content) {
        String appName = mApplication.getPackageManager().getApplicationLabel(mApplication.getApplicationInfo()).toString();
        Intent launchIntent = mApplication.getPackageManager().getLaunchIntentForPackage(mPackageName);
        PendingIntent pIntent = PendingIntent.getActivity(mApplication, NOTIFY_ID, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Builder(this.mApplication, CHANNEL_ID)
                .setSmallIcon(mApplication.getApplicationInfo().icon)
                .setContentTitle(appName)
                .setTicker(content)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pIntent);
    }

    /**
     * Targets the chat screen and passes the conversation ID under the key
     * extra_chat_to_user_em_id.
     */
    private Intent generateLaunchIntent(EMMessage message) {
        Intent intent = new Intent(mApplication, ChatActivity.class);
        intent.putExtra("extra_chat_to_user_em_id", message.conversationId());
        return intent;
    }

    private void generateNotifyTicker(NotificationCompat.Builder builder, EMMessage message, boolean sys) {
    }

    private void generateNotifyTitle(NotificationCompat.Builder builder, EMMessage message, boolean sys) {
    }

    private void generateNotifyContent(NotificationCompat.Builder builder, EMMessage message, boolean sys) {
    }

    private void generateNotifySubcontent(NotificationCompat.Builder builder, EMMessage message, boolean sys) {
    }

    private void generateNotifyAvatar(NotificationCompat.Builder builder, EMMessage message, boolean sys) {
    }

    /**
     * Produces "sender: digest". When the conversation has more than one unread message, a
     * bracketed count goes in front, so 3 unread messages from a contact give "[3条]name: digest".
     * In text messages, bracketed runs of two or three characters are replaced by a fixed label.
     * If the conversation lookup returns null, the exception is caught in handleMessage and
     * nothing is posted.
     */
    private String generateNotifyContent(EMMessage message) {
        String digest = EaseCommonUtils.getMessageDigest(message, mApplication);
        if (message.getType() == EMMessage.Type.TXT) {
            digest = digest.replaceAll("\\[.{2,3}\\]", "[表情]");
        }

        String from = DatabaseManager.Companion.getInstance().getDisplayName(message.getFrom());
        int unreadMsgCount = EMClient.getInstance().chatManager().getConversation(message.conversationId()).getUnreadMsgCount();
        if (unreadMsgCount > 1) {
            return "[" + unreadMsgCount + "条]" + from + ": " + digest;
        } else {
            return from + ": " + digest;
        }
    }

    private String generateNotifySubcontent(EMMessage message) {
        return "";
    }

    /**
     * With detail display on, returns the same line as generateNotifyContent. With it off, returns
     * a fixed generic line, so the ticker shows neither the sender nor the text.
     */
    private String generateNotifyTicker(EMMessage message) {
        if (AllavikDomain.Companion.getInstance().getCurrentUserSettings().getNotifyMsgDetail()) {
            String digest = EaseCommonUtils.getMessageDigest(message, mApplication);
            if (message.getType() == EMMessage.Type.TXT) {
                digest = digest.replaceAll("\\[.{2,3}\\]", "[表情]");
            }

            String from = DatabaseManager.Companion.getInstance().getDisplayName(message.getFrom());
            int unreadMsgCount = EMClient.getInstance().chatManager().getConversation(message.conversationId()).getUnreadMsgCount();
            if (unreadMsgCount > 1) {
                return "[" + unreadMsgCount + "条]" + from + ": " + digest;
            } else {
                return from + ": " + digest;
            }
        } else {
            return "你收到了一条新消息";
        }
    }

    /**
     * Blocks the calling thread until Glide delivers the bitmap at its original size, caching it
     * on disk. get() throws if loading fails; handleMessage catches this and posts without an
     * avatar.
     */
    private Bitmap getUserAvatar(String url) throws Exception {
        BitmapTypeRequest<String> requestBuilder = Glide.with(mApplication).load(url).asBitmap();
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
        FutureTarget<Bitmap> target =
                requestBuilder.
                        into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        Bitmap bitmap = target.get();
        return bitmap;
    }


    /**
     * Builds and posts the notification for the given message, using the sender set filled by the
     * notify overloads. The detail setting is read once and then steers every later step. When the
     * build fails, the exception is only printed and no notification is posted.
     */
    protected void handleMessage(EMMessage message) {
        try {
            final boolean isDetail = AllavikDomain.Companion.getInstance().getCurrentUserSettings().getNotifyMsgDetail();
            final NotificationCompat.Builder builder = generateBaseBuilder(generateNotifyContent(message));
            // set notify ticker
            builder.setTicker(generateNotifyTicker(message));
            // With exactly one sender, the title names that sender. With several senders, it stays
            // the app label set by generateBaseBuilder.
            if (mFromMsgEmIdSet.size() == 1 && isDetail) {
                builder.setContentTitle(DatabaseManager.Companion.getInstance().getDisplayName(message.getFrom()));
            }
            if (isDetail) {
                builder.setContentText(generateNotifyContent(message));
            } else {
                // The unread count here covers all conversations, not only this sender's.
                builder.setContentText(String.format(mMsg, mFromMsgEmIdSet.size(),
                        EMClient.getInstance().chatManager().getUnreadMessageCount()));
            }
            // The summary appears as subtext only when two or more distinct senders are counted
            // and detail display is on.
            if (mFromMsgEmIdSet.size() > 1) {
                String summary = String.format(mMsg, mFromMsgEmIdSet.size(),
                        EMClient.getInstance().chatManager().getUnreadMessageCount());
                if (isDetail) {
                    builder.setSubText(summary);
                }
            }
            // A failed avatar load is only logged, so the notification still posts without a large
            // icon.
            if (isDetail) {
                try {
                    Bitmap bitmap = getUserAvatar(DatabaseManager.Companion.getInstance().getAvatarUrl(message.getFrom()));
                    builder.setLargeIcon(bitmap);
                } catch (Exception ex) {
                    LogUtils.logTagged(TAG, ex.getMessage());
                }
            }
            // Create pending intent
            PendingIntent contentIntent = PendingIntent.getActivity(mApplication, NOTIFY_ID, generateLaunchIntent(message), PendingIntent.FLAG_UPDATE_CURRENT);
            // Replaces the launch intent set by generateBaseBuilder, so a tap opens this message's
            // conversation. Because the request code is the same and FLAG_UPDATE_CURRENT is set,
            // the newest conversation ID wins.
            builder.setContentIntent(contentIntent);
            Notification notification = builder.build();
            mNotificationManager.notify(NOTIFY_ID, notification);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 自上次重置以来发来消息的联系人 ID 集合
     */
    private HashSet<String> mFromMsgEmIdSet = new HashSet<>();

    /**
     * Silent messages do nothing. In the background the sender is counted and a notification
     * posted, unless notifications are switched off. In the foreground only the tone and
     * vibration run.
     */
    public synchronized void notify(EMMessage message) {
        // check if current message is silent
        if (EaseCommonUtils.isSilentMessage(message)) {
            return;
        }

        // In the background a notification is posted; in the foreground only tone and vibration
        // run.
        if (!mApplication.isForeground()) {
            LogUtils.logWithTag(TAG,"app is running in background");
            // With notifications switched off, nothing is posted.
            if (!AllavikDomain.Companion.getInstance().getCurrentUserSettings().getNotifyMsgBackground()) {
                return;
            }
            mNotificationNum++;
            // A HashSet, so repeated messages from one sender count once. Three messages from one
            // contact leave the set at size 1, while mNotificationNum reaches 3.
            mFromMsgEmIdSet.add(message.getFrom());
            handleMessage(message);
        } else {
            // The foreground path is still subject to the background-notification setting and the
            // one-second throttle inside vibrateAndPlayTone.
            vibrateAndPlayTone(message);
        }
    }

    /**
     * Clears the sender tally before cancelling, so the next background message starts a fresh
     * summary with one sender.
     */
    public void reset() {
        resetNotificationCount();
        cancelNotification();
    }

    /**
     * Accepts null, which notify(String) passes; null skips only the silent check. For example,
     * with calls at 0, 400 and 1200 ms, the second is dropped and the third runs, because the
     * window is measured from the last accepted call at 0.
     */
    public void vibrateAndPlayTone(EMMessage message) {
        if (message != null && EaseCommonUtils.isSilentMessage(message)) {
            return;
        }

        if (!AllavikDomain.Companion.getInstance().getCurrentUserSettings().getNotifyMsgBackground()) {
            return;
        }


        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastNotifyTime < 1000) {
            // received new messages within 1 second, skip play ringtone
            return;
        }

        try {
            // Stamped before the ringer-mode check, so a call made in silent mode still opens a
            // new one-second window.
            mLastNotifyTime = System.currentTimeMillis();

            // check if in silent mode
            if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                LogUtils.logTagged(TAG, "User in silent mode now");
                return;
            }

            if (AllavikDomain.Companion.getInstance().getCurrentUserSettings().getNotifyVibrate()) {
                // A repeat index of -1 plays the pattern once, without looping.
                mVibrator.vibrate(VIBRATION_PATTERN, -1);
            }

            if (AllavikDomain.Companion.getInstance().getCurrentUserSettings().getNotifySoundPlay()) {
                // The ringtone is resolved once and then reused. A null lookup result is not
                // stored, so the lookup is tried again on the next call.
                if (mRingtone == null) {
                    Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    mRingtone = RingtoneManager.getRingtone(mApplication, notificationUri);
                    if (mRingtone == null) {
                        LogUtils.logTagged(TAG, "cant find ringtone at:" + notificationUri.getPath());
                        return;
                    }
                }

                // Skipping while the tone is playing avoids restarting it.
                if (!mRingtone.isPlaying()) {
                    String vendor = Build.MANUFACTURER;

                    mRingtone.play();
                    // on samsung devices, stop the ringtone after 3s if it
                    // is still playing
                    if (vendor != null && vendor.toLowerCase().contains("samsung")) {
                        // Runs on its own thread so that the 3-second wait does not block the
                        // caller; any exception there is swallowed.
                        Thread ctlThread = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(3000);
                                    if (mRingtone.isPlaying()) {
                                        mRingtone.stop();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        };
                        ctlThread.start();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void resetNotificationCount() {
        mNotificationNum = 0;
        mFromMsgEmIdSet.clear();
    }

    /**
     * Created lazily in vibrateAndPlayTone and also read by the stop thread started there.
     */
    protected Ringtone mRingtone = null;

    /**
     * The last list entry is treated as the newest message: it decides silence and is the one
     * shown. The allow check comes from EaseUI's settings provider rather than the user settings.
     * In the foreground this overload does nothing, and an empty list throws
     * IndexOutOfBoundsException at the first line.
     */
    public synchronized void notify(List<EMMessage> messages) {
        if (EaseCommonUtils.isSilentMessage(messages.get(messages.size() - 1))) {
            return;
        }

        if (!EaseUI.getInstance().getSettingsProvider().isMsgNotifyAllowed(null)) {
            return;
        }

        if (!mApplication.isForeground()) {
            EMLog.d(TAG, "app is running in background");
            for (EMMessage message : messages) {
                mNotificationNum++;
                mFromMsgEmIdSet.add(message.getFrom());
            }
            handleMessage(messages.get(messages.size() - 1));
        }
    }

    /**
     * Posts the given string as the text of a base notification, only in the background, and
     * leaves the sender set untouched. Below Android O, tone and vibration run here directly; on O
     * and later the channel carries them.
     */
    public synchronized void notify(String fromUsername) {
        if (!mApplication.isForeground()) {
            try {
                NotificationCompat.Builder builder = generateBaseBuilder(fromUsername);
                Notification notification = builder.build();
                mNotificationManager.notify(NOTIFY_ID, notification);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    vibrateAndPlayTone(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
