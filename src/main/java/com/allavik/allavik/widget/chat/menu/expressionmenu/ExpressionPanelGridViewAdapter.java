/*
 * Grid adapter that renders one page of expressions as square cells, each showing the expression's
 * image and, where the layout has a text view, its name. The adapter's own type picks the item
 * layout when a cell is first created. Each item's own type picks its image and its side length,
 * 50 dp for emoji and 90 dp for GIF, converted to pixels through DensityUtils.
 */
package com.allavik.allavik.widget.chat.menu.expressionmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allavik.allavik.helper.DensityUtils;
import com.allavik.allavik.R;
import com.allavik.allavik.widget.chat.menu.expressionmenu.expression.Expression;

import java.util.List;

public class ExpressionPanelGridViewAdapter extends BaseAdapter {
	private static final String TAG = "GridViewAdapter";
    private static final int EMOJI_ITEM_SIZE = 50;
    private static final int GIF_ITEM_SIZE = 90;
	/**
	 * The list is kept as passed in and read directly by getCount, getItem and getView.
	 */
	private List<Expression> mExpressions;
	private Context mContext;
	private Expression.Type mExpressionType;

	public ExpressionPanelGridViewAdapter(Context context, List<Expression> expressions, Expression.Type expressionType) {
		this.mContext = context;
		this.mExpressions = expressions;
		this.mExpressionType = expressionType;
	}

	@Override
	public int getCount() {
		return mExpressions.size();
	}

	@Override
	public Object getItem(int position) {
		return mExpressions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout is chosen only when a new cell is inflated, and recycled cells are reused as
		// they are, so a single adapter draws one kind of cell.
		if (convertView == null) {
		    if (mExpressionType == Expression.Type.GIF) {
                convertView = View.inflate(mContext, R.layout.item_expression_gif, null);
            } else {
                convertView = View.inflate(mContext, R.layout.item_expression_emoji, null);
            }
		}

		ImageView imageView = convertView.findViewById(R.id.iv_expression);
		TextView textView = convertView.findViewById(R.id.tv_expression);

		Expression item = (Expression) getItem(position);
		// A layout without a tv_expression view shows only the image.
		if (textView != null && item != null) {
			textView.setText(item.getName());
		}

		// The side starts at 50 dp and changes only for GIF items. For example, a GIF item gets
		// dp2px(90), which is 180 px at a density of 2.
		int itemSize = DensityUtils.dp2px(mContext, EMOJI_ITEM_SIZE);

		if (item.getType() == Expression.Type.EMOJI) {
			imageView.setImageResource(item.getEmojiIcon());
		} else if (item.getType() == Expression.Type.GIF) {
		    imageView.setImageResource(item.getGifCoverResId());
		    itemSize = DensityUtils.dp2px(mContext, GIF_ITEM_SIZE);
        }
		
		// The size is set on every call because a recycled cell may still carry the size of the
		// item it showed before.
		convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));


		return convertView;
	}

}
