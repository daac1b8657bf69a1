/*
 * Runs a one-to-one chat screen for the user whose id comes in the launch intent, on top of the
 * EMClient chat SDK. setupView loads the conversation and binds it to a RecyclerView through
 * ChatMessageAdapter. It also wires the input bar: a text box, a voice-record button, and
 * expression and extension panels that take turns with the soft keyboard. New text, image, GIF and
 * voice messages all pass through sendMessage. The SDK's send-status callbacks and
 * incoming-message callbacks, which are received only between onResume and onPause, are funnelled
 * into one Handler that debounces list refreshes and scrolls. On each pause a draft of the input
 * is saved and a chat-duration event is reported.
 */
package com.allavik.allavik.ui.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.allavik.baselibrary.dialog.PermissionDeniedDialog;
import com.allavik.allavik.R;
import com.allavik.allavik.adapter.ChatMessageAdapter;
import com.allavik.allavik.domain.MessageWrapper;
import com.allavik.allavik.emoji.EmojiExpressions;
import com.allavik.allavik.emoji.GifExpressions;
import com.allavik.allavik.helper.EmojiUtils;
import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.ui.BaseActivity;
import com.allavik.allavik.ui.moment.personal.PersonalMomentsActivity;
import com.allavik.allavik.widget.KPSwitchKeyboard.util.KPSwitchConflictUtil;
import com.allavik.allavik.widget.KPSwitchKeyboard.util.KeyboardUtil;
import com.allavik.allavik.widget.KPSwitchKeyboard.widget.KPSwitchPanelRelativeLayout;
import com.allavik.allavik.widget.chat.chatrow.MessageItemClickListener;
import com.allavik.allavik.widget.chat.chatrow.presenter.BaseMsgHolderPresenter;
import com.allavik.allavik.widget.chat.menu.expressionmenu.ExpressionPanel;
import com.allavik.allavik.widget.chat.menu.expressionmenu.ExpressionPanelBase;
import com.allavik.allavik.widget.chat.menu.expressionmenu.expression.Expression;
import com.allavik.allavik.widget.chat.menu.expressionmenu.expression.ExpressionGroup;
import com.allavik.allavik.widget.chat.menu.extendmenu.ExtensionPanel;
import com.allavik.allavik.widget.chat.menu.extendmenu.ExtensionPanelItemBean;
import com.allavik.allavik.widget.chat.menu.extendmenu.ExtensionPanelItemClickListener;
import com.allavik.allavik.widget.chat.voicerecorder.VoiceRecorderView;
import com.allavik.allavik.widget.floatmenu.FloatMenu;
import com.allavik.allavik.widget.floatmenu.FloatMenuItem;
import com.allavik.lib.database.DatabaseManager;
import com.gyf.immersionbar.ImmersionBar;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.MessageDraftCache;
import com.hyphenate.easeui.model.EaseCompat;
import com.hyphenate.util.PathUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.SelectionCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for almost everything on the screen: clicks, touches, pull-to-refresh, SDK
 * send status and incoming messages, text changes, bubble clicks, and both bottom panels.
 * Callbacks are therefore dispatched by view id or item id inside the methods below.
 */
