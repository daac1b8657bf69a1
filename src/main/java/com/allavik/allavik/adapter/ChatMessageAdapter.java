/*
 * Feeds an EMConversation's messages to a RecyclerView. Each row gets a layout and holder chosen
 * from the message type and whether it was sent or received. A presenter built on each bind fills
 * the row. Older messages are paged in 30 at a time at the top. Once every stored message is
 * loaded, allLoaded puts a header row describing the peer at position 0 and shifts every message
 * row down by one. Every method that changes the list has to keep that offset in step, through
 * toMessagePosition and the +1 and -1 adjustments.
 */
package com.allavik.allavik.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allavik.allavik.R;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.widget.chat.chatrow.MessageItemClickListener;
import com.allavik.allavik.widget.chat.chatrow.holder.BaseMsgViewHolder;
import com.allavik.allavik.widget.chat.chatrow.holder.ChatListHeaderViewHolder;
import com.allavik.allavik.widget.chat.chatrow.holder.GifExpressionMsgViewHolder;
import com.allavik.allavik.widget.chat.chatrow.holder.ImageMsgViewHolder;
import com.allavik.allavik.widget.chat.chatrow.holder.TextMsgViewHolder;
import com.allavik.allavik.widget.chat.chatrow.holder.VoiceMsgViewHolder;
import com.allavik.allavik.widget.chat.chatrow.presenter.BaseMsgHolderPresenter;
import com.allavik.allavik.widget.chat.chatrow.presenter.ChatListHeaderPresenter;
import com.allavik.allavik.widget.chat.chatrow.presenter.GifExpressionMsgHolderPresenter;
import com.allavik.allavik.widget.chat.chatrow.presenter.ImageMsgHolderPresenter;
import com.allavik.allavik.widget.chat.chatrow.presenter.TextMsgHolderPresenter;
import com.allavik.allavik.widget.chat.chatrow.presenter.VoiceMsgHolderPresenter;
import com.allavik.lib.database.DatabaseManager;
import com.allavik.lib.database.dao.Peer;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.List;

