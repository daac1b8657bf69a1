/*
 * Row of page dots, each an ImageView centred in a fixed-size RelativeLayout cell. The dot of the
 * current page shows the selected bitmap and every other dot shows the normal one. init(maxDot)
 * must run before selectTo; updateIndicator then shows as many cells as the current group has
 * pages, hiding the rest and adding cells when more are needed. Both bitmaps are decoded in the
 * constructor, recycled on detach and decoded again on the next attach, which also repaints every
 * dot.
 */
package com.allavik.allavik.widget.chat.menu.expressionmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.allavik.allavik.R;
import com.hyphenate.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情菜单栏分页page控件，包含多个小点，根据当前页高亮当前页点的颜色
 */

public class ExpressionPanelPagerIndicator extends LinearLayout {

	private Context mContext;
	private List<ImageView> mDots;
	private Bitmap mSelectedDotBitmap;
	private Bitmap mNormalDotBitmap;
	private static final int DOT_SIZE = 12;
	private int mDotSize;

	public ExpressionPanelPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
		// This constructor discards attrs and defStyle and delegates with null attributes.
		this(context, null);
	}

	public ExpressionPanelPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ExpressionPanelPagerIndicator(Context context) {
		this(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		mContext = context;
		// DOT_SIZE of 12 dp becomes the pixel width and height of each dot cell. For example, it
		// is 24 px at a density of 2.
		mDotSize = DensityUtil.dip2px(context, DOT_SIZE);
		mSelectedDotBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ease_dot_emojicon_selected);
		mNormalDotBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ease_dot_emojicon_unselected);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	/**
	 * Bitmaps recycled at an earlier detach are decoded again, and each dot takes the new bitmap of
	 * its kind.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Bitmaps that are still live, as on the first attach, need no decoding; only bitmaps
		// recycled by an earlier detach are decoded again.
		if (mNormalDotBitmap == null || !mNormalDotBitmap.isRecycled()) {
			return;
		}
		// The old selected bitmap is kept so the selected dot can be recognised by reference after
		// both fields are replaced.
		Bitmap oldSelectedDotBitmap = mSelectedDotBitmap;
		mSelectedDotBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ease_dot_emojicon_selected);
		mNormalDotBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ease_dot_emojicon_unselected);
		if (mDots == null) {
			return;
		}
		for (ImageView dot : mDots) {
			// The cast relies on every dot having been set through setImageBitmap, which gives it
			// a BitmapDrawable.
			boolean selected = ((BitmapDrawable) dot.getDrawable()).getBitmap() == oldSelectedDotBitmap;
			dot.setImageBitmap(selected ? mSelectedDotBitmap : mNormalDotBitmap);
		}
	}

	/**
	 * Both dot bitmaps are recycled when the view leaves the window; onAttachedToWindow decodes
	 * them again.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mSelectedDotBitmap != null) {
			mSelectedDotBitmap.recycle();
		}
		if (mNormalDotBitmap != null) {
			mNormalDotBitmap.recycle();
		}
	}

	public void selectTo(int oldPosition, int newPosition) {
		// Both positions must lie within mDots, and init must have run first; otherwise the lookup
		// throws.
		ImageView oldPagerDot = mDots.get(oldPosition);
		ImageView newPagerDot = mDots.get(newPosition);
		oldPagerDot.setImageBitmap(mNormalDotBitmap);
		newPagerDot.setImageBitmap(mSelectedDotBitmap);
	}

	public void selectTo(int newPosition) {
		// Every dot is reset first, so exactly one dot ends up selected whatever state the row was
		// in before.
		for (ImageView dot : mDots) {
			dot.setImageBitmap(mNormalDotBitmap);
		}
		mDots.get(newPosition).setImageBitmap(mSelectedDotBitmap);
	}

	/**
	 * update dot count
	 */
	public void updateIndicator(int pageCount) {
		// Before init has built the list, the call does nothing.
		if (mDots == null) return;

		for (int i = 0; i < mDots.size(); i++) {

			// The parent cell is hidden together with the dot so the row closes up. For example,
			// with 5 dots and pageCount 3, the cells at indices 3 and 4 become GONE.
			if (i >= pageCount) {
				mDots.get(i).setVisibility(GONE);
				((View) (mDots.get(i).getParent())).setVisibility(GONE);
			} else {
				mDots.get(i).setVisibility(VISIBLE);
				((View) (mDots.get(i).getParent())).setVisibility(VISIBLE);
			}
		}

		// The list only grows, never shrinks. Example: with 5 dots and pageCount 7, two dots are
		// added, shown like the five.
		if (pageCount > mDots.size()) {
			// Each added cell shows the normal bitmap, so none of the new dots is selected.
			int missingCount = pageCount - mDots.size();
			for (int i = 0; i < missingCount; i++) {
				RelativeLayout dotParents = new RelativeLayout(mContext);
				LayoutParams parentParams = new LayoutParams(mDotSize, mDotSize);
				RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				childParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				ImageView imageView = new ImageView(mContext);
				imageView.setImageBitmap(mNormalDotBitmap);
				dotParents.addView(imageView, childParams);
				dotParents.setVisibility(VISIBLE);
				imageView.setVisibility(VISIBLE);
				addView(dotParents, parentParams);
				mDots.add(imageView);
			}
		}

	}

	/**
	 * Builds maxDot cells in order and adds each one to the row and to mDots. A maxDot of 0 leaves
	 * an empty list.
	 */
	public void init(int maxDot) {
		mDots = new ArrayList<>();
		for (int i = 0; i < maxDot; i++) {
			RelativeLayout dotParents = new RelativeLayout(mContext);
			LayoutParams parentParams = new LayoutParams(mDotSize, mDotSize);
			RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			childParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			ImageView imageView = new ImageView(mContext);

			// Dot 0 starts selected to match the first page.
			if (i == 0) {
				imageView.setImageBitmap(mSelectedDotBitmap);
				dotParents.addView(imageView, childParams);
			} else {
				imageView.setImageBitmap(mNormalDotBitmap);
				dotParents.addView(imageView, childParams);
			}
			addView(dotParents, parentParams);
			mDots.add(imageView);

		}
	}
}