public class ChatActivity extends BaseActivity implements
        View.OnClickListener,
        View.OnTouchListener,
        OnRefreshListener,
        OnLoadMoreListener,
        EMCallBack,
        TextWatcher,
        MessageItemClickListener,
        ExpressionPanelBase.ExpressionPanelClickListener,
        ExtensionPanelItemClickListener,
        EMMessageListener
{

    private static final String TAG = "ChatActivity";
    /**
     * Intent key written by start and read back in initData to get the chat partner's id.
     */
    private static final String EXTRA_CHAT_TO_USER_EM_ID = "extra_chat_to_user_em_id";

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell a gallery pick
     * from a camera capture.
     */
    private static final int REQUEST_CODE_IMAGE = 1;
    private static final int REQUEST_CODE_CAMERA = 2;

    /**
     * Item ids given to the extension panel entries and switched on in onExtensionItemClicked.
     */
    private static final int EXTENSION_ITEM_ID_TO_GALLERY = 1;
    private static final int EXTENSION_ITEM_ID_CAPTURE = 2;

    /**
     * Raw screen coordinates of the last ACTION_DOWN, recorded in dispatchTouchEvent and used as
     * the anchor for the long-press menu. It is created in initToolbar, so touches must not arrive
     * before that runs.
     */
    private Point touchPoint;
    /**
     * The chat partner's id from the intent. It keys the conversation, new messages, the
     * display-name lookup and the draft cache.
     */
    private String chatUserId;
    private EMConversation conversation;
    private LinearLayout titleBackView;
    private TextView unreadCountView;
    private TextView nicknameView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView messageList;
    private VoiceRecorderView voiceRecorderView;
    private ImageView voiceSwitch;
    private ImageView expressionSwitch;
    private ImageView extensionSwitch;
    private TextView voiceRecordButton;
    private EditText messageEditText;
    private Button sendButton;
    private KPSwitchPanelRelativeLayout panelRoot;
    private ExpressionPanel expressionPanel;
    private ExtensionPanel extensionPanel;
    private ChatMessageAdapter chatAdapter; // 聊天消息列表的适配器

    /**
     * Set when the keyboard or a panel opens; while true, back closes them instead of leaving.
     * Only hidePanelAndKeyboard clears it.
     */
    private boolean panelShowing = false;
    /**
     * Target file for the camera capture. It is set just before the camera intent starts, and
     * onActivityResult sends it only if it still exists.
     */
    protected File captureFile;

    private static final int DELETE_MENU_ITEM_ID = 0;
    private static final int COPY_MENU_ITEM_ID = 1;

    /**
     * Static menu entries shared by every long-press menu; the click handler tells them apart by
     * id rather than by list position.
     */
    private static final FloatMenuItem DELETE_MENU_ITEM = new FloatMenuItem(
            DELETE_MENU_ITEM_ID,
            "删除");

    private static final FloatMenuItem COPY_MENU_ITEM = new FloatMenuItem(
            COPY_MENU_ITEM_ID,
            "复制");

    /**
     * Needs the conversation, so it runs after initConversation. Stable ids require the adapter
     * to return one unique id per message.
     */
    private void initRecyclerView(){
        chatAdapter = new ChatMessageAdapter(this,
                conversation);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The item animator is removed so the frequent debounced reloads and status refreshes
        // redraw rows in place without change animations.
        messageList.setItemAnimator(null);
        messageList.setLayoutManager(layoutManager);
        chatAdapter.setItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        messageList.setOnTouchListener(this);
        // Keeps up to 60 off-screen rows bound, so scrolling back over recent messages does not
        // rebind their presenters.
        messageList.setItemViewCacheSize(60);
        chatAdapter.setHasStableIds(true);
        messageList.setAdapter(chatAdapter);
        // Scrolls only after the delay set in scheduleScrollToBottom, once the adapter has laid
        // out the loaded messages.
        scheduleScrollToBottom();
    }

    /**
     * Connects the keyboard-and-panel switching library to panelRoot and the input box, then sets
     * up the status bar. It runs last in setupView because it needs both panels and every switch
     * already configured.
     */
    private void initPanelsAndKeyboard(){
        findViewById(R.id.ll_chat_switch_root).setFitsSystemWindows(true);
        sendButton.setOnClickListener(this);
        KeyboardUtil.attach(this, panelRoot, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                LogUtils.logWithTag(TAG, String.format("Keyboard is %s", isShowing ? "showing" : "hiding"));
                // Only the showing case is handled. Hiding the keyboard does not clear
                // panelShowing, because a panel may be taking the keyboard's place.
                if(isShowing){
                    panelShowing = true;
                    scheduleScrollToBottom();
                    expressionSwitch.setSelected(false);
                }
            }});
        // Registers two triggers, each paired with its sub-panel. The callback runs on every
        // switch tap with switchToPanel set to true when the tap opens that panel and false when
        // it returns to the keyboard.
        KPSwitchConflictUtil.attach(panelRoot, messageEditText,
                new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(View v, boolean switchToPanel) {
                        panelShowing = true;
                        if(R.id.iv_expression_panel_switch == v.getId()){
                            expressionSwitch.setSelected(switchToPanel);
                            voiceRecordButton.setVisibility(View.GONE);
                            messageEditText.setVisibility(View.VISIBLE);
                            // When leaving voice mode for the expression panel, the text box is
                            // brought back and the keyboard is shown before the voice switch is
                            // unselected.
                            if(voiceSwitch.isSelected()){
                                KPSwitchConflictUtil.showKeyboard(panelRoot, messageEditText);
                                voiceSwitch.setSelected(false);
                            }
                            scheduleScrollToBottom();
                            messageEditText.requestFocus();
                        }else if (R.id.iv_extension_panel_switch == v.getId()){
                            expressionSwitch.setSelected(false);
                            if(voiceSwitch.isSelected()){
                                voiceRecordButton.setVisibility(View.GONE);
                                messageEditText.setVisibility(View.VISIBLE);
                                voiceSwitch.setSelected(false);
                            }
                            // Focus is dropped while the extension panel is open so the input box
                            // does not pull the keyboard back, and it is regained when the tap
                            // returns to the keyboard.
                            if(switchToPanel){
                                messageEditText.clearFocus();
                            }else{
                                messageEditText.requestFocus();
                            }
                        }
                    }
                },
                new KPSwitchConflictUtil.SubPanelAndTrigger(extensionPanel, extensionSwitch),
                new KPSwitchConflictUtil.SubPanelAndTrigger(expressionPanel, expressionSwitch));

        // 沉浸式状态栏
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true, R.color.primaryMenuBgColor);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor(R.color.primaryMenuBgColor);
        immersionBar.keyboardEnable(true);
        immersionBar.init();
    }

    private void initVoiceSwitch(){
        voiceSwitch.setOnClickListener(this);
    }

    /**
     * Handler built without a Looper, so it runs on the Looper of the thread that builds the
     * activity, which is the main thread. Every list update from SDK callbacks is routed through
     * it. The message codes select the work: 19 refreshes send status, 20 reloads the messages, 21
     * jumps to the last row, 22 smooth-scrolls to it.
     */
    @SuppressWarnings("deprecation")
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 19:
                    chatAdapter.notifyStatusChanged();
                    break;
                case 20:
                    chatAdapter.reloadMessages();
                    break;
                case 21:
                    messageList.scrollToPosition(chatAdapter.getItemCount() - 1);
                    break;
                    case 22:
                        messageList.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                        break;
                    default:
                        break;
            }
            // Returning false after handling is harmless here, because the Callback's return value
            // only decides whether Handler.handleMessage also runs.
            return false;
        }
    });

    /**
     * Debounce: any pending refresh is dropped and a new one is queued. For example, five
     * onProgress calls 50 ms apart lead to one notifyStatusChanged, 200 ms after the last call.
     */
    private void scheduleRefreshAdapter() {
        handler.removeMessages(19);
        handler.sendEmptyMessageDelayed(19, 200);
    }

    /**
     * The same debounce pattern with 100 ms. A burst of incoming messages for this chat causes a
     * single reloadMessages.
     */
    private void scheduleNotifyAdapter() {
        handler.removeMessages(20);
        handler.sendEmptyMessageDelayed(20, 100);
    }

    /**
     * Debounced jump to the last row. The 100 ms delay matches the reload delay, so a reload and a
     * scroll queued together reach the handler in the order they were queued.
     */
    private void scheduleScrollToBottom() {
        handler.removeMessages(21);
        handler.sendEmptyMessageDelayed(21, 100);
    }

    /**
     * Reads the SDK's total unread count across all conversations, not only this one, and posts
     * the badge update to the main-thread handler. For example, 0 hides the badge, 42 shows "42",
     * and 150 shows "99+".
     */
    @SuppressLint("SetTextI18n")
    private void updateUnreadCount(){
        final int unreadCount =
                EMClient.getInstance().chatManager().getUnreadMessageCount();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (unreadCount <= 0){
                    unreadCountView.setVisibility(View.GONE);
                }else if (unreadCount <= 99){
                    unreadCountView.setText(String.valueOf(unreadCount));
                    unreadCountView.setVisibility(View.VISIBLE);
                }else{
                    unreadCountView.setText("99+");
                    unreadCountView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Closes whichever panel or keyboard is open and clears panelShowing, so the next back press
     * leaves the screen.
     */
    private void hidePanelAndKeyboard(){
        KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
        panelShowing = false;
    }

    /**
     * Opens or creates the Chat conversation for chatUserId, marks it read, and tops up the
     * in-memory history to 30 messages. It also attaches the input-bar listeners that do not
     * depend on the panels.
     */
    private void initConversation(){
        conversation =
                EMClient.getInstance().chatManager().getConversation(
                        chatUserId,
                        EMConversation.EMConversationType.Chat,
                        true);
        conversation.markAllMessagesAsRead();
        List<EMMessage> messages = conversation.getAllMessages();
        int msgCount = messages != null ? messages.size() : 0;
        // Loads more only if the database holds more than memory and memory has fewer than 30. For
        // example, 10 in memory and 100 stored gives loadMoreMsgFromDB(id of the oldest of the 10,
        // 20). With 30 or more in memory, nothing is loaded.
        if (msgCount < conversation.getAllMsgCount() && msgCount < 30) {
            String msgId = null;
            if (messages != null && messages.size() > 0) {
                msgId = messages.get(0).getMsgId();
            }
            conversation.loadMoreMsgFromDB(msgId, 30 - msgCount);
        }
        nicknameView.setText(DatabaseManager.Companion.getInstance().getDisplayName(chatUserId));
        // Runs after markAllMessagesAsRead, so the badge counts only unread messages in other
        // conversations.
        updateUnreadCount();
        titleBackView.setOnClickListener(this);
        messageEditText.addTextChangedListener(this);
        sendButton.setOnClickListener(this);
        voiceRecordButton.setOnTouchListener(this);
    }

    /**
     * Builds three expression groups in a fixed order: emoji, stickers, then GIFs. Emoji and
     * stickers use the emoji group type, whose taps go to onEmojiClicked; GIFs use the GIF group,
     * whose taps go to onGifExpressionClicked.
     */
    private void initExpressionPanel(){
        List<ExpressionGroup> expressionGroups = new ArrayList<>();
        ExpressionGroup group = ExpressionGroup.createEmojiGroup(
                Arrays.asList(EmojiExpressions.getEmojis()),
                R.drawable.dm_e_00,
                "emoji_group_01");
        expressionGroups.add(group);
        ExpressionGroup sticker = ExpressionGroup.createEmojiGroup(
                Arrays.asList(EmojiExpressions.getStickers()),
                R.drawable.dm_c_01_00,
                "emoji_group_02");
        expressionGroups.add(sticker);
        ExpressionGroup gif = ExpressionGroup.createGifExpressionGroup(
                Arrays.asList(GifExpressions.getGifs()),
                R.drawable.dm_gif_01_00,
                "gif_group_01");
        expressionGroups.add(gif);
        expressionPanel.setUpExpressions(expressionGroups);
        expressionPanel.setExpressionMenuClickListener(this);
    }

    /**
     * The extension menu holds two working items, gallery and camera, followed by the same empty
     * instance added six times, for eight entries in all.
     */
    private void initExtensionPanel(){
        List<ExtensionPanelItemBean> menus = new ArrayList<>();
        ExtensionPanelItemBean albumPanelItem = new ExtensionPanelItemBean("相册",
                R.drawable.allavik_chat_select_picture,
                EXTENSION_ITEM_ID_TO_GALLERY, this);
        ExtensionPanelItemBean cameraPanelItem = new ExtensionPanelItemBean("拍照",
                R.drawable.allavik_chat_take_photo,
                EXTENSION_ITEM_ID_CAPTURE, this);
        ExtensionPanelItemBean emptyItem = new ExtensionPanelItemBean();
        menus.add(albumPanelItem);
        menus.add(cameraPanelItem);
        menus.add(emptyItem);
        menus.add(emptyItem);
        menus.add(emptyItem);
        menus.add(emptyItem);
        menus.add(emptyItem);
        menus.add(emptyItem);
        extensionPanel.initExtendMenu(this, menus);
    }

    /**
     * Only the back key's ACTION_UP is intercepted, and only on KitKat and later. While
     * panelShowing is true the up event is consumed after closing the panel or keyboard, so it
     * never reaches the default back handling. Otherwise the event passes to super unchanged.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (panelShowing) {
                hidePanelAndKeyboard();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Runs before any child view sees the touch, so touchPoint always holds the position of the
     * press that later becomes a bubble long-click.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 记录按下的位置，以便点击长按消息的时候让出确切的位置
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchPoint.x = (int) ev.getRawX();
            touchPoint.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Looks up every view and creates touchPoint. setupView uses these fields and initData
     * supplies chatUserId, so both of these steps must have run before setupView.
     */
    @Override
    protected void initToolbar() {
        touchPoint = new Point();
        titleBackView = findViewById(R.id.ll_chat_title_back);
        unreadCountView = findViewById(R.id.tv_unread_msg_number);
        voiceRecorderView = findViewById(R.id.voice_recorder);
        nicknameView = findViewById(R.id.tv_chat_to_nickname);
        refreshLayout = findViewById(R.id.chat_refresh_layout);
        messageList = findViewById(R.id.rv_message_list);
        voiceSwitch = findViewById(R.id.iv_voice_record_switch);
        expressionSwitch = findViewById(R.id.iv_expression_panel_switch);
        extensionSwitch = findViewById(R.id.iv_extension_panel_switch);
        voiceRecordButton = findViewById(R.id.tv_voice_record);
        messageEditText = findViewById(R.id.message_edit_text);
        sendButton = findViewById(R.id.bt_send_message);
        panelRoot = findViewById(R.id.panel_root);
        expressionPanel = findViewById(R.id.panel_expression);
        extensionPanel = findViewById(R.id.panel_extension);
    }

    /**
     * Any result other than RESULT_OK is ignored. A capture sends captureFile if the file exists;
     * a gallery pick sends one image message for each selected Uri, in the order Matisse returns
     * them. Neither clears the text input.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_CAMERA) {
            if (captureFile == null || !captureFile.exists()) {
                return;
            }
            sendMessage(MessageWrapper.getMessageWrapper().createImageMessage(chatUserId, captureFile.getAbsolutePath()), false, true);
        } else if (requestCode == REQUEST_CODE_IMAGE) {
            if (data == null) {
                return;
            }
            for (Uri uri : com.zhihu.matisse.Matisse.obtainResult(data)){
                sendMessage(MessageWrapper.getMessageWrapper().createImageMessageFromUri(this, chatUserId, uri), false, true);
            }
        }
    }

    @Override
    public void onBubbleClick(
            View v,
            int msgType,
            int msgPosition,
            BaseMsgHolderPresenter presenter,
            EMMessage msg) {
        LogUtils.logWithTag(TAG, "onBubbleClick msgType-" + msgType + "msgPosition-" + msgPosition);
    }

    /**
     * Builds a floating menu whose entries depend on msgType. Types 1 and 2 get copy and delete,
     * types 5 to 10 get delete only, and any other type gets an empty list. The menu opens at the
     * last touch point: to the right for received messages and to the left for sent ones.
     */
    @Override
    public void onBubbleLongClick(View v,
                                  int msgType,
                                  int msgPosition,
                                  final BaseMsgHolderPresenter presenter,
                                  final EMMessage message) {
        FloatMenu floatMenu = new FloatMenu(this, v);
        List<FloatMenuItem> items = new ArrayList<>();
        switch (msgType){
            case 1:
            case 2:
                items.add(COPY_MENU_ITEM);
                items.add(DELETE_MENU_ITEM);
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10: {
                items.add(DELETE_MENU_ITEM);
            }break;
                default:break;
        }
        floatMenu.items(items);
        floatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The item is looked up in the local items list, because position 0 is copy for
                // types 1 and 2 but delete for types 5 to 10.
                switch (items.get(position).getId()){
                    case DELETE_MENU_ITEM_ID:
                        // Deletion removes the message from the SDK conversation first, then
                        // removes the row at the position captured when the menu opened, then
                        // detaches the row's presenter.
                        conversation.removeMessage(message.getMsgId());
                        chatAdapter.removeMessage(msgPosition);
                        presenter.onDetachedFromWindow();
                        break;
                    case COPY_MENU_ITEM_ID:
                        // Copies the text from the tv_msg_text view inside the long-pressed
                        // bubble, as a plain-text clip with no label.
                        TextView msgText = v.findViewById(R.id.tv_msg_text);
                        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText(null, msgText.getText());
                        manager.setPrimaryClip(clipData);
                        break;
                    default:break;
                }
            }
        });
        if (message.direct() == EMMessage.Direct.RECEIVE){
            floatMenu.show(touchPoint, FloatMenu.SIDE_RIGHT);
        }else{
            floatMenu.show(touchPoint, FloatMenu.SIDE_LEFT);
        }
    }

    /**
     * Dispatches clicks by view id. The title area finishes the screen, the send button sends the
     * typed text, and the voice switch toggles between text and voice input.
     */
    @Override
    @SuppressLint("CheckResult")
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_chat_title_back:
                finish();
                break;
            case R.id.bt_send_message:
                // Input that is empty or only whitespace is not sent. Text that passes is sent
                // untrimmed, with leading and trailing spaces kept, and the input is cleared.
                if (messageEditText.getText().toString().trim().equals(""))
                    break;
                sendMessage(MessageWrapper.getMessageWrapper().createTextMessage(chatUserId, messageEditText.getText().toString()), true, true);
                break;
            case R.id.iv_voice_record_switch:{
                // The switch's selected state records voice mode. Turning it off restores the text
                // box with focus and the keyboard.
                if (voiceSwitch.isSelected()){
                    voiceRecordButton.setVisibility(View.GONE);
                    messageEditText.setVisibility(View.VISIBLE);
                    messageEditText.requestFocus();
                    KPSwitchConflictUtil.showKeyboard(panelRoot, messageEditText);
                    voiceSwitch.setSelected(false);
                }else{
                    // requestEachCombined emits one Permission for both permissions, and it is
                    // granted only if both are granted. Voice mode is entered only then; otherwise
                    // a dialog explains how to enable them, unless the activity is already
                    // finishing.
                    new com.tbruyelle.rxpermissions2.RxPermissions(this)
                            .requestEachCombined(Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<com.tbruyelle.rxpermissions2.Permission>() {
                                @Override
                                public void accept(com.tbruyelle.rxpermissions2.Permission permission) throws Exception {
                                    if (permission.granted) {
                                        messageEditText.setVisibility(View.GONE);
                                        voiceRecordButton.setVisibility(View.VISIBLE);
                                        expressionSwitch.setSelected(false);
                                        messageEditText.clearFocus();
                                        hidePanelAndKeyboard();
                                        voiceSwitch.setSelected(true);
                                    } else if (!isFinishing()) {
                                        PermissionDeniedDialog.show(ChatActivity.this, "在设置-应用-Allavik-权限中开启录音和储存权限，才能使用语音消息功能。");
                                    }
                                }
                            });
                }
            }
            break;
        }
    }

    /**
     * Deletes by sending a synthetic DEL key-down to the input box, so the box's own backspace
     * handling decides what goes, for example a whole emoji span or the character before the
     * cursor. Nothing happens when the box is empty.
     */
    @Override
    public void onDeleteIconClicked() {
        if (!TextUtils.isEmpty(messageEditText.getText())) {
            KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            messageEditText.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Inserts the emoji as a spannable at the selection start, so it lands at the cursor rather
     * than at the end of the text.
     */
    @Override
    public void onEmojiClicked(Expression expression) {
        int cursorIndex = messageEditText.getSelectionStart();
        messageEditText.getText().insert(cursorIndex,
                EmojiUtils.buildEmojiSpannable(this, expression.getName()));
    }

    /**
     * Send failed: the debounced status refresh redraws rows, for example to show a failed state
     * on the message.
     */
    @Override
    public void onError(int i, String s) {
        LogUtils.logWithTag(TAG, "onError");
        scheduleRefreshAdapter();
    }

    /**
     * Both items first ask for camera and storage permissions. hidePanelAndKeyboard runs right
     * after the request is subscribed, before the user answers the prompt.
     */
    @Override
    public void onExtensionItemClicked(int itemId, View view) {
        LogUtils.logWithTag(TAG, "onExtensionItemClicked : " + itemId);
        switch (itemId){
            case EXTENSION_ITEM_ID_TO_GALLERY:
                LogUtils.logWithTag(TAG, "onExtensionItemClicked : EXTENSION_ITEM_ID_TO_GALLERY");
                new com.tbruyelle.rxpermissions2.RxPermissions(this)
                        .requestEachCombined(Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<com.tbruyelle.rxpermissions2.Permission>() {
                    @Override
                    public void accept(com.tbruyelle.rxpermissions2.Permission permission) throws Exception {
                        if (permission.granted){
                            // Gallery picker: images only, numbered selection, at most 9 images,
                            // one column, 0.85 thumbnail scale, loaded with Glide. The result
                            // comes back as REQUEST_CODE_IMAGE.
                            SelectionCreator creator = com.zhihu.matisse.Matisse.from(ChatActivity.this)
                                    .choose(com.zhihu.matisse.MimeType.ofImage(), true);
                            creator.countable(true);
                            creator.maxSelectable(9);
                            creator.theme(R.style.Matisse_Blue);
                            creator.spanCount(1);
                            creator.thumbnailScale(0.85f);
                            creator.imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine());
                            creator.forResult(REQUEST_CODE_IMAGE);
                        }else if (!isFinishing()) {
                            PermissionDeniedDialog.show(ChatActivity.this, "在设置-应用-Allavik-权限中开启相册和储存权限，以使用拍照，发送图片，剪裁头像等功能。");
                        }
                    }});
                break;
            case EXTENSION_ITEM_ID_CAPTURE:
                LogUtils.logWithTag(TAG, "onExtensionItemClicked : EXTENSION_ITEM_ID_CAPTURE");
                new com.tbruyelle.rxpermissions2.RxPermissions(this)
                        .requestEachCombined(Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<com.tbruyelle.rxpermissions2.Permission>() {
                    @Override
                    public void accept(com.tbruyelle.rxpermissions2.Permission permission) throws Exception {
                        if (permission.granted){
                            // The file name joins the current user id and the time in
                            // milliseconds, so repeated captures do not overwrite each other.
                            // Parent directories are created before the camera app is given a
                            // content Uri for the file.
                            captureFile = new File(PathUtil.getInstance().getImagePath(),
                                    EMClient.getInstance().getCurrentUser() + System.currentTimeMillis() + ".jpg");
                            captureFile.getParentFile().mkdirs();
                            startActivityForResult(
                                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                            .putExtra(MediaStore.EXTRA_OUTPUT, EaseCompat.getUriForFile(ChatActivity.this, captureFile)), REQUEST_CODE_CAMERA);
                        }else if (!isFinishing()) {
                            PermissionDeniedDialog.show(ChatActivity.this, "在设置-应用-Allavik-权限中开启相册和储存权限，以使用拍照，发送图片，剪裁头像等功能。");
                        }
                    }});
                break;
                default:break;
        }
        hidePanelAndKeyboard();
    }

    /**
     * GIF expressions are sent at once as their own message, carrying the name and GIF identity
     * code; they are not inserted into the text box.
     */
    @Override
    public void onGifExpressionClicked(Expression expression) {
        LogUtils.logWithTag(TAG, expression.getName());
        sendMessage(
                MessageWrapper
                        .getMessageWrapper()
                        .createGifExpressionMessage(chatUserId,
                                expression.getName(),
                                expression.getGifIdentityCode()),
                false,
                true);
    }

    /**
     * A change to any tracked message triggers only the debounced status refresh.
     */
    @Override
    public void onMessageChanged(EMMessage emMessage, Object o) {
        LogUtils.logWithTag(TAG, "onMessageChanged messageId-" + emMessage.getMsgId()
                + "change-" + o.toString());
        scheduleRefreshAdapter();
    }

    @Override
    public void onMessageInProgress(EMMessage emMessage) {
        LogUtils.logWithTag(TAG, "onMessageInProgress");
    }

    /**
     * Called by the SDK with a batch of messages. Messages from other senders only update the
     * unread badge. Each message from this chat partner schedules a reload and a scroll, and the
     * debounce folds the batch into one of each.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            LogUtils.logWithTag(TAG, "onMessageReceived : " + message.getMsgId());
            // 仅刷新当前联系人的消息
            if (!message.getFrom().equals(chatUserId)) {
                updateUnreadCount();
                continue;
            }
            scheduleNotifyAdapter();
            scheduleScrollToBottom();
        }
    }

    /**
     * Forwards multi-window changes to the switching library so it can adjust its keyboard
     * handling.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        KPSwitchConflictUtil.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    /**
     * Saves the current input as a draft for this user, stops listening for messages, and reports
     * the visit length. For example, a start of 1,000 and an end of 61,000 milliseconds gives a
     * value of 60,000 ms. The difference is cast to int.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MessageDraftCache.getInstance().addDraftCache(chatUserId, System.currentTimeMillis(), messageEditText.getText());
        EMClient.getInstance().chatManager().removeMessageListener(this);
        // 友盟统计
        chatEndTime = System.currentTimeMillis();
        Map<String, String> map = new HashMap<>();
        map.put("Time Chat Start", String.valueOf(chatStartTime));
        map.put("Time Chat End", String.valueOf(chatEndTime));
        MobclickAgent.onEventValue(this, "Chatting_Duration", map, (int) (chatEndTime - chatStartTime));
    }

    @Override
    public void onProgress(int i, String s) {
        LogUtils.logWithTag(TAG, "onProgress");
        scheduleRefreshAdapter();
    }

    /**
     * The status is reset to CREATE before sending again, so the row shows the message as new
     * until new callbacks arrive.
     */
    @Override
    public void onResendClick(View v, BaseMsgHolderPresenter presenter, EMMessage message) {
        LogUtils.logWithTag(TAG, "onResendClick");
        message.setStatus(EMMessage.Status.CREATE);
        resendMessage(message);
    }

    // 友盟统计开始时间戳
    long chatStartTime = 0;
    // 友盟统计结束时间戳
    long chatEndTime = 0;

    /**
     * Starts the analytics timer and begins listening for incoming messages. chatStartTime and
     * chatEndTime above hold the bounds that onPause reports.
     */
    @Override
    protected void onResume() {
        super.onResume();
        chatStartTime = System.currentTimeMillis();
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    @Override
    public void onSuccess() {
        LogUtils.logWithTag(TAG, "onSuccess");
        scheduleRefreshAdapter();
    }

    /**
     * Chooses between the send button and the extension switch on every change. For example, "  "
     * keeps the extension switch visible, while " hi" shows the send button.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (! TextUtils.isEmpty(s.toString().trim())) {
            extensionSwitch.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        } else {
            extensionSwitch.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false for the message list, so the list still scrolls and gets clicks. Lifting a
     * finger on it closes any panel or keyboard.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()){
            case R.id.rv_message_list:{
                if(MotionEvent.ACTION_UP == event.getAction()){
                    expressionSwitch.setSelected(false);
                    hidePanelAndKeyboard();
                }
                break;
            }
            case R.id.tv_voice_record:{
                // The label follows the finger. event.getY() is relative to the button, so any y
                // above 0 shows the release prompt, and a y at or above the top edge shows the
                // cancel prompt.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    voiceRecordButton.setText("松开 结束");
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (event.getY() > 0){
                        voiceRecordButton.setText("松开 结束");
                    }else{
                        voiceRecordButton.setText("取消 发送");
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    voiceRecordButton.setText("按住 说话");
                }
                if (voiceRecorderView == null)
                    return false;
                // The press is handed to the recorder view, and its return value decides whether
                // this touch stream is consumed. A completed recording is sent as a voice message
                // with its file path and length.
                return voiceRecorderView.onPressToSpeakBtnTouch(v, event, new VoiceRecorderView.VoiceRecorderCallback() {
                    @Override
                    public void onVoiceRecordComplete(String filePath, int length) {
                        LogUtils.logWithTag(TAG, "onVoiceRecordComplete" + filePath + length);
                        EMMessage voiceMessage =
                                MessageWrapper
                                .getMessageWrapper()
                                .createVoiceMessage(chatUserId, filePath, length);
                        sendMessage(voiceMessage, false, true);
                    }
                });
            }
            default:break;
        }
        return false;
    }

    /**
     * Tapping an avatar opens that user's moments screen for the id given with the tap.
     */
    @Override
    public void onUserAvatarClick(View v, String em_id) {
        PersonalMomentsActivity.start(this, em_id);
    }

    @Override
    public void onUserAvatarLongClick(View v, String em_id) {
        LogUtils.logWithTag(TAG, "onUserAvatarLongClick");
    }

    /**
     * A translucent status bar is requested before the layout is set, on KitKat and later only.
     */
    @Override
    protected void preCreate() {
        super.preCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Runs the setup steps in a fixed order: conversation, list, voice switch, the two panels,
     * then panel and keyboard wiring. Last, it restores a saved draft for this user into the
     * input, which in turn fires onTextChanged.
     */
    @Override
    protected void setupView() {
        initConversation();
        initRecyclerView();
        initVoiceSwitch();
        initExpressionPanel();
        initExtensionPanel();
        initPanelsAndKeyboard();
        MessageDraftCache.MessageDraft messageDraft = MessageDraftCache.getInstance().getDraftCache(chatUserId);
        if (messageDraft != null) {
            Editable draft = messageDraft.draft;
            if (draft != null && !"".equals(draft)) {
                messageEditText.setText(messageDraft.draft);
            }
        }
    }

    /**
     * Sends through the SDK and then adds the message to the list. A null message, for example
     * from a failed factory call, is ignored. Only text sends clear the input.
     */
    private void sendMessage(EMMessage message, boolean clearInput, boolean scrollToBottom){
        if (message == null)
            return;
        // Send status callbacks (onSuccess, onError, onProgress) end in the debounced adapter
        // refresh. The callback is set before sending, so an early result is not missed.
        message.setMessageStatusCallback(this);
        // The message is handed to the SDK first and added to the list afterwards, so the row
        // appears with whatever status the send has reached.
        EMClient.getInstance().chatManager().sendMessage(message);
        if (clearInput){
            messageEditText.getEditableText().clear();
        }
        // Added to the adapter through a handler post, so the list changes on the main thread and
        // after the current call finishes.
        addMessageToAdapter(message);
        LogUtils.logWithTag(TAG, "mChatListAdapter.getItemCount()" + conversation.getAllMessages().size());
        if (scrollToBottom)
            scheduleScrollToBottom();

        // 友盟统计
        MobclickAgent.onEvent(this, "Message_Send");
    }

    /**
     * Posts the append instead of calling the adapter directly, keeping every list change on the
     * handler's thread, in the order the calls were made.
     */
    private void addMessageToAdapter(final EMMessage message){
        handler.post(new Runnable() {
            @Override
            public void run() {
                chatAdapter.addMessage(message);
            }
        });
    }

    /**
     * Sends again a message that is already in the list, so it only refreshes status rows and does
     * not add a new row. A null message is ignored.
     */
    private void resendMessage(EMMessage message){
        if (message == null) {
            return;
        }
        message.setMessageStatusCallback(this);
        EMClient.getInstance().chatManager().sendMessage(message);
        LogUtils.logWithTag(TAG, "resendMessage" + conversation.getAllMessages().size());
        scheduleRefreshAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected boolean useImmersion() {
        return false;
    }

    /**
     * Reads the partner id stored by start. It stays null if the activity is launched without that
     * extra.
     */
    @Override
    protected void initData() {
        chatUserId = getIntent().getStringExtra(EXTRA_CHAT_TO_USER_EM_ID);
    }

    /**
     * Starts the chat screen for one partner; the id is carried in EXTRA_CHAT_TO_USER_EM_ID.
     */
    public static void start(Context context, String chatUserId) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EXTRA_CHAT_TO_USER_EM_ID, chatUserId);
        context.startActivity(intent);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

    }

    /**
     * Pulling down asks the adapter for older messages, then ends both the refresh and load-more
     * states right after that call returns.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        chatAdapter.loadMoreMessages();
        this.refreshLayout.finishLoadMore();
        this.refreshLayout.finishRefresh();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> list) {

    }

    @Override
    public void onMessageDelivered(List<EMMessage> list) {

    }

    @Override
    public void onMessageRead(List<EMMessage> list) {

    }

    @Override
    public void onMessageRecalled(List<EMMessage> list) {

    }
}
