package com.allavik.allavik.chat;

import android.app.AppComponentFactory;
import android.app.Dialog;
import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.allavik.allavik.Screens;
import com.allavik.allavik.receiver.HMSPushReceiver;
import com.allavik.allavik.receiver.MIPushReceiver;
import com.allavik.allavik.service.SyncConversationIntentService;
import com.allavik.allavik.ui.chat.ChatActivity;
import com.allavik.allavik.ui.chat.ChatMoreActivity;
import com.allavik.allavik.ui.guide.GuideActivity;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.baselibrary.event.CardCheckPassEvent;
import com.allavik.baselibrary.event.FriendDeletedEvent;
import com.allavik.baselibrary.event.InvitationAcceptedEvent;
import com.allavik.baselibrary.event.InvitationReceivedEvent;
import com.allavik.baselibrary.event.NewMessageEvent;
import com.allavik.lib.database.DatabaseManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMStandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
/** The background parts: MessageListener, ConnectionListener, the push receivers and the sync service. */
public class BackgroundPartsTest extends Chats {

    private final Events events = new Events();

    /** Records every event posted while registered (MessageListener posts on the IM dispatcher thread). */
    public static class Events {
        /**
         * Synchronized because posts can arrive on the IM dispatcher thread while the test thread
         * counts.
         */
        final List<Object> posted = Collections.synchronizedList(new ArrayList<>());

        /**
         * Subscribing to Object catches every posted event, since EventBus by default also
         * delivers an event to subscribers of its supertypes.
         */
        @Subscribe
        public void on(Object event) {
            posted.add(event);
        }

        int count(Class<?> type) {
            int n = 0;
            // Counts over a copy; the copy is taken under the list's lock, so a post arriving
            // meanwhile cannot break the loop.
            for (Object event : new ArrayList<>(posted)) {
                n += type.isInstance(event) ? 1 : 0;
            }
            return n;
        }
    }

    private static String receiverFor(Context context, String action) {
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(
                new Intent(action).setPackage(context.getPackageName()), 0);
        // Only exactly one matching receiver yields its class name; none or several give null,
        // which fails the caller's assertEquals.
        return receivers.size() == 1 ? receivers.get(0).activityInfo.name : null;
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(events);
    }

    private static void command(String from, String action, String nickname) {
        // Without a nickname no extension map is sent, as for the CardCheckPass and release_match
        // commands below; with one, the sender's profile fields ride along.
        Map<String, Object> ext = nickname == null ? null : ext("em_id", from, "nickname", nickname, "avatar", "",
                "university", "Allavik University", "gender", 1L);
        delivered(() -> EMStandIn.sendCmd(from, me, action, ext));
    }

    @Test
    public void eachMessageAndCommandUpdatesTheStoreAndTheScreens() {
        MainActivity main = start();
        // Registered after start(), so only events from this test's messages and commands are
        // counted.
        EventBus.getDefault().register(events);
        DatabaseManager db = DatabaseManager.Companion.getInstance();

        // match greeting: the peer is stored, my own sentence is saved before theirs, and the chat opens
        greeting(peer, "Ann", "我喜欢看海");
        assertEquals("Ann", db.getNickname(peer));
        assertEquals(87, (int) db.queryPeer(peer).getConfidence());
        List<EMMessage> stored = EMClient.getInstance().chatManager().getConversation(peer).getAllMessages();
        assertEquals(EMMessage.Direct.SEND, stored.get(0).direct());
        // My sentence is stored exactly 1 ms before theirs, which keeps it first when the
        // conversation is ordered by time.
        assertEquals(stored.get(1).getMsgTime() - 1, stored.get(0).getMsgTime());
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(peer, opened.getStringExtra("extra_chat_to_user_em_id"));
        // any other action refreshes the sender's name and avatar
        delivered(() -> EMStandIn.sendText(peer, me, "改名了", ext("action", "chat", "nickname", "Annie")));
        assertEquals("Annie", db.getNickname(peer));
        // an empty action skips that message only, not the rest of the batch (offline ones come in one)
        asPeer(() -> {
            EMMessage empty = EMMessage.createTxtSendMessage("空", me);
            empty.setAttribute("action", "");
            EMClient.getInstance().chatManager().sendMessage(empty);
            EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("在吗", me));
        });
        // The empty-action message must post no NewMessageEvent while 在吗 right after it still
        // posts one; otherwise the total here differs from 3.
        assertEquals(3, events.count(NewMessageEvent.class));

