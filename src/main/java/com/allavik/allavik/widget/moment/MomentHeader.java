/*
 * Pull-to-refresh header for a moments feed: dragging stretches the cover image and slides and
 * spins a refresh icon, and releasing decides whether to refresh. Clicks on the cover, avatar,
 * reply icon and publish text go to a MomentHeaderListener. onMove resizes the cover through
 * setHeaderViewHeight while refreshTranslation moves the icon, and onRelease animates the cover
 * back and may enter STATE_REFRESH. setState starts the spin loop on refresh and, on completion,
 * hides the icon and returns to STATE_NORMAL after a delay; timed steps share one UiHandler.
 */
package com.allavik.allavik.widget.moment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.allavik.allavik.R;
import com.allavik.modulewidget.refresh.header.RefreshHeader;
import com.allavik.modulewidget.refresh.util.UiHandler;

public class MomentHeader extends FrameLayout implements RefreshHeader, View.OnClickListener {

    /**
     * States rise in this numeric order, and onRelease relies on it by starting a refresh only
     * while mState is below STATE_REFRESH.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_PREPARE = 1;
    private static final int STATE_REFRESH = 2;
    private static final int STATE_COMPLETE = 3;

    private ImageView mRefreshView;
    /**
     * Icon translationY bounds set in initView; their difference is the icon's travel range and
     * also the pull threshold for refreshing.
     */
    private float mRefreshShowTranslationY;
    private float mRefreshHideTranslationY;
    /**
     * Accumulated icon rotation shared by drag rotation and the refreshing spin loop, so the spin
     * continues from the angle the drag left.
     */
    private float mRotateAngle;

    private ImageView mMomentCoverIV;
    private ImageView mAvatarIV;
    private TextView mNicknameTV;
    private TextView mPublishTV;
    private ImageView mReplyIV;
    private TextView mReplyNubTV;

    /**
     * mHeaderHeight is the cover's resting height and the lowest height ever applied; mDeltaHeight
     * is the rest of the header below the cover, added back when onMove lays the header out.
     */
    private int mHeaderHeight;
    private int mDeltaHeight;

    private int mState = STATE_NORMAL;
    private UiHandler mHandler = new UiHandler();

    private MomentHeaderListener mListener;

    public MomentHeader(Context context) {
        super(context);
        initView();
    }

