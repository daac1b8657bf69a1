/*
 * Tests the chat screen end to end. The first test covers sending text, emoji, stickers and GIF
 * expressions, failed sends and resending, copy and delete from the long-press menu, and the kept
 * draft. The second covers recording, sending and playing voice, and sending picked pictures and
 * camera photos. The third covers opening with unread messages, paging in older ones by pulling,
 * and each kind of received row. Row counts include the list header once it is loaded, and a
 * stored message's row is then one index higher. Robolectric stands in for the microphone, camera
 * and media player, so the test itself writes the files and media lengths they would supply.
 */
package com.allavik.allavik.chat;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.content.Context;
import android.view.MotionEvent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allavik.allavik.R;
import com.allavik.allavik.Screens;
import com.allavik.allavik.ui.chat.ChatActivity;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.allavik.widget.chat.chatrow.holder.ChatListHeaderViewHolder;
import com.allavik.allavik.widget.chat.chatrow.holder.ImageMsgViewHolder;
import com.allavik.allavik.widget.chat.chatrow.holder.GifExpressionMsgViewHolder;
import com.allavik.allavik.widget.chat.chatrow.holder.TextMsgViewHolder;
import com.allavik.allavik.widget.chat.chatrow.holder.VoiceMsgViewHolder;
import com.allavik.allavik.widget.chat.voicerecorder.VoicePlayer;
import com.allavik.allavik.widget.chat.voicerecorder.VoiceRecorderView;
import com.allavik.allavik.widget.chat.menu.expressionmenu.expression.Expression;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMStandIn;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.ui.EaseShowBigImageActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatScreenTest extends Chats {

    /** Taps the expression panel's tab, then the expression with this name on its pages. */
    static void expression(ChatActivity chat, int tab, String name) {
        // The tab bar's first child holds one view per tab; tab is its index, which the calls
        // below use as 0 for emoji, 1 for stickers and 2 for GIFs.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.expression_panel_tab_bar)).getChildAt(0);
        tabs.getChildAt(tab).performClick();
        Screens.idle(200);
        ViewGroup pager = chat.findViewById(R.id.expression_panel_pager_view);
        // Searches every page of the pager, each a GridView of Expression items, and clicks the
        // first whose name matches.
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            for (int j = 0; j < grid.getAdapter().getCount(); j++) {
                if (name.equals(((Expression) grid.getAdapter().getItem(j)).getName())) {
                    grid.performItemClick(null, j, j);
                    Screens.idle(200);
                    return;
                }
            }
        }
        // Reached only when no page holds the name.
        throw new AssertionError(name + " not on the panel");
    }

    @Test
    public void sendsTextEmojiStickerAndGifCopiesDeletesResendsAndKeepsTheDraft() {
        MainActivity main = start();
        // u20001 has no IM account yet, so sends to Cat fail until registerAccount below.
        greeting("u20001", "Cat", "你好呀"); // a match with no IM account yet
        ActivityController<ChatActivity> controller = openChat(main, 0);
        ChatActivity chat = controller.get();
        EditText input = chat.findViewById(R.id.message_edit_text);
        View send = chat.findViewById(R.id.bt_send_message);
        // The send button stays hidden while the input is empty.
        assertEquals(View.GONE, send.getVisibility());

        // text with an emoji and a sticker from the panel
        input.setText("好的");
        // The cursor placed after 好的 is where the panel inserts the expressions.
        input.setSelection(2);
        chat.findViewById(R.id.iv_expression_panel_switch).performClick();
        Screens.idle(300);
        // the page dots still draw after the panel's indicator is taken out and put back
        View dots = chat.findViewById(R.id.expression_panel_indicator_view);
        ViewGroup panel = (ViewGroup) dots.getParent();
        int at = panel.indexOfChild(dots);
        // Removing and re-adding the indicator detaches and reattaches it; drawing it afterwards
        // must still work.
        panel.removeView(dots);
        panel.addView(dots, at);
        dots.draw(new Canvas(Bitmap.createBitmap(480, 40, Bitmap.Config.ARGB_8888)));
        expression(chat, 0, "[微笑]");
        expression(chat, 1, "[西瓜]");
        // The emoji and the sticker are inserted as their bracketed names, and the sent row later
        // shows them as two ImageSpans.
        assertEquals("好的[微笑][西瓜]", input.getText().toString());
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        settle();
        // a GIF expression
        expression(chat, 2, "尖叫");
        settle();
        Screens.show(chat, "chat-sent");

        // header, self greeting, Cat's greeting, my text, my GIF — both failed (Cat has no IM account)
        assertEquals(5, rows(chat));
        TextMsgViewHolder text = (TextMsgViewHolder) row(chat, 3);
        // Both expressions become ImageSpans in the bubble; the range 0 to 20 covers the whole
        // text.
        assertEquals(2, ((Spanned) text.msgTextTV.getText()).getSpans(0, 20, ImageSpan.class).length);
        assertEquals(View.VISIBLE, text.sendFailedIV.getVisibility());
        GifExpressionMsgViewHolder gif = (GifExpressionMsgViewHolder) row(chat, 4);
        assertTrue(gif.gifImageView.getDrawable() instanceof GifDrawable);
        EMMessage gifMessage = EMClient.getInstance().chatManager().getConversation("u20001").getLastMessage();
        // The GIF message carries the chosen expression's id as em_expression_id.
        assertEquals("em1004", gifMessage.getStringAttribute("em_expression_id", null));

        // resend once Cat has an account
        EMStandIn.registerAccount("u20001", "u20001");
        // Tapping the failed mark resends the same message now that Cat can receive it.
        text.sendFailedIV.performClick();
        settle();
        // The holder is fetched again because the list rebinds its rows after the resend.
        text = (TextMsgViewHolder) row(chat, 3);
        assertEquals(View.GONE, text.sendFailedIV.getVisibility());
        assertEquals(EMMessage.Status.SUCCESS, EMClient.getInstance().chatManager()
                .getConversation("u20001").getAllMessages().get(2).status());

        // long-press: 复制 copies, 删除 deletes
        text.msgBubble.performLongClick();
        menu("复制");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("好的[微笑][西瓜]", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        row(chat, 4).msgBubble.performLongClick();
        menu("删除");
        // Deleting the GIF leaves 4 rows but 3 stored messages, since the header has no stored
        // message.
        assertEquals(4, rows(chat));
        List<EMMessage> stored = EMClient.getInstance().chatManager().getConversation("u20001").getAllMessages();
        assertEquals(3, stored.size());

        // the draft is kept when leaving and is back when returning
        input.setText("等等");
        // Leaving and reopening builds a new ChatActivity, so the draft must come back from
        // storage rather than from the old view.
        leave(controller, main);
        controller = openChat(main, 0);
        assertEquals("等等", ((TextView) controller.get().findViewById(R.id.message_edit_text)).getText().toString());
    }

    @Test
    public void sendsVoicePicturesAndPhotosAndOpensAndPlaysThem() throws Exception {
        MainActivity main = start();
        greeting(peer, "Ann", "我喜欢看海");
        ActivityController<ChatActivity> controller = openChat(main, 0);
        ChatActivity chat = controller.get();
        // Granted up front so neither recording, the picker nor the camera stops at a permission
        // request.
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // voice: press to talk; sliding up shows the cancel hint; releasing on the button sends
        chat.findViewById(R.id.iv_voice_record_switch).performClick();
        Screens.idle(300);
        TextView talk = chat.findViewById(R.id.tv_voice_record);
        VoiceRecorderView recorder = chat.findViewById(R.id.voice_recorder);
        assertEquals(View.VISIBLE, talk.getVisibility());
        // Robolectric's MediaRecorder writes no file: released as is, the recorder reports 401 (no permission)
        touch(talk, MotionEvent.ACTION_DOWN, 10);
        Screens.idle(2000);
        touch(talk, MotionEvent.ACTION_UP, 10);
        assertEquals(chat.getString(R.string.Recording_without_permission), ShadowToast.getTextOfLatestToast());
        // Still 3 rows: the header and the two greetings.
        assertEquals(3, rows(chat));
        touch(talk, MotionEvent.ACTION_DOWN, 10);
        assertEquals(View.VISIBLE, recorder.getVisibility());
        assertEquals("松开 结束", talk.getText().toString());
        // so the test stands in for the microphone
        Files.write(new File(recorder.getVoiceFilePath()).toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2});
        // 3000 ms of looper time becomes the 3-second length shown on the row.
        Screens.idle(3000);
        // A y of -40 lies above the button, so the label and prompt switch to cancel; moving back
        // to 10 undoes it.
        touch(talk, MotionEvent.ACTION_MOVE, -40);
        assertEquals("取消 发送", talk.getText().toString());
        assertEquals(chat.getString(R.string.release_to_cancel),
                ((TextView) recorder.findViewById(R.id.tv_record_prompt)).getText().toString());
        touch(talk, MotionEvent.ACTION_MOVE, 10);
        touch(talk, MotionEvent.ACTION_UP, 10);
        settle();
        assertEquals(View.INVISIBLE, recorder.getVisibility());
        VoiceMsgViewHolder voice = (VoiceMsgViewHolder) row(chat, 3);
        assertTrue(voice.voiceLengthTV.getText().toString().endsWith("3\""));
        // released above the button: nothing is sent
        touch(talk, MotionEvent.ACTION_DOWN, 10);
        // Released at -40, above the button, so the press is cancelled and the rows stay at 4.
        touch(talk, MotionEvent.ACTION_UP, -40);
        settle();
        assertEquals(4, rows(chat));
        // the 60 s cap with nothing recorded: the permission message, nothing sent
        ShadowToast.reset();
        touch(talk, MotionEvent.ACTION_DOWN, 10);
        // 61000 ms passes the 60 s cap; without a file, the cap ends like the empty release above.
        Screens.idle(61000);
        settle();
        assertEquals(chat.getString(R.string.Recording_without_permission), ShadowToast.getTextOfLatestToast());
        touch(talk, MotionEvent.ACTION_UP, 10);
        assertEquals(4, rows(chat));
        // the 60 s cap stops and sends by itself
        touch(talk, MotionEvent.ACTION_DOWN, 10);
        // This time a file exists, so reaching the cap sends a 60-second voice message before the
        // release.
        Files.write(new File(recorder.getVoiceFilePath()).toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n', 3});
        Screens.idle(61000);
        settle();
        touch(talk, MotionEvent.ACTION_UP, 10);
        assertEquals(5, rows(chat));
        assertTrue(((VoiceMsgViewHolder) row(chat, 4)).voiceLengthTV.getText().toString().endsWith("60\""));

        // tapping the voice message plays it (the test gives Robolectric's MediaPlayer the clip's length)
        EMVoiceMessageBody body = (EMVoiceMessageBody) EMClient.getInstance().chatManager()
                .getConversation(peer).getAllMessages().get(2).getBody();
        // Robolectric's MediaPlayer needs a known duration for this data source before it can play
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(body.getLocalUrl()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        voice = (VoiceMsgViewHolder) row(chat, 3);
        voice.msgBubble.performClick();
        assertTrue(VoicePlayer.getInstance(chat).isPlaying());
        assertTrue(((AnimationDrawable) voice.voiceIV.getDrawable()).isRunning());
        // A second tap on the playing message stops it.
        voice.msgBubble.performClick();
        assertFalse(VoicePlayer.getInstance(chat).isPlaying());

        // a picture from the picker
        talk.setVisibility(View.GONE);
        chat.findViewById(R.id.iv_voice_record_switch).performClick();
        chat.findViewById(R.id.iv_extension_panel_switch).performClick();
        Screens.idle(300);
        assertTrue(click(chat.findViewById(R.id.panel_extension), "相册"));
        Screens.idle(300);
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        // Drains every started activity and counts the pickers, so a picker started once per
        // granted permission would be caught.
        int pickers = 0; // one picker, not one per permission
        for (Intent started; (started = shadowOf(chat).getNextStartedActivity()) != null; ) {
            pickers += started.getComponent().getClassName().equals(MatisseActivity.class.getName()) ? 1 : 0;
        }
        assertEquals(1, pickers);
        File picture = png(new File(chat.getExternalFilesDir(null), "sea.png"), 40, 30);
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(picture));
        // The result comes back as Matisse would send it, with the chosen Uris under
        // EXTRA_RESULT_SELECTION.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, picked));
        settle();
        // a photo from the camera, written where the camera was told to
        chat.findViewById(R.id.iv_extension_panel_switch).performClick();
        Screens.idle(300);
        assertTrue(click(chat.findViewById(R.id.panel_extension), "拍照"));
        Screens.idle(300);
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 30 by 40 JPEG is written to the EXTRA_OUTPUT Uri the camera intent names, as a camera
        // would; RESULT_OK then follows with no data.
        try (OutputStream out = chat.getContentResolver().openOutputStream(
                (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        settle();
        Screens.show(chat, "chat-media");
        // There are 7 rows: the header, two greetings, two voice messages, the picture and the
        // photo.
        assertEquals(7, rows(chat));
        List<EMMessage> stored = EMClient.getInstance().chatManager().getConversation(peer).getAllMessages();
        // Stored index 4 is the picked picture and 5 is the photo, both IMAGE; the photo's send
        // succeeded.
        assertEquals(EMMessage.Type.IMAGE, stored.get(4).getType());
        assertEquals(EMMessage.Type.IMAGE, stored.get(5).getType());
        assertEquals(EMMessage.Status.SUCCESS, stored.get(5).status());

        // tapping a picture opens the big image screen
        row(chat, 5).msgBubble.performClick();
        ActivityController<EaseShowBigImageActivity> big = enter(chat, EaseShowBigImageActivity.class);
        assertEquals(picture.getPath(), ((Uri) big.getIntent().getParcelableExtra("uri")).getPath());
        leave(big, chat);
        // pictures and voice messages offer only 删除
        row(chat, 6).msgBubble.performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(1, ((ViewGroup) menu.getContentView()).getChildCount());
        menu("删除");
        assertEquals(6, rows(chat));
    }

    @Test
    public void opensMarkedReadLoadsOlderByPullingAndShowsReceivedRowsOfEachKind() throws Exception {
        MainActivity main = start();
        greeting(peer, "Ann", "我喜欢看海");
        File picture = png(new File(main.getExternalFilesDir(null), "ann.png"), 400, 300);
        File clip = new File(main.getExternalFilesDir(null), "ann.amr");
        Files.write(clip.toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n', 5});
        // Ann sends 36 texts, then a picture and a voice clip, so with the two greetings the
        // conversation holds 40 messages.
        asPeer(() -> { // while I am offline
            for (int i = 1; i <= 36; i++) {
                EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("第" + i + "条", me));
            }
            EMClient.getInstance().chatManager().sendMessage(EMMessage.createImageSendMessage(picture.getPath(), false, me));
            EMClient.getInstance().chatManager().sendMessage(EMMessage.createVoiceSendMessage(clip.getPath(), 5, me));
        });
        ListView list = conversations(main);
        // 39 are unread: Ann's greeting plus her 38 offline messages; my own greeting does not
        // count.
        assertEquals("39", ((TextView) list.getChildAt(0).findViewById(R.id.tv_unread_msg_number)).getText().toString());
        ActivityController<ChatActivity> controller = openChat(main, 0);
        ChatActivity chat = controller.get();
        assertEquals(0, EMClient.getInstance().chatManager().getConversation(peer).getUnreadMsgCount());
        // a GIF expression arrives while the chat is open
        delivered(() -> EMStandIn.sendText(peer, me, "[嘻嘻]", ext("em_is_big_expression", true, "em_expression_id", "em1001")));
        Screens.show(chat, "chat-received");

        // 30 messages were loaded, then the GIF came: no header yet
        assertEquals(31, rows(chat));
        assertTrue(row(chat, 30) instanceof GifExpressionMsgViewHolder);
        assertTrue(row(chat, 29) instanceof VoiceMsgViewHolder);
        assertTrue(row(chat, 28) instanceof ImageMsgViewHolder);
        assertEquals("第9条", ((TextMsgViewHolder) row(chat, 0)).msgTextTV.getText().toString());
        // pulling down at the top loads the rest and the match header
        holder(chat, 0);
        View refresh = chat.findViewById(R.id.chat_refresh_layout);
        // A down at 10, moves in 40-pixel steps to 400, and an up there make a pull-down gesture
        // at the top of the list.
        touch(refresh, MotionEvent.ACTION_DOWN, 10);
        for (int y = 40; y <= 400; y += 40) {
            touch(refresh, MotionEvent.ACTION_MOVE, y);
        }
        touch(refresh, MotionEvent.ACTION_UP, 400);
        Screens.idle(300);
        // There are now 42 rows: the header, the 40 stored messages and the GIF; row 1 is my own
        // greeting.
        assertEquals(42, rows(chat));
        assertTrue(holder(chat, 0) instanceof ChatListHeaderViewHolder);
        assertEquals("你们的契合度达到了87%", ((ChatListHeaderViewHolder) holder(chat, 0)).confidenceTV.getText().toString());
        assertEquals("我也喜欢大海", ((TextMsgViewHolder) row(chat, 1)).msgTextTV.getText().toString());

        // the received picture opens big (and is acked read); the received voice plays and counts as listened
        List<EMMessage> stored = EMClient.getInstance().chatManager().getConversation(peer).getAllMessages();
        // its thumbnail keeps the picture's shape, the longer side 160dp
        ImageView thumbnail = ((ImageMsgViewHolder) row(chat, 39)).msgImgIV;
        // A 400 by 300 picture scaled so its longer side is 160 gives 160 by 120; the test waits
        // because the thumbnail loads in the background.
        Screens.await(() -> ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 160);
        assertEquals(120, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getHeight());
        // Row 39 is stored message 38, the picture; clicking it opens the big screen and marks it
        // acked.
        row(chat, 39).msgBubble.performClick();
        assertEquals(EaseShowBigImageActivity.class.getName(),
                shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        assertTrue(stored.get(38).isAcked());
        VoiceMsgViewHolder voice = (VoiceMsgViewHolder) row(chat, 40);
        // The unread mark shows on the received voice message until it is played.
        assertEquals(View.VISIBLE, voice.readStatusIV.getVisibility());
        // A 5000 ms duration lets playback start; 6000 ms of looper time later, it has ended.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        voice.msgBubble.performClick();
        assertTrue(VoicePlayer.getInstance(chat).isPlaying());
        assertEquals(View.INVISIBLE, voice.readStatusIV.getVisibility());
        assertTrue(stored.get(39).isListened());
        Screens.idle(6000);
        assertFalse(VoicePlayer.getInstance(chat).isPlaying());
    }
}