        // addFriend: an unread invitation
        command("u20002", "addFriend", "Dan");
        // getNotified is false, so the invitation from u20002 is stored as not yet seen.
        assertFalse(db.queryInvitation("u20002").getNotified());
        assertEquals(1, events.count(InvitationReceivedEvent.class));
        // agreeAddFriend / deleteFriend: the peer becomes a friend, then not
        command(peer, "agreeAddFriend", "Ann");
        // The relation type is 2 after agreeAddFriend and 1 after deleteFriend, and each command
        // posts exactly one event of its own type.
        assertEquals(2, db.getRelationType(peer));
        assertEquals(1, events.count(InvitationAcceptedEvent.class));
        command(peer, "deleteFriend", "Ann");
        assertEquals(1, db.getRelationType(peer));
        assertEquals(1, events.count(FriendDeletedEvent.class));
        command("admin", "CardCheckPass", null);
        assertEquals(1, events.count(CardCheckPassEvent.class));
        // release_match: the notifier forgets its senders and its notification goes
        background();
        fromPeer("再见");
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(341));
        command(peer, "release_match", null);
        assertNull(shadowOf(manager).getNotification(341));
    }

    @Test
    public void signedInElsewhereOrRemovedShowsTheForcedLogoutDialogLeadingToTheGuide() {
        MainActivity main = start();
        // on a BaseActivity screen
        EMStandIn.disconnect(206);
        // Disconnect code 206 arrives while MainActivity is in front; settle runs before the
        // dialog is looked up.
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(click(dialog.getWindow().getDecorView(), "确定"));
        assertTrue(main.isFinishing());
        assertEquals(GuideActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // on a SwipeBackActivity screen, for a removed account
        EMClient.getInstance().login(me, me, null);
        Screens.await(() -> me.equals(EMClient.getInstance().getCurrentUser()));
        ChatMoreActivity more = Robolectric.buildActivity(ChatMoreActivity.class,
                new Intent().putExtra("extra_intent_em_id", peer)).setup().get();
        // Code 207 arrives, this time while ChatMoreActivity, a screen of the other base class, is
        // in front.
        EMStandIn.disconnect(207);
        settle();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(click(dialog.getWindow().getDecorView(), "确定"));
        assertTrue(more.isFinishing());
        assertEquals(GuideActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushReceiversClearNotificationsAndTheSyncServiceRuns() throws Exception {
        MainActivity main = start();
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each push action must resolve to exactly one receiver declared in the app's package.
        assertEquals(HMSPushReceiver.class.getName(), receiverFor(main, "com.huawei.android.push.intent.REGISTRATION"));
        assertEquals(HMSPushReceiver.class.getName(), receiverFor(main, "com.huawei.android.push.intent.CLICK"));
        assertEquals(MIPushReceiver.class.getName(), receiverFor(main, "com.xiaomi.mipush.RECEIVE_MESSAGE"));

        // a new HMS token goes to the IM server and clears the app's notifications; so does a push click
        background();
        fromPeer("在吗");
        assertNotNull(shadowOf(manager).getNotification(341));
        // A new device token arrives; the cleared notification 341 shows the receiver handled it.
        main.sendBroadcast(new Intent("com.huawei.android.push.intent.REGISTRATION").putExtra("device_token", "hms-token"));
        settle();
        assertNull(shadowOf(manager).getNotification(341));
        fromPeer("睡了吗");
        assertNotNull(shadowOf(manager).getNotification(341));
        // A click on a push is handled the same way: the notification raised just before it is
        // gone.
        main.sendBroadcast(new Intent("com.huawei.android.push.intent.CLICK").putExtra("pushMsg", "睡了吗"));
        settle();
        assertNull(shadowOf(manager).getNotification(341));

        // the sync service removes black-listed contacts (the stand-in's black list is empty: none go)
        Intent sync = new Intent(main, SyncConversationIntentService.class);
        // The service must be declared in the manifest so the system can resolve this intent.
        assertNotNull(main.getPackageManager().resolveService(sync, PackageManager.MATCH_DEFAULT_ONLY));
        // created as the system creates a service (through its public no-argument constructor)
        IntentService service = (IntentService) new AppComponentFactory()
                .instantiateService(main.getClassLoader(), SyncConversationIntentService.class.getName(), sync);
        // create runs onCreate, and handleIntent runs onHandleIntent synchronously on the test
        // thread.
        IntentServiceController.of(service, sync).create().handleIntent();
        // The conversation with the peer survives, as the empty black list removes no one.
        assertNotNull(EMClient.getInstance().chatManager().getConversation(peer));
    }
}
