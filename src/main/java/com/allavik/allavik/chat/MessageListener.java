/*
 * Turns chat SDK callbacks into local database writes, EventBus events and notifications. An
 * ordinary message carries an "action" attribute and peer fields in its ext map. A "match" action
 * stores the peer as a friend candidate and inserts the user's own greeting into the conversation;
 * any other action refreshes the sender's cached profile. Command messages carry their action in
 * the command body and go to the private handlers, which read ext through MapUtils, write to
 * DatabaseManager and then post an event. Read, delivered and recall receipts are forwarded as one
 * event per message id.
 */
package com.allavik.allavik.chat;

import android.text.TextUtils;

import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.helper.LogUtils;
import com.allavik.lib.database.DatabaseManager;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.Map;

import com.allavik.baselibrary.event.CardCheckPassEvent;
import com.allavik.baselibrary.event.FriendDeletedEvent;
import com.allavik.baselibrary.event.InvitationAcceptedEvent;
import com.allavik.baselibrary.event.InvitationReceivedEvent;
import com.allavik.baselibrary.event.MessageDeliveredEvent;
import com.allavik.baselibrary.event.MessageReadEvent;
import com.allavik.baselibrary.event.MessageRecalledEvent;
import com.allavik.baselibrary.event.NewMessageEvent;
import com.allavik.baselibrary.event.MatchFoundEvent;

import org.greenrobot.eventbus.EventBus;

public class MessageListener implements EMMessageListener {

    /**
     * Handles "agreeAddFriend". It marks the peer as a friend and stores their profile fields
     * before posting InvitationAcceptedEvent, so a subscriber that reads the database already sees
     * the update. Missing ext fields arrive as empty strings or 0.
     */
    private void handleInvitationAccepted(EMMessage message) {
        Map ext = message.ext();

        String peerEmAccount = MapUtils.getString(ext, "em_id");
        String peerNickname = MapUtils.getString(ext, "nickname");
        String peerAvatar = MapUtils.getString(ext, "avatar");
        String peerUniversity = MapUtils.getString(ext, "university");
        int peerGender = MapUtils.getInt(ext, "gender");

        // Fixed text that only feeds the log line below; nothing is saved from it.
        String peerContent = "Hello";
        long timestamp = message.getMsgTime();

        LogUtils.logWithTag("EM-MSG", "onCmdMessageReceived : action = INVITATION_ACCEPTED\n" +
                "nickname : " + peerNickname + "\n" +
                "avatar : " + peerAvatar + "\n" +
                "university : " + peerUniversity + "\n" +
                "gender : " + peerGender + "\n" +
                "timestamp : " + timestamp + "\n" +
                "greeting : " + peerContent
        );

        // Both writes are keyed on em_id from ext, not on message.getFrom().
        DatabaseManager.Companion.getInstance().updatePeer(peerEmAccount, true, null);
        DatabaseManager.Companion.getInstance().updateUserProfile(peerEmAccount, peerNickname, peerAvatar, peerGender, null, peerUniversity, null, null);

        EventBus.getDefault().post(new InvitationAcceptedEvent(peerEmAccount));
    }


    /**
     * Handles "addFriend". It saves a pending invitation stamped with the message time, then posts
     * InvitationReceivedEvent keyed by the inviter's em_id.
     */
    private void handleInvitationReceived(EMMessage message) {
        Map ext = message.ext();

        String peerEmAccount = MapUtils.getString(ext, "em_id");
        String peerNickname = MapUtils.getString(ext, "nickname");
        String peerAvatar = MapUtils.getString(ext, "avatar");
        String peerUniversity = MapUtils.getString(ext, "university");
        int peerGender = MapUtils.getInt(ext, "gender");

        long timestamp = message.getMsgTime();

        LogUtils.logWithTag("EM-MSG", "onCmdMessageReceived : action = INVITATION_RECEIVED\n" +
                "nickname : " + peerNickname + "\n" +
                "avatar : " + peerAvatar + "\n" +
                "university : " + peerUniversity + "\n" +
                "gender : " + peerGender + "\n" +
                "timestamp : " + timestamp);

        // Invitations from this live path always pass false for both trailing flags. The sync path
        // in AuthRepository instead passes the server's isAdd value to addInvitation.
        DatabaseManager.Companion.getInstance().saveInvitation(peerEmAccount, timestamp, peerNickname, peerAvatar, peerGender, peerUniversity, false, false);

        EventBus.getDefault().post(new InvitationReceivedEvent(peerEmAccount));
    }

