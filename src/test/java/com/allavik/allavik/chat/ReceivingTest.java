/*
 * Two Robolectric tests of incoming messages. The first follows a message into the open chat, the
 * chat's title badge, the conversation list and, once the app is in the background, a notification
 * whose intent opens the chat. The second changes the live UserSettings and checks that vibration
 * and notifications follow the flags for vibrate, background notify and detail, and skip a message
 * marked em_ignore_notification. shown() reads the notification posted with id 341 from the shadow
 * NotificationManager.
 */
package com.allavik.allavik.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.allavik.allavik.R;
import com.allavik.allavik.Screens;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.ui.chat.ChatActivity;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.allavik.widget.chat.chatrow.holder.TextMsgViewHolder;
import com.allavik.lib.database.dao.UserSettings;
import com.hyphenate.chat.EMStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReceivingTest extends Chats {

    private static Notification shown() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when no notification with this id is currently posted, for example after
        // cancelAll.
        return shadowOf(manager).getNotification(341);
    }

    private static String text(Notification notification, String key) {
        CharSequence value = notification.extras.getCharSequence(key);
        // The extra may be a styled CharSequence, so it is turned into a String; a missing key
        // gives null.
        return value == null ? null : value.toString();
    }

    @Test
    public void messagesShowInTheOpenChatTheListAndAsANotificationThatOpensTheChat() throws Exception {
        MainActivity main = start();
        greeting(peer, "Ann", "我喜欢看海");
        ActivityController<ChatActivity> chat = openChat(main, 0);
        // Rows are counted first because the greeting already put rows in the chat.
        int before = rows(chat.get());
        fromPeer("在吗");
        assertEquals(before + 1, rows(chat.get()));
        // a message from someone else only counts on the title bar
        delivered(() -> EMStandIn.sendText("u20001", me, "你好", null));
        // A message from u20001 adds no row to Ann's chat, but it does raise the title badge to 1.
        assertEquals(before + 1, rows(chat.get()));
        assertEquals("1", ((TextView) chat.get().findViewById(R.id.tv_unread_msg_number)).getText().toString());
        // messages waiting at my next sign-in come in one batch: Ann's after someone else's still show
        asPeer(() -> {
            // u20001's message is queued before Ann's, so the batch checks that Ann's message
            // still reaches the chat when it follows another sender's.
            EMStandIn.sendText("u20001", me, "还在吗", null);
            EMStandIn.sendText(peer, me, "我回来了", null);
        });
        TextMsgViewHolder last = (TextMsgViewHolder) row(chat.get(), rows(chat.get()) - 1);
        assertEquals("我回来了", last.msgTextTV.getText().toString());
        leave(chat, main);

        ListView list = conversations(main);
        // Neither message is read, because no chat is open.
        fromPeer("你好");
        fromPeer("还在吗");
        assertEquals("还在吗", ((TextView) list.getChildAt(0).findViewById(R.id.tv_message)).getText().toString());
        assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.tv_unread_msg_number)).getText().toString());

        background();
        // The app now counts as backgrounded, so this message posts a notification.
        fromPeer("睡了吗");
        Notification notification = shown();
        assertEquals("Ann", text(notification, Notification.EXTRA_TITLE));
        // The count 3 is the two unread messages above plus this one.
        assertEquals("[3条]Ann: 睡了吗", text(notification, Notification.EXTRA_TEXT));
        notification.contentIntent.send();
        ChatActivity opened = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Screens.idle(300);
        assertEquals("Ann", ((TextView) opened.findViewById(R.id.tv_chat_to_nickname)).getText().toString());
    }

    @Test
    public void theNotifierFollowsTheNotificationSettings() throws Exception {
        MainActivity main = start();
        // The test changes this settings object directly and expects the next message to follow
        // it.
        UserSettings settings = AllavikDomain.Companion.getInstance().getCurrentUserSettings();
        Vibrator vibrator = (Vibrator) main.getApplication().getSystemService(Context.VIBRATOR_SERVICE);

        // in the foreground: a vibration, unless vibration or notifications are off; no notification
        greeting(peer, "Ann", "我喜欢看海");
        // The first message in the foreground vibrates with a pattern of length 4 and posts no
        // notification.
        assertEquals(4, shadowOf(vibrator).getPattern().length);
        assertNull(shown());
        // The first round turns vibration off, and the second turns background notify off; both
        // leave the phone still, so either flag silences the vibration.
        for (boolean vibrate : new boolean[]{false, true}) {
            settings.setNotifyVibrate(vibrate);
            settings.setNotifyMsgBackground(!vibrate);
            Thread.sleep(1100); // the notifier stays quiet for a second after each tone
            // Also idles the main looper so the second round's message falls outside the quiet
            // second.
            Screens.idle(1000);
            fromPeer("嗨");
            assertFalse(shadowOf(vibrator).isVibrating());
        }

        // in the background: nothing while notifications are off
        background();
        // The loop's last round left background notify off, so nothing is posted.
        fromPeer("在吗");
        assertNull(shown());
        // without details: counts only
        settings.setNotifyMsgBackground(true);
        settings.setNotifyMsgDetail(false);
        // The count 5 is the greeting, the two 嗨 messages, 在吗 and this message, all from Ann.
        fromPeer("你在哪");
        Notification notification = shown();
        assertEquals("Allavik", text(notification, Notification.EXTRA_TITLE));
        assertEquals("1个联系人发来5条消息", text(notification, Notification.EXTRA_TEXT));
        assertEquals("你收到了一条新消息", notification.tickerText.toString());
        // with details and a second sender: the sender and the message, with the summary below
        settings.setNotifyMsgDetail(true);
        // No greeting came from u20001, so it shows as UnKnown; the summary goes up to 2 contacts
        // and 6 messages, and the emoji code is shown as a tag.
        delivered(() -> EMStandIn.sendText("u20001", me, "[微笑]你好", null));
        notification = shown();
        assertEquals("Allavik", text(notification, Notification.EXTRA_TITLE));
        assertEquals("UnKnown: [表情]你好", text(notification, Notification.EXTRA_TEXT));
        assertEquals("2个联系人发来6条消息", text(notification, Notification.EXTRA_SUB_TEXT));
        // a silent message raises nothing
        ((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // cancelAll ran first, so shown() would see any notification this message raised.
        delivered(() -> EMStandIn.sendText(peer, me, "悄悄话", ext("em_ignore_notification", true)));
        assertNull(shown());
    }
}
