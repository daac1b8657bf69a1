/*
 * Backs the conversation list: it holds the sorted conversations from ConversationListLoader and
 * builds each row from the conversation plus DatabaseManager lookups for the peer, avatar and
 * nickname. refresh reloads the list and notifies observers, while setSelectedPosition marks one
 * row for a highlight and invalidates the whole list. Rows are recycled with a ViewHolder kept in
 * the view's tag.
 */
package com.allavik.allavik.ui.chat;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allavik.allavik.R;
import com.allavik.allavik.helper.ConversationListLoader;
import com.allavik.lib.database.DatabaseManager;
import com.allavik.lib.database.dao.Peer;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.MessageDraftCache;
import com.hyphenate.easeui.utils.DreamuaDateUtils;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseImageView;

import java.util.List;

public class ConversationAdapter extends BaseAdapter {

    private Context context;
    /**
     * Public so the fragment can check for an empty list; refresh replaces the list object rather
     * than changing it.
     */
    public List<EMConversation> conversations;

    /**
     * -1 means no row is highlighted; any other value is a position in conversations.
     */
    private int selectedPosition = -1;

    public ConversationAdapter(Context context) {
        this.context = context;
        this.conversations = ConversationListLoader.getSortedConversations();
    }

    public EMConversation getConversation(int position) {
        return conversations.get(position);
    }

    static class ViewHolder {
        View itemLayout;
        EaseImageView avatarView;
        ImageView friendMarkView;
        TextView nicknameView;
        TextView timeView;
        TextView messageView;
        TextView unreadCountView;
        ImageView messageStateView;
    }

    /**
     * notifyDataSetInvalidated rebuilds every visible row, so the old and new highlighted rows
     * both update.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return conversations.get(position);
    }

    /**
     * The position is the id, so ids do not follow a conversation after refresh reorders the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation, parent, false);
        }

        // The holder is checked apart from the null check above, so a recycled view without a tag
        // still gets one.
        ViewHolder holder = (ViewHolder)convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.itemLayout = convertView.findViewById(R.id.item_layout);
            holder.avatarView = convertView.findViewById(R.id.iv_avatar);
            holder.friendMarkView = convertView.findViewById(R.id.iv_friend_mark);
            holder.nicknameView = convertView.findViewById(R.id.tv_nickname);
            holder.timeView = convertView.findViewById(R.id.tv_time);
            holder.messageView = convertView.findViewById(R.id.tv_message);
            holder.unreadCountView = convertView.findViewById(R.id.tv_unread_msg_number);
            holder.messageStateView = convertView.findViewById(R.id.iv_msg_state);

            convertView.setTag(holder);
        }
        EMConversation conversation = conversations.get(position);
        String emAccount = conversation.conversationId();
        Peer peer = DatabaseManager.Companion.getInstance().queryPeer(emAccount);

        // The selected row gets a flat colour instead of the selector background, so it stays
        // highlighted while the fragment's long-press menu is open.
        if(selectedPosition == position) {
            holder.itemLayout.setBackgroundColor(ResourcesCompat.getColor(this.context.getResources(), R.color.colorFBFBFB, null));
        }
        else {
            holder.itemLayout.setBackgroundResource(R.drawable.selector_conversation_item_bg);
        }

        String avatar = DatabaseManager.Companion.getInstance().getAvatarUrl(emAccount);
        DrawableRequestBuilder builder = Glide.with(context).load(avatar);
        builder.diskCacheStrategy(DiskCacheStrategy.ALL);
        builder.placeholder(R.drawable.allavik_default_avatar_little);
        builder.error(R.drawable.allavik_default_avatar_little);
        builder.into(holder.avatarView);

        // Counts from 1 to 99 are shown as the number and larger ones as dots; for example 150
        // shows " ··· ". With no unread messages the badge is INVISIBLE, so it keeps its space in
        // the row.
        if (conversation.getUnreadMsgCount() > 0) {
            // show unread message count
            if(conversation.getUnreadMsgCount() <= 99)
                holder.unreadCountView.setText(String.valueOf(conversation.getUnreadMsgCount()));
            else
                holder.unreadCountView.setText(" ··· ");
            holder.unreadCountView.setVisibility(View.VISIBLE);
        } else {
            holder.unreadCountView.setVisibility(View.INVISIBLE);
        }

        // Peer state 2 shows the friend mark.
        holder.friendMarkView.setVisibility(peer.getPeerState() == 2 ? View.VISIBLE : View.GONE);
        String nickname = DatabaseManager.Companion.getInstance().getNickname(emAccount);
        holder.nicknameView.setText(nickname);

        // Message, time and state are set only when the conversation holds messages.
        if (conversation.getAllMsgCount() != 0) {
            // show the content of latest message
            EMMessage lastMessage = conversation.getLastMessage();
            holder.messageView.setText(EaseCommonUtils.getMessageDigest(lastMessage, (this.context)));
            holder.timeView.setText(DreamuaDateUtils.formatMessageDate(lastMessage.getMsgTime()));
            // Only messages this user sent can show a state icon, for in-progress or failed sends;
            // any other status, and every received message, hides it.
            if (lastMessage.direct() == EMMessage.Direct.SEND) {
                if (lastMessage.status() == EMMessage.Status.INPROGRESS) {
                    holder.messageStateView.setImageResource(R.drawable.allavik_ic_msg_state_in_progress);
                    holder.messageStateView.setVisibility(View.VISIBLE);
                } else if (lastMessage.status() == EMMessage.Status.FAIL) {
                    holder.messageStateView.setImageResource(R.drawable.allavik_ic_msg_state_fail_resend);
                    holder.messageStateView.setVisibility(View.VISIBLE);
                } else {
                    holder.messageStateView.setVisibility(View.GONE);
                }
            } else {
                holder.messageStateView.setVisibility(View.GONE) ;
            }

            // A non-empty draft replaces the last-message digest, prefixed with "[草稿]"; any
            // exception while reading the draft is printed and the digest stays.
            try {
                //获取草稿内容
                Editable editable = MessageDraftCache.getInstance().getDraftCache(conversation.conversationId()).draft;
                if(editable != null && !"".equals(editable.toString())) {
                    holder.messageView.setText("[草稿]" + editable.toString());
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        return convertView;
    }

    /**
     * Fetches a fresh sorted list and notifies observers; the fragment calls this on resume, on
     * new messages and after a deletion.
     */
    public void refresh() {
        conversations = ConversationListLoader.getSortedConversations();
        notifyDataSetChanged();
    }
}
