/*
 * Drives the main screen's conversation list. Two match greetings create two conversations, listed
 * latest first with an unread count and a time. Opening Cat's chat clears its count, leaves a
 * failed send and a draft behind, and the conversation is then deleted through the long-press menu
 * and the confirm dialog. Finally, a friend-invitation command lights the new-friend dot, and the
 * friends button starts FriendsListActivity.
 */
package com.allavik.allavik.chat;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allavik.allavik.R;
import com.allavik.allavik.Screens;
import com.allavik.allavik.ui.chat.ChatActivity;
import com.allavik.allavik.ui.friends.FriendsListActivity;
import com.allavik.allavik.ui.main.MainActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversationListTest extends Chats {

    /**
     * Returns "" for a view that is not VISIBLE, so an expected "" means the view is hidden, as
     * with the unread badge after the chat has been read.
     */
    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void listShowsConversationsAndOpensDeletesAndLinks() {
        MainActivity main = start();
        greeting(peer, "Ann", "我喜欢看海");
        greeting("u20001", "Cat", "你好呀"); // a match with no IM account: my messages to it fail
        ListView list = conversations(main);
        Screens.show(main, "chat-list");
        assertEquals(2, list.getCount());
        View first = list.getChildAt(0);
        // Cat comes first because its greeting arrived last.
        assertEquals("Cat", text(first, R.id.tv_nickname));
        assertEquals("你好呀", text(first, R.id.tv_message));
        assertEquals("1", text(first, R.id.tv_unread_msg_number));
        // The message arrived today, so the list shows only the hour and minute as two digits
        // each.
        assertTrue(text(first, R.id.tv_time).matches("\\d\\d:\\d\\d"));
        assertEquals("Ann", text(list.getChildAt(1), R.id.tv_nickname));

        // Cat's chat: reading it clears the count, the message fails to send, a draft stays behind
        ActivityController<ChatActivity> chat = openChat(main, 0);
        EditText input = chat.get().findViewById(R.id.message_edit_text);
        input.setText("在吗");
        chat.get().findViewById(R.id.bt_send_message).performClick();
        // Lets the failing send finish so that its failed state is stored before the chat closes.
        settle();
        // This text is left unsent in the input, so leaving the chat saves it as the draft shown
        // in the list.
        input.setText("晚点聊");
        leave(chat, main);
        first = list.getChildAt(0);
        assertEquals("", text(first, R.id.tv_unread_msg_number));
        assertEquals("[草稿]晚点聊", text(first, R.id.tv_message));
        // The state icon shows because the last send to Cat failed.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_msg_state).getVisibility());

        // long-press → 删除 → confirm
        list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
        // The long-press was delivered by calling the listener directly with position 0 and id 0;
        // the popup item and the dialog button both carry the same text.
        menu("删除");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Searches the dialog's whole decor view; assertTrue checks that a clickable match was
        // found.
        assertTrue(click(confirm.getWindow().getDecorView(), "删除"));
        Screens.idle(300);
        assertEquals(1, list.getCount());
        // Deleting removes the IM conversation itself, not only the row.
        assertNull(EMClient.getInstance().chatManager().getConversation("u20001"));

        // tap → chat with Ann
        chat = openChat(main, 0);
        // With Cat's conversation deleted, Ann's conversation is now at position 0.
        assertEquals("Ann", ((TextView) chat.get().findViewById(R.id.tv_chat_to_nickname)).getText().toString());
        leave(chat, main);

        // an invitation lights the new-friend dot; the friends button opens the friend list
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_new_friend_dot).getVisibility());
        // The dot starts INVISIBLE. The invitation is a command message, so delivered ends its
        // wait through onCmdMessageReceived.
        delivered(() -> EMStandIn.sendCmd("u20002", me, "addFriend", ext("em_id", "u20002", "nickname", "Dan",
                "avatar", "", "university", "Allavik University", "gender", 0)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_new_friend_dot).getVisibility());
        main.findViewById(R.id.tv_friends).performClick();
        // Only the started intent is checked; the friend list is never launched.
        assertEquals(FriendsListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
