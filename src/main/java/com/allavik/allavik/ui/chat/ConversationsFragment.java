/*
 * Hosts the conversation list: a ListView backed by ConversationAdapter, an empty view swapped in
 * when there are no conversations, and a dot on the friends entry shown when unread invitations
 * exist. The fragment stays registered with EventBus for its whole lifetime; invitation events
 * refresh the dot, new-message events refresh the list, and onResume refreshes both. Taps open
 * ChatActivity, a long press shows a one-item menu whose confirmation deletes the conversation,
 * and every interaction first passes VerifyChecker.
 */
package com.allavik.allavik.ui.chat;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.allavik.baselibrary.dialog.ConfirmDialog;
import com.allavik.baselibrary.event.InvitationReceivedEvent;
import com.allavik.baselibrary.event.NewMessageEvent;
import com.allavik.allavik.R;
import com.allavik.allavik.helper.VerifyChecker;
import com.allavik.allavik.ui.BaseImmersionFragment;
import com.allavik.allavik.ui.friends.FriendsListActivity;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.lib.database.DatabaseManager;
import com.allavik.lib.database.dao.Invitation;
import com.allavik.modulewidget.FloatMenu2;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationsFragment extends BaseImmersionFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private TextView friendsView;
    private ImageView newFriendDot;
    private ListView conversationListView;
    private FrameLayout emptyView;

    private ConversationAdapter adapter;
    private MainActivity mainActivity;

    /**
     * The lint check is suppressed because the Disposable returned by subscribe is not kept.
     */
    @SuppressLint("CheckResult")
    private void updateNewFriendDot() {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Integer> emitter) throws Exception {
                List<Invitation> invitations = DatabaseManager.Companion.getInstance().getUnreadInvitations();
                if(invitations != null)
                    emitter.onNext(invitations.size());
                else
                    emitter.onNext(0);
            }
        })
                .map(new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(Integer integer) throws Exception {
                        return integer > 0 ? View.VISIBLE : View.INVISIBLE;
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        newFriendDot.setVisibility(integer);
                    }
                });
    }

    /**
     * Starts with the list shown and swaps to the empty view only when the adapter exists and its
     * list is null or empty; before initView creates the adapter, the list stays visible.
     */
    private void updateEmptyView() {
        emptyView.setVisibility(View.GONE);
        conversationListView.setVisibility(View.VISIBLE);
        if(adapter != null) {
            List<EMConversation> conversations = adapter.conversations;
            if(conversations == null || conversations.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                conversationListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conversations;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // Kept for lastTouchPoint, where the long-press menu is placed.
        mainActivity = (MainActivity)getActivity();
        friendsView = rootView.findViewById(R.id.tv_friends);
        friendsView.setOnClickListener(this);
        newFriendDot = rootView.findViewById(R.id.iv_new_friend_dot);
        conversationListView = rootView.findViewById(R.id.lv_conversations);
        emptyView = rootView.findViewById(R.id.fl_conversations_empty_view);
        adapter = new ConversationAdapter(getContext());
        conversationListView.setOnItemClickListener(this);
        conversationListView.setOnItemLongClickListener(this);
        conversationListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // When VerifyChecker.checkUserVerify returns true, the click does nothing further.
        if(VerifyChecker.checkUserVerify((AppCompatActivity)getActivity())) return;
        if(v.getId() == R.id.tv_friends) {
            FriendsListActivity.start(context);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registration spans onCreate to onDestroy, which is wider than the views' life, hence the
        // null check in the NewMessageEvent handler.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InvitationReceivedEvent event) {
        // Invitation events only change the dot; the list is untouched.
        updateNewFriendDot();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(VerifyChecker.checkUserVerify((AppCompatActivity)getActivity())) return;

        EMConversation conversation = adapter.getConversation(position);
        ChatActivity.start(getContext(), conversation.conversationId());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
        // Returning false when the check fails leaves the long press unconsumed.
        if(VerifyChecker.checkUserVerify((AppCompatActivity)getActivity())) return false;

        // Highlights the pressed row until the menu is dismissed, when it is reset to -1.
        adapter.setSelectedPosition(position);
        EMConversation conversation = adapter.getConversation(position);
        // Captured now so the confirm handler deletes this conversation even if the list is
        // refreshed and reordered in the meantime.
        final String conversationId = conversation.conversationId();
        FloatMenu2 floatMenu = new FloatMenu2(context, view);
        ArrayList<FloatMenu2.FloatMenuItem2> items = new ArrayList<>();
        // Item id 0 is the only entry; its id selects the branch in the click listener below.
        items.add(new FloatMenu2.FloatMenuItem2(0, "删除"));
        floatMenu.setItems(items);
        floatMenu.setOnItemClickListener(new FloatMenu2.FloatMenuClickListener() {
            @Override
            public void onItemClick(int id, View v) {
                switch(id) {
                    case 0:
                        v.setSelected(true);
                        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context, "删除后，将清空该聊天的消息记录。");
                        builder.setConfirmColor("#EB5A53");
                        builder.setCancelText("取消");
                        builder.setConfirmText("删除");
                        builder.setConfirmListener(new ConfirmDialog.OnConfirmClickListener() {
                            @Override
                            public void onConfirmClicked() {
                                // Passing true also removes the conversation's stored messages,
                                // matching the dialog text; the list and empty view are then
                                // refreshed so the row disappears.
                                EMClient.getInstance().chatManager().deleteConversation(conversationId, true);
                                adapter.refresh();
                                updateEmptyView();
                            }
                        });
                        builder.build().show();
                        break;
                }
            }
        });
        floatMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                adapter.setSelectedPosition(-1);
            }
        });
        floatMenu.show(mainActivity.lastTouchPoint);
        return true;
    }

    @Override
    public void onResume() {
        // Invitations and conversations can change while the fragment is away, so the dot, list
        // and empty view are all refreshed on each resume.
        super.onResume();
        updateNewFriendDot();
        adapter.refresh();
        updateEmptyView();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NewMessageEvent event) {
        // A sticky event from before this fragment's views exist: onResume refreshes the list.
        if (adapter == null) return;
        // Reloads the whole sorted list, since a new message can change the order, unread counts
        // and last-message text.
        adapter.refresh();
        updateEmptyView();
    }
}
