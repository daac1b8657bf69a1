/*
 * A settings screen for one chat peer, offering three actions: report, remove from friends, and
 * unmatch. All three entries share one bottom dialog. onClick rewrites its prompt and button text
 * and records the choice in pendingAction; only the dialog's action button runs the chosen method.
 * removeFriend and unmatch call the server and update local state on the main thread. report only
 * records an analytics event and shows a toast. initListeners binds the views and builds the
 * dialog, which setupView then needs for the toolbar, the friend entry's visibility and the click
 * listeners.
 */
package com.allavik.allavik.ui.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.allavik.baselibrary.event.FriendDeletedEvent;
import com.allavik.allavik.R;
import com.allavik.allavik.net.error.ProgressObserver;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.helper.ToastUtils;
import com.allavik.allavik.network.ApiClient;
import com.allavik.allavik.ui.SwipeBackActivity;
import com.allavik.lib.database.DatabaseManager;
import com.hyphenate.chat.EMClient;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;

public class ChatMoreActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * The peer id serves as the database key, the server's friend and match identifier, and the
     * chat conversation id.
     */
    private String emId;

    private Toolbar toolbar;
    private TextView reportView, releaseFriendView, releaseMatchView;
    private Dialog bottomDialog;
    private TextView dialogPromptView, dialogActionView;

    /**
     * Stays 0 until an entry is tapped; 0 matches no branch, so confirming before choosing does
     * nothing.
     */
    private int pendingAction;    // 1=举报, 2=解除匹配, 3=移出好友列表

    private void initBottomDialog() {
        bottomDialog = new Dialog(this, R.style.BottomDialogTheme);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_bottom_dialog_chat_more, null);
        dialogPromptView = view.findViewById(R.id.tv_dialog_prompt);
        dialogActionView = view.findViewById(R.id.tv_dialog_action);
        // Only the dialog buttons are wired here; the three page entries get their listener in
        // setupView.
        dialogActionView.setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        bottomDialog.setContentView(view);

        Window window = bottomDialog.getWindow();
        // Without a window the dialog keeps its default layout, but its buttons are already wired.
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.BottomDialogAnimation);
    }

    private void removeFriend() {
        // The server call takes the session, the current user's own account and the peer id.
        ApiClient.getInstance()
                .deleteFriend(AllavikDomain.Companion.getInstance().getCurrentAuthentication(),
                        AllavikDomain.Companion.getInstance().getCurrentEMAccount(), emId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver<Boolean>(this, true) {
                    @Override
                    protected void onSuccess(Boolean b) {
                        // A false result changes nothing, as in unmatch. Otherwise the contact is
                        // marked as no longer a friend locally before the FriendDeletedEvent with
                        // emId is posted. The conversation itself is kept.
                        if (!b) {
                            return;
                        }
                        DatabaseManager.Companion.getInstance().updatePeer(emId, false, null);
                        ToastUtils.show(ChatMoreActivity.this, "已成功将对方移出朋友列表");
                        FriendDeletedEvent friendDeletedEvent = new FriendDeletedEvent(emId);

                        EventBus.getDefault().post(friendDeletedEvent);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        Toast.makeText(ChatMoreActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The match is named by the peer's account (the endpoint's friend_username).
     */
    private void unmatch() {
        // Unlike deleteFriend, only the session and the peer id are sent.
        ApiClient.getInstance()
                .deleteMatch(AllavikDomain.Companion.getInstance().getCurrentAuthentication(),
                        emId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver<Boolean>(this, true) {
                    @Override
                    public void onSuccess(Boolean b) {
                        if (!b) {
                            return;
                        }
                        // The true flag also removes the conversation's stored messages, not just
                        // the conversation entry.
                        EMClient.getInstance().chatManager().deleteConversation(emId, true);
                        Toast.makeText(ChatMoreActivity.this, "已成功解除匹配", Toast.LENGTH_SHORT).show();
                        // Unmatching closes this screen, while removing a friend leaves it open.
                        finish();
                    }

                    @Override
                    public void onFailure(String msg) {
                        Toast.makeText(ChatMoreActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void report() {
        // The event carries the reporter's own account and the reported peer id as parameters.
        Map<String, String> map = new HashMap<>();
        map.put("Email_Reporter", AllavikDomain.Companion.getInstance().getCurrentEMAccount());
        map.put("EM_ID_Reported", emId);

        MobclickAgent.onEvent(this, "Report", map);

        // The confirmation toast follows the analytics call with no server response to wait for.
        Toast.makeText(this, "投诉成功！", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // emId is read in initViews, while the views are found in initListeners.
        emId = getIntent().getStringExtra("extra_intent_em_id");
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        toolbar = findViewById(R.id.toolbar);
        reportView = findViewById(R.id.tv_report);
        releaseFriendView = findViewById(R.id.tv_release_friend);
        releaseMatchView = findViewById(R.id.tv_release_match);
        // The dialog is built here, so its prompt and action views exist before any entry can be
        // tapped.
        initBottomDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each entry only rewrites the shared dialog and records pendingAction; nothing runs
            // until the action button is tapped.
            case R.id.tv_report:
                dialogPromptView.setText("收到你的投诉后，我们将进行核查与处理。");
                dialogActionView.setText("投诉");
                pendingAction = 1;
                bottomDialog.show();
                break;
            case R.id.tv_release_friend:
                dialogPromptView.setText("移出好友列表后，仍可与对方聊天。");
                dialogActionView.setText("移出");
                pendingAction = 3;
                bottomDialog.show();

                break;
            case R.id.tv_release_match:
                dialogPromptView.setText("解除匹配后，不会再收到对方的消息也不会再互相匹配到。");
                dialogActionView.setText("解除匹配");
                pendingAction = 2;
                bottomDialog.show();
                break;
            case R.id.tv_cancel:
                bottomDialog.dismiss();
                break;
            case R.id.tv_dialog_action:
                // The sheet closes before the action runs; pendingAction is not reset, so it holds
                // the last choice until another entry is tapped.
                bottomDialog.dismiss();
                if (pendingAction == 3) {
                    removeFriend();
                } else if (pendingAction == 2) {
                    unmatch();
                } else if (pendingAction == 1) {
                    report();
                }
                break;
            default:
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_more;
    }

    @Override
    protected void setupView() {
        super.setupView();
        // The toolbar's navigation icon simply closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Status 1 (not a friend) hides the remove-friend entry and 2 (friend) shows it. Any other
        // value keeps the layout's default.
        int status = DatabaseManager.Companion.getInstance().getRelationType(emId);
        if (status == 1) {
            releaseFriendView.setVisibility(View.GONE);
        } else if (status == 2) {
            releaseFriendView.setVisibility(View.VISIBLE);
        }

        // Listeners are attached after the visibility check; a hidden friend entry keeps its
        // listener but cannot be tapped.
        reportView.setOnClickListener(this);
        releaseFriendView.setOnClickListener(this);
        releaseMatchView.setOnClickListener(this);
    }

    /**
     * Puts the peer id under the same key that initViews reads.
     */
    public static void start(Context context, String emId) {
        Intent intent = new Intent(context, ChatMoreActivity.class)
                .putExtra("extra_intent_em_id", emId);
        context.startActivity(intent);
    }
}
