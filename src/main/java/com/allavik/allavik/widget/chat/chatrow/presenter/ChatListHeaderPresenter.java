/*
 * Fills the chat list header with the peer's university and match percentage. The constructor
 * narrows gender from long to int. setupView picks the first pronoun prefix for gender 0 and the
 * second for any other value, so gender 1 with confidence 87 shows 她来自 plus the university, and
 * 你们的契合度达到了87%.
 */
package com.allavik.allavik.widget.chat.chatrow.presenter;

import com.allavik.allavik.widget.chat.chatrow.holder.ChatListHeaderViewHolder;

public class ChatListHeaderPresenter<T extends ChatListHeaderViewHolder> {
    private T    holder;
    private String    university;
    private long      confidence;
    private int       gender;

    public ChatListHeaderPresenter(T holder, String university, long confidence, long gender) {
        this.holder     = holder;
        this.university = university;
        this.confidence = confidence;
        this.gender     = (int) gender;
    }

    public void setupView() {
        StringBuilder sb = new StringBuilder();
        if (this.gender == 0) {
            sb.append("他来自");
        } else {
            sb.append("她来自");
        }
        sb.append(university);

        holder.universityTV.setText(sb.toString());

        String confidenceText = "你们的契合度达到了" + confidence + "%";
        holder.confidenceTV.setText(confidenceText);
    }
}
