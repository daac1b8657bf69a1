/*
 * Shows a GIF expression message. It finds the expression whose identity code matches the
 * message's em_expression_id attribute and loads that GIF resource into the holder's GIF image
 * view. It overrides the parent's setupChildView without calling it.
 */
package com.allavik.allavik.widget.chat.chatrow.presenter;

import android.content.Context;

import com.allavik.allavik.emoji.GifExpressions;
import com.allavik.allavik.widget.chat.chatrow.holder.BaseMsgViewHolder;
import com.allavik.allavik.widget.chat.chatrow.holder.GifExpressionMsgViewHolder;
import com.allavik.allavik.widget.chat.menu.expressionmenu.expression.Expression;
import com.hyphenate.chat.EMMessage;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class GifExpressionMsgHolderPresenter extends TextMsgHolderPresenter {

    public GifExpressionMsgHolderPresenter(Context context, BaseMsgViewHolder holder, String emAccount, int position, int msgType, EMMessage message, EMMessage preMessage) {
        super(context, holder, emAccount, position, msgType, message, preMessage);
    }
    @Override
    public void setupChildView(){
        // A missing attribute yields null, which equals no identity code, so the view is left
        // unchanged.
        String expressionID = message.getStringAttribute("em_expression_id", null);
        Expression expression = null;

        // Linear scan over the GIF list; the first match wins.
        for (Expression e : GifExpressions.getGifs()){
            if(e.getGifIdentityCode().equals(expressionID)){
                expression = e;
                break;
            }
        }

        if(expression != null){
            try {
                GifDrawable gifDrawable = new GifDrawable(context.getResources(), expression.getGifResId());

                ((GifExpressionMsgViewHolder)holder).gifImageView.setImageDrawable(gifDrawable);
            } catch (IOException e) {
                // A decoding failure is only printed, and the image view keeps whatever it had.
                e.printStackTrace();
            }
        }
    }

}