public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<EMMessage> messages;
    /**
     * True once the list holds at least as many messages as the conversation has stored. While
     * true, row 0 is the header.
     */
    private boolean allLoaded;
    private int totalCount;
    private EMConversation conversation;
    private MessageItemClickListener itemClickListener;

    public ChatMessageAdapter(Context context, EMConversation conversation) {
        this.context = context;
        this.conversation = conversation;
        messages = conversation.getAllMessages();
        totalCount = conversation.getAllMsgCount();
        // For example, 20 loaded of 50 stored gives false, so no header is shown until paging
        // fills the list.
        allLoaded = messages.size() >= totalCount;
    }

    public void setItemClickListener(MessageItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Rebinds every row without changing the row count, so new presenters redraw each message from
     * its current state.
     */
    public void notifyStatusChanged() {
        LogUtils.logMessage("messageStatusChanged");
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Re-reads the conversation's messages, marks them all read and redraws the whole list.
     */
    public void reloadMessages() {
        messages = conversation.getAllMessages();
        conversation.markAllMessagesAsRead();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With 10 messages, this is 11 rows when the header is present and 10 when it is not.
        return allLoaded ? messages.size() + 1 : messages.size();
    }

    // 当没有全部加载消息的时候 position就代表了消息对应的下标
    // 当全部加载消息后，position为0的是列表头部的占位ViewHolder
    // 所以要通过position找到消息，就需要position-1
    @Override
    public int getItemViewType(int position) {
        if (allLoaded) {
            if (position == 0) return MessageType.LIST_HEADER;
            position -= 1;
        }
        EMMessage message = messages.get(position);
        if (message.getType() == EMMessage.Type.TXT) {
            // A text message whose em_is_big_expression attribute is true is shown as a GIF
            // expression and not as text.
            boolean isGifExpression = message.getBooleanAttribute("em_is_big_expression", false);
            if (isGifExpression) {
                return EMMessage.Direct.SEND == message.direct() ?
                        MessageType.SEND_GIF_EXPRESSION :
                        MessageType.RECEIVED_GIF_EXPRESSION;
            }
            return EMMessage.Direct.SEND == message.direct() ?
                    MessageType.SEND_TEXT :
                    MessageType.RECEIVED_TEXT;
        } else if (message.getType() == EMMessage.Type.IMAGE) {
            return EMMessage.Direct.SEND == message.direct() ?
                    MessageType.SEND_IMAGE :
                    MessageType.RECEIVED_IMAGE;
        } else if (message.getType() == EMMessage.Type.VOICE) {
            return EMMessage.Direct.SEND == message.direct() ?
                    MessageType.SEND_VOICE :
                    MessageType.RECEIVED_VOICE;
        } else {
            // No layout exists for other message types. onCreateViewHolder has no case for -1, so
            // it reaches the default branch and throws.
            return -1;
        }
    }

    @Override
    public long getItemId(int position) {
        // The row's position is used as its id.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The viewType is handed to each message holder, and onBindViewHolder later reads it back
        // with getMsgType to choose the presenter.
        switch (viewType) {
            case MessageType.SEND_TEXT: {
                View itemView = inflater.inflate(R.layout.item_message_send_text, parent, false);
                holder = new TextMsgViewHolder(itemView, viewType);
                break;
            }
            case MessageType.RECEIVED_TEXT: {
                View itemView = inflater.inflate(R.layout.item_message_received_text, parent, false);
                holder = new TextMsgViewHolder(itemView, viewType);
                break;
            }
            case MessageType.SEND_IMAGE: {
                View itemView = inflater.inflate(R.layout.item_message_send_img, parent, false);
                holder = new ImageMsgViewHolder(itemView, viewType);
                break;
            }
            case MessageType.RECEIVED_IMAGE: {
                View itemView = inflater.inflate(R.layout.item_message_received_img, parent, false);
                holder = new ImageMsgViewHolder(itemView, viewType);
                break;
            }
            case MessageType.SEND_VOICE: {
                View itemView = inflater.inflate(R.layout.item_message_send_voice, parent, false);
                holder = new VoiceMsgViewHolder(itemView, viewType);
                break;
            }
            case MessageType.RECEIVED_VOICE: {
                View itemView = inflater.inflate(R.layout.item_message_received_voice, parent, false);
                holder = new VoiceMsgViewHolder(itemView, viewType);
                break;
            }
            case MessageType.SEND_GIF_EXPRESSION: {
                View itemView = inflater.inflate(R.layout.item_message_send_gif_expression, parent, false);
                holder = new GifExpressionMsgViewHolder(itemView, viewType);
                break;
            }
            case MessageType.RECEIVED_GIF_EXPRESSION: {
                View itemView = inflater.inflate(R.layout.item_message_received_gif_expression, parent, false);
                holder = new GifExpressionMsgViewHolder(itemView, viewType);
                break;
            }
            case MessageType.LIST_HEADER: {
                View itemView = inflater.inflate(R.layout.item_chat_list_header, parent, false);
                holder = new ChatListHeaderViewHolder(itemView);
                break;
            }
            default:
                // Reached for -1 and for any value that is not in MessageType.
                throw new IllegalArgumentException("This message type not define");
        }

        return holder;
    }

    public void removeMessage(int removedPosition) {
        // The argument is a message index, not an adapter position.
        messages.remove(removedPosition);
        // removedPosition is a message index; the rows below are rebound so their presenters
        // hold the shifted indexes.
        int adapterPosition = allLoaded ? removedPosition + 1 : removedPosition;
        // For example, with the header shown and 5 messages, removing index 2 leaves 4 messages
        // and 5 rows. The removal is at row 3, and rows 3 and 4 are rebound.
        notifyItemRemoved(adapterPosition);
        notifyItemRangeChanged(adapterPosition, getItemCount() - adapterPosition);
    }

    private int toMessagePosition(int position) {
        // The inverse of the header offset: with the header, row 1 is message 0.
        return allLoaded ? position - 1 : position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        if (holder instanceof ChatListHeaderViewHolder) {
            // Looks up the Peer stored for this conversation's id and shows the university,
            // confidence and gender of its profile target.
            Peer peer = DatabaseManager.Companion.getInstance().queryPeer(conversation.conversationId());
            new ChatListHeaderPresenter<>(
                    ((ChatListHeaderViewHolder) holder),
                    peer.profile.getTarget().getUniversity(),
                    peer.getConfidence(),
                    peer.profile.getTarget().getGender()
            ).setupView();
        } else {
            int position = toMessagePosition(pos);
            // The presenter also gets the message before this one; the first message has none, so
            // it gets null.
            EMMessage prevMessage = position == 0 ? null : messages.get(position - 1);
            EMMessage message = messages.get(position);
            BaseMsgViewHolder viewHolder = (BaseMsgViewHolder) holder;
            int msgType = viewHolder.getMsgType();

            BaseMsgHolderPresenter presenter = null;

            // Sent rows are given the current EM account and received rows the conversation id,
            // which is the other party's id.
            switch (msgType) {
                case MessageType.SEND_TEXT:
                    presenter = new TextMsgHolderPresenter(context, viewHolder,
                            AllavikDomain.Companion.getInstance().getCurrentEMAccount(), position, msgType, message, prevMessage);
                    break;
                case MessageType.RECEIVED_TEXT:
                    presenter = new TextMsgHolderPresenter(context, viewHolder,
                            conversation.conversationId(), position, msgType, message, prevMessage);
                    break;
                case MessageType.SEND_IMAGE:
                    presenter = new ImageMsgHolderPresenter(context, viewHolder,
                            AllavikDomain.Companion.getInstance().getCurrentEMAccount(), position, msgType, message, prevMessage);
                    break;
                case MessageType.RECEIVED_IMAGE:
                    presenter = new ImageMsgHolderPresenter(context, viewHolder,
                            conversation.conversationId(), position, msgType, message, prevMessage);
                    break;
                case MessageType.SEND_VOICE:
                    presenter = new VoiceMsgHolderPresenter(context, viewHolder,
                            AllavikDomain.Companion.getInstance().getCurrentEMAccount(), position, msgType, message, prevMessage);
                    break;
                case MessageType.RECEIVED_VOICE:
                    presenter = new VoiceMsgHolderPresenter(context, viewHolder,
                            conversation.conversationId(), position, msgType, message, prevMessage);
                    break;
                case MessageType.SEND_GIF_EXPRESSION:
                    presenter = new GifExpressionMsgHolderPresenter(context, viewHolder,
                            AllavikDomain.Companion.getInstance().getCurrentEMAccount(), position, msgType, message, prevMessage);
                    break;
                case MessageType.RECEIVED_GIF_EXPRESSION:
                    presenter = new GifExpressionMsgHolderPresenter(context, viewHolder,
                            conversation.conversationId(), position, msgType, message, prevMessage);
                    break;

            }
            // Null only when msgType matches none of the cases above.
            if (presenter == null) return;
            presenter.setupView();
            // The click listener is attached only if setItemClickListener has been called before
            // this bind.
            if (itemClickListener == null) return;
            presenter.setItemClickListener(itemClickListener);
        }
    }

    public void addMessage(EMMessage message) {
        messages.add(message);
        conversation.markAllMessagesAsRead();
        // The new message is always the last row. For example, with the header and 4 messages,
        // adding one gives 5 messages, 6 rows and an insert at row 5.
        notifyItemInserted(getItemCount() - 1);
        notifyItemChanged(getItemCount() - 1);
    }

    public void loadMoreMessages() {
        // Nothing older remains once everything is loaded.
        if (allLoaded) return;
        // Fetches up to 30 messages stored before the current oldest message and puts them at the
        // front of the list.
        List<EMMessage> more = conversation.loadMoreMsgFromDB(messages.size() == 0 ? "" : messages.get(0).getMsgId(), 30);
        messages.addAll(0, more);
        // When this becomes true, the header row appears at position 0 and every message row
        // shifts down by one. The stored count is read again, as messages may have come since.
        allLoaded = messages.size() >= conversation.getAllMsgCount();
        // For example, with 10 shown, 35 stored and 25 loaded, allLoaded becomes true and 26 rows
        // are inserted at row 0: 25 messages plus the header.
        notifyItemRangeInserted(0, allLoaded ? more.size() + 1 : more.size());
        // Every row is rebound, so the presenters hold the shifted indexes.
        notifyItemRangeChanged(0, getItemCount());
    }

    // 列表项的视图类型
    private static final class MessageType {
        /**
         * Used only for row 0 when allLoaded is true; every other constant marks one message type
         * and direction.
         */
        static final int LIST_HEADER = 0;
        static final int SEND_TEXT = 1;
        static final int RECEIVED_TEXT = 2;
        static final int SEND_IMAGE = 5;
        static final int RECEIVED_IMAGE = 6;
        static final int SEND_VOICE = 7;
        static final int RECEIVED_VOICE = 8;
        static final int SEND_GIF_EXPRESSION = 9;
        static final int RECEIVED_GIF_EXPRESSION = 10;
    }
}