    /**
     * Handles "CardCheckPass". The message contents are never read; only the event is posted.
     */
    private void handleCardCheckPass(EMMessage message) {
        EventBus.getDefault().post(new CardCheckPassEvent());
    }


    /**
     * Handles "deleteFriend" by passing false to updatePeer and then posting FriendDeletedEvent.
     * The nickname, avatar, university and gender are read only for the log line.
     */
    private void handleReleaseFriend(EMMessage message) {
        Map ext = message.ext();

        String peerEmAccount = MapUtils.getString(ext, "em_id");
        String peerNickname = MapUtils.getString(ext, "nickname");
        String peerAvatar = MapUtils.getString(ext, "avatar");
        String peerUniversity = MapUtils.getString(ext, "university");
        int peerGender = MapUtils.getInt(ext, "gender");

        long timestamp = message.getMsgTime();

        LogUtils.logWithTag("EM-MSG", "onCmdMessageReceived : action = RELEASE_FRIEND\n" +
                "nickname : " + peerNickname + "\n" +
                "avatar : " + peerAvatar + "\n" +
                "university : " + peerUniversity + "\n" +
                "gender : " + peerGender + "\n" +
                "timestamp : " + timestamp);

        DatabaseManager.Companion.getInstance().updatePeer(peerEmAccount, false, null);

        EventBus.getDefault().post(new FriendDeletedEvent(peerEmAccount));
    }


    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        if (messages == null) {
            return;
        }
        for (EMMessage message : messages) {
            LogUtils.logTagged("EM-MSG", "Received Message From : " + message.getFrom());
            try {
                String action = message.getStringAttribute("action");
                if (TextUtils.isEmpty(action)) {
                    continue;
                }
                Map ext = message.ext();
                // em_id, nickname and avatar are read for every action; the match branch reads the
                // remaining fields.
                String peerEmAccount = MapUtils.getString(ext, "em_id");
                String peerNickname  = MapUtils.getString(ext, "nickname");
                String peerAvatar    = MapUtils.getString(ext, "avatar");


                switch (action) {
                    case "match": {
                        // peerEmail,peerUniversity,peerBirthday,peerGender,peerContent,selfContent
                        String peerEmail = MapUtils.getString(ext, "email");
                        String peerUniversity = MapUtils.getString(ext, "university");
                        String peerBirthday = MapUtils.getString(ext, "birthday");
                        int peerGender = MapUtils.getInt(ext, "gender");
                        // get confidence
                        int confidence = MapUtils.getInt(ext, "match_confidence");

                        // get content
                        String peerContent = MapUtils.getString(ext, "match_content");
                        String selfContent = MapUtils.getString(ext, "self_content");
                        // save to database
                        DatabaseManager
                                .Companion
                                .getInstance()
                                .updateFriend(
                                        peerEmAccount,
                                        peerEmail,
                                        peerAvatar,
                                        peerNickname,
                                        peerBirthday,
                                        peerUniversity,
                                        peerGender,
                                        null,
                                        null,
                                        message.getMsgTime(),
                                        false,
                                        confidence,
                                        peerContent,
                                        selfContent
                                );

                        // save message
                        String selfEmAccount = AllavikDomain.Companion.getInstance().getCurrentUser().getEmAccount();
                        // The user's own greeting, self_content, is rebuilt as an outgoing text
                        // message to the peer so it appears in the conversation as sent by the
                        // user.
                        EMMessage selfMessage = EMMessage.createTxtSendMessage(selfContent, selfEmAccount);

                        // Setting both times one millisecond earlier orders the user's greeting
                        // before the peer's message. For a peer message at 1000, the saved
                        // greeting gets 999, and local time shifts the same way.
                        selfMessage.setMsgTime(message.getMsgTime() - 1);
                        selfMessage.setLocalTime(message.localTime() - 1);

                        selfMessage.setFrom(selfEmAccount);
                        selfMessage.setTo(peerEmAccount);
                        // Marked as sent and read, so it shows as neither pending nor unread.
                        selfMessage.setStatus(EMMessage.Status.SUCCESS);
                        selfMessage.setUnread(false);
                        // saveMessage only stores the message locally; it is not sent over the
                        // network.
                        EMClient.getInstance().chatManager().saveMessage(selfMessage);

                        // Sticky, so a screen that registers later still receives the latest
                        // MatchFoundEvent. The event is keyed by getFrom(), while the database row
                        // and the saved message use em_id from ext.
                        EventBus.getDefault().postSticky(new MatchFoundEvent(message.getFrom()));

                        LogUtils.logWithTag("EM-MSG", "OnGreetingMsgReceived : messageId : ${message.msgId} \n" +
                                "peerEmAccount  : $emAccount \n" +
                                "peerEmail      : $email \n" +
                                "peerNickname   : $nickname \n" +
                                "peerAvatar     : $avatar \n" +
                                "peerUniversity : $university \n" +
                                "peerBirthday   : $birthday \n" +
                                "peerGender     : $gender \n" +
                                "peerContent    : $peerContent \n" +
                                "selfContent    : $selfContent \n" +
                                "confidence     : $confidence \n");

                        break;
                    }
                    // Any other non-empty action refreshes the sender's nickname and avatar, keyed
                    // by getFrom().
                    default: {
                        // save to database
                        DatabaseManager
                                .Companion
                                .getInstance()
                                .updateProfile(message.getFrom(), peerNickname, peerAvatar);
                        LogUtils.logWithTag("EM-MSG", "OnNormalMsgReceived : messageId : ${message.msgId} \n" +
                                "peerEmAccount  : $emAccount \n" +
                                "peerNickname   : $nickname \n" +
                                "peerAvatar     : $avatar \n");
                        break;
                    }
                }

            } catch (HyphenateException e) {
                e.printStackTrace();
            }
            // Reached by every message that passed the empty-action check, including one whose
            // attribute read threw.
            EventBus.getDefault().postSticky(new NewMessageEvent(message.getFrom()));
            AllavikDomain.Companion.getInstance().getMsgNotifier().notify(message);
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        LogUtils.logTagged("EM-MSG", "onCmdMessageReceived");
        if (messages == null) {
            return;
        }
        for (EMMessage message : messages) {
            EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message.getBody();
            String action = cmdMsgBody.action();//获取自定义action

            switch (action) {
                case "release_match":
                    // "release_match" only resets the notifier; no database write or event
                    // follows.
                    AllavikDomain.Companion.getInstance().getMsgNotifier().reset();
                    break;
                case "addFriend": {
                    handleInvitationReceived(message);
                    break;
                }
                case "agreeAddFriend": {
                    handleInvitationAccepted(message);
                    break;
                }
                case "deleteFriend": {
                    handleReleaseFriend(message);
                    break;
                }
                case "CardCheckPass": {
                    handleCardCheckPass(message);
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
        LogUtils.logTagged("EM-MSG", "onMessageRead");
        if (messages == null) {
            return;
        }

        for (EMMessage message : messages) {
            EventBus.getDefault().post(new MessageReadEvent(message.getMsgId()));
        }
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
        LogUtils.logTagged("EM-MSG", "onMessageDelivered");
        if (messages == null) {
            return;
        }

        for (EMMessage message : messages) {
            EventBus.getDefault().post(new MessageDeliveredEvent(message.getMsgId()));
        }
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
        LogUtils.logTagged("EM-MSG", "onMessageRecalled");
        if (messages == null) {
            return;
        }
        for (EMMessage message : messages) {
            EventBus.getDefault().post(new MessageRecalledEvent(message.getMsgId()));
        }
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        LogUtils.logTagged("EM-MSG", "onMessageChanged");
    }
}