    public MomentHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Sends a synthetic ACTION_CANCEL at (0,0) to the RecyclerView so it ends its current touch
     * handling.
     */
    public static void forceStopRecyclerViewScroll(RecyclerView recyclerView) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL, 0, 0, 0);
        recyclerView.dispatchTouchEvent(event);
    }

    private void initView() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        this.setLayoutParams(params);
        this.setPadding(0, 0, 0, 0);

        FrameLayout.inflate(getContext(), R.layout.moments_header_layout, this);

        mMomentCoverIV = findViewById(R.id.iv_moment_cover);
        mAvatarIV = findViewById(R.id.iv_avatar);
        mNicknameTV = findViewById(R.id.tv_nickname);
        mPublishTV = findViewById(R.id.tv_publish_moment);
        mReplyIV = findViewById(R.id.iv_moment_reply);
        mReplyNubTV = findViewById(R.id.tv_unread_reply_num);

        mRefreshView = findViewById(R.id.iv_refresh);

        //View的measure方法
        measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        //获取mMomentCoverIV的measureHeight，因为它是整个HeaderView初始高度
        mHeaderHeight = mMomentCoverIV.getMeasuredHeight();
        //获取整个Header的measureHeight跟mMomentCoverIV的MeasureHeight的差值
        mDeltaHeight = getMeasuredHeight() - mHeaderHeight;
        //Refresh的初始translationY值
        mRefreshHideTranslationY = -mRefreshView.getMeasuredHeight() - 20;
        //刷新视图显示时的translationY值
        mRefreshShowTranslationY = mRefreshView.getMeasuredHeight();
        mPublishTV.setOnClickListener(this);
        mAvatarIV.setOnClickListener(this);
        mReplyIV.setOnClickListener(this);
        mMomentCoverIV.setOnClickListener(this);
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    @Override
    public int getVisibleHeight() {
        // Extra height beyond the measured resting size; for a header measured at 700 that is now
        // 780 high this returns 80.
        return getHeight() - (mHeaderHeight + mDeltaHeight);
    }

    public int getVisibleWidth() {
        return 0;
    }

    @Override
    public void onMove(float delta, float sumOffset) {
        // getTop() of 0 means the header is fully shown; offset subtracts delta, so a negative
        // delta grows the cover and a positive one shrinks it.
        int tempVisibleHeight = getTop();
        int curHeight = getHeaderViewHeight();
        int offset = curHeight - (int) delta;

        // Pulling down only stretches once the header is at the top; pushing up only acts while
        // the cover is still stretched, and setHeaderViewHeight stops it at mHeaderHeight.
        if (delta < 0 && tempVisibleHeight == 0) {
            setHeaderViewHeight(offset);
            refreshTranslation(curHeight, delta);
        } else if (delta > 0 && curHeight > mHeaderHeight) {
            /**
             * 1、HeaderView.top = 0
             * 2、mMomentCoverIV.height = offset
             * 3、向上推
             */
            layout(getLeft(), 0, getRight(), offset + mDeltaHeight);
            setHeaderViewHeight(offset);
            refreshTranslation(curHeight, delta);
        }
    }

    public void onPrepare() {
        setState(STATE_PREPARE);
    }

    public void onReset() {
        setState(STATE_NORMAL);
    }

    @Override
    public boolean onRelease() {
        boolean canRefresh = false;
        //当curHeight > 初始Header高度的时候才需要继续做处理
        int curHeight = mMomentCoverIV.getLayoutParams().height;
        if (curHeight > mHeaderHeight) {
            //下拉高度的一半超过刷新视图的移动范围时开始刷新
            int offset = (curHeight - mHeaderHeight) / 2;
            // Half the extra pull must exceed the icon range; with a 40px icon the range is 40 -
            // (-60) = 100, so the cover must be over 200px past its resting height.
            if (offset > mRefreshShowTranslationY - mRefreshHideTranslationY && mState < STATE_REFRESH) {
                setState(STATE_REFRESH);
                canRefresh = true;
            }
            // The cover springs back whether or not a refresh starts.
            headerRest();
        }

        // Without a refresh the icon slides back to its hidden position, unless it is already
        // there.
        if (!canRefresh && mRefreshView.getTranslationY() != mRefreshHideTranslationY) {
            //若没有刷新，重置RefreshView的位置
            refreshRest();
        }
        return canRefresh;
    }

    @Override
    public void onRefreshing() {
        setState(STATE_REFRESH);
    }

    @Override
    public void refreshComplete() {
        // The 200ms delay keeps the spin visible briefly; STATE_COMPLETE then runs reset() through
        // setState.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(STATE_COMPLETE);
            }
        }, 200);
    }

    public void reset() {
        refreshRest();
        // The icon hides at once while the return to STATE_NORMAL waits 500ms, so a new pull
        // cannot restart a refresh before then.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(STATE_NORMAL);
            }
        }, 500);
    }

    /**
     * Moves the icon by half the drag and clamps it between the hide and show positions, but only
     * while half the pull is under the icon range; rotation follows every drag step either way.
     */
    private void refreshTranslation(int curHeight, float offsetY) {
        int offsetHeight = curHeight - mHeaderHeight;
        if (offsetHeight / 2 < mRefreshShowTranslationY - mRefreshHideTranslationY) {
            float translationY = mRefreshView.getTranslationY();
            //纵向移动
            translationY -= offsetY / 2;
            //限制在显示与隐藏位置之间
            float boundsY = translationY > mRefreshShowTranslationY ? mRefreshShowTranslationY
                    : translationY < mRefreshHideTranslationY ? mRefreshHideTranslationY
                    : translationY;
            if (Math.abs(boundsY) != mRefreshView.getTranslationY()) {
                //设置刷新视图距离顶部位置
                mRefreshView.setTranslationY(boundsY);
            }
        }
        //让刷新视图随滑动旋转
        mRefreshView.setRotation(mRotateAngle -= offsetY);
    }

    private void refreshRest() {
        // Animates the icon from wherever it is to the hidden translation over 300ms after a 60ms
        // delay, stopping early once it is already hidden.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(mRefreshView.getTranslationY(), mRefreshHideTranslationY);
        valueAnimator.setStartDelay(60);
        valueAnimator.setDuration(300).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mRefreshView.getTranslationY() == mRefreshHideTranslationY) {
                    animation.cancel();
                } else {
                    mRefreshView.setTranslationY((Float) animation.getAnimatedValue());
                }
            }
        });
    }

    private void refreshing() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable reposts itself and turns the icon 8 degrees each time, so the spin
                // stops by itself once mState leaves STATE_REFRESH.
                if (mState == STATE_REFRESH) {
                    mRefreshView.setRotation(mRotateAngle += 8);
                    mHandler.post(this);
                }
            }
        }, 50);
    }

    public void setState(int state) {
        if (state == mState) return;
        // mState is assigned after these calls, but refreshing() waits 50ms before its first
        // check, so the loop sees STATE_REFRESH; a repeated state is ignored so a second spin loop
        // never starts.
        if (state == STATE_REFRESH) {
            mRefreshView.setTranslationY(mRefreshShowTranslationY);
            refreshing();
        } else if (state == STATE_COMPLETE) {
            reset();
        }
        mState = state;
    }

    private void headerRest1() {
        Animation animation = new HeaderResetAnimation();
        animation.setStartOffset(60);
        animation.setDuration(300);
        mMomentCoverIV.startAnimation(animation);
    }

    /**
     * Each update closes the remaining gap by the animated fraction: at 600 against a 500 base and
     * fraction 0.5 the height becomes 550.
     */
    private void headerRest2() {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(getHeaderViewHeight(), mHeaderHeight);
        valueAnimator.setDuration(300).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curHeight = getHeaderViewHeight();
                int offset = curHeight - mHeaderHeight;
                int changedHeight = (int) (curHeight - offset * animation.getAnimatedFraction());
                setHeaderViewHeight(changedHeight);
            }
        });
    }

    private void headerRest() {
        // Animates the cover height from its current value back to mHeaderHeight over 300ms,
        // cancelling once the height already matches.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(mMomentCoverIV.getLayoutParams().height, mHeaderHeight);
        valueAnimator.setDuration(300);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mMomentCoverIV.getLayoutParams().height == mHeaderHeight) {
                    animation.cancel();
                } else {
                    setHeaderViewHeight((Integer) animation.getAnimatedValue());
                }
            }
        });
    }

    public class HeaderResetAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Same gap-closing step as headerRest2 but driven by interpolatedTime; at time 1 the
            // height lands exactly on mHeaderHeight.
            int curHeight = getHeaderViewHeight();
            int offset = curHeight - mHeaderHeight;
            int changedHeight = (int) (curHeight - offset * interpolatedTime);
            setHeaderViewHeight(changedHeight);
            super.applyTransformation(interpolatedTime, t);
        }
    }

    /**
     * Heights below the resting height are raised to it, so a request of 450 with a 500 base sets
     * 500.
     */
    private void setHeaderViewHeight(int headerHeight) {
        //高度不小于初始Header高度
        headerHeight = headerHeight < mHeaderHeight ? mHeaderHeight : headerHeight;
        //获取imageView的LayoutParams,这样才能在现有的xml布局中获取其实例对象（注意：不能在子线程中设置）
        mMomentCoverIV.getLayoutParams().height = headerHeight;
        //刷新布局
        mMomentCoverIV.requestLayout();
    }

    private int getHeaderViewHeight() {
        return mMomentCoverIV.getLayoutParams().height;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        // Routes each click by view id; with no listener set, clicks are ignored.
        switch (v.getId()) {
            case R.id.iv_avatar:
                mListener.avatarClick();
                break;
            case R.id.iv_moment_cover:
                mListener.bgImgClick();
                break;
            case R.id.iv_moment_reply:
                mListener.commentsClick();
                break;
            case R.id.tv_publish_moment:
                mListener.publishMoment();
                break;
        }
    }

    public ImageView getAvatarIV() {
        return mAvatarIV;
    }

    public ImageView getMomentCoverIV() {
        return mMomentCoverIV;
    }

    public TextView getNicknameTV() {
        return mNicknameTV;
    }

    public TextView getPublishTV() {
        return mPublishTV;
    }

    public ImageView getReplyIV() {
        return mReplyIV;
    }

    public TextView getReplyNubTV() {
        return mReplyNubTV;
    }

    public void setListener(MomentHeaderListener listener) {
        mListener = listener;
    }

    public interface MomentHeaderListener {
        void bgImgClick();

        void avatarClick();

        void publishMoment();

        void commentsClick();
    }
}
