/*
 * A pull-to-refresh header for a personal moments feed: a cover image that stretches as the list
 * is pulled, a refresh icon that slides in and spins, and the profile details and action buttons
 * of one account. The refresh host drives it in order: onMove stretches the cover and moves the
 * icon, onRelease decides whether to refresh and springs the cover back, and refreshComplete leads
 * through reset to the idle state. mState ties these together: 0 idle, 1 prepared, 2 refreshing
 * (icon spins), 3 finishing. Taps on the profile views go to a PersonalMomentHeaderListener along
 * with the shown profile's account.
 */
package com.allavik.allavik.widget.moment;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.allavik.baselibrary.crop.DateUtils;
import com.allavik.allavik.helper.ImageLoader;
import com.allavik.modulewidget.refresh.header.RefreshHeader;
import com.allavik.modulewidget.refresh.util.UiHandler;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allavik.allavik.R;
import com.allavik.allavik.domain.model.PeerProfile;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class PersonalMomentRefreshHeader extends FrameLayout implements RefreshHeader, View.OnClickListener {

    // 状态
    private int mState = 0;
    /**
     * Accumulated icon rotation in degrees. Pulling adds the drag distance, and spinning adds 8
     * per pass, so it is never reset between gestures.
     */
    private float mRotateAngle;
    // 控件
    private ImageView mMomentCoverIV;
    private ImageView mRefreshView;
    private TextView mNameTV;
    private TextView mUniversityTV;
    private TextView mSignatureTV;
    private ImageView mAvatarIV;
    private ImageView mGenderIV;
    private LinearLayout mLLPMHGender;
    private TextView mAgeTV;

    // 添加好友
    private TextView mAddFriendTV;
    private TextView mAddFriendStateTV;
    // 发送消息
    private TextView mSendMessageTV;
    private ImageView mSendMessageIV;

    private QMUIRoundButton mSettingProfileBT;

    // 控件尺寸
    private int mHeaderHeight;
    /**
     * Height of everything below the cover, measured once in initView. Together with mHeaderHeight
     * it gives the resting height of the whole header.
     */
    private int mDeltaHeight;
    /**
     * Icon offset while visible: one icon height below its laid-out spot.
     */
    private float mRefreshShowTranslationY;
    /**
     * Icon offset while hidden: one icon height plus 20 px above its spot. With a 40 px icon the
     * span from hidden to shown is 40 - (-60) = 100 px, which is the pull threshold used in
     * refreshTranslation and onRelease.
     */
    private float mRefreshHideTranslationY;

    // Handler
    private UiHandler mHandler = new UiHandler();

    // 请求参数
    private String mEmAccount;

    /**
     * Sends a synthetic ACTION_CANCEL at (0,0) so the RecyclerView ends the touch gesture it is
     * tracking.
     */
    public static void forceStopRecyclerViewScroll(RecyclerView recyclerView) {
        MotionEvent cancelEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL, 0, 0, 0);
        recyclerView.dispatchTouchEvent(cancelEvent);
    }

    /**
     * The account must be set before initView, because initView loads the profile and picks the
     * buttons from it.
     */
    public PersonalMomentRefreshHeader(Context context, String emAccount) {
        super(context);
        mEmAccount = emAccount;
        initView();
    }

    /**
     * mEmAccount stays null on this path, so the profile lookups in initView use a null account.
     */
    public PersonalMomentRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);

        setLayoutParams(params);
        setPadding(0, 0, 0, 0);
        // Inflates the layout into this FrameLayout itself, so the findViewById calls below search
        // its children.
        inflate(getContext(), R.layout.layout_personal_moments_header, this);

        mMomentCoverIV = findViewById(R.id.iv_moment_cover);
        mRefreshView = findViewById(R.id.iv_refresh);
        mAvatarIV = findViewById(R.id.iv_avatar);
        mNameTV = findViewById(R.id.tv_name);
        mSignatureTV = findViewById(R.id.tv_signature);
        mGenderIV = findViewById(R.id.iv_gender);
        mLLPMHGender = findViewById(R.id.ll_pmh_gender);
        mAgeTV = findViewById(R.id.tv_age);
        mUniversityTV = findViewById(R.id.tv_university);
        mSettingProfileBT = findViewById(R.id.bt_setting_profile);
        mAddFriendTV = findViewById(R.id.tv_add_friend);
        mAddFriendStateTV = findViewById(R.id.tv_add_friend_state);
        mSendMessageTV = findViewById(R.id.tv_send_message);
        mSendMessageIV = findViewById(R.id.iv_send_message);

        // 高度
        measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Measured once up front; this natural cover height is the floor that setHeaderViewHeight
        // never goes below.
        mHeaderHeight = mMomentCoverIV.getMeasuredHeight();
        // 封面以下部分的高度
        mDeltaHeight = getMeasuredHeight() - mHeaderHeight;

        mRefreshHideTranslationY = -mRefreshView.getMeasuredHeight() - 20;
        mRefreshShowTranslationY = mRefreshView.getMeasuredHeight();

        // 添加好友
        mAddFriendTV.setOnClickListener(this);
        // 签名
        mSignatureTV.setOnClickListener(this);
        // 发消息
        mSendMessageTV.setOnClickListener(this);
        mSendMessageIV.setOnClickListener(this);

        mSettingProfileBT.setOnClickListener(this);

        mAvatarIV.setOnClickListener(this);
        mMomentCoverIV.setOnClickListener(this);

        // A user role of 0 is the viewer's own profile, which shows only the edit button.
        // Otherwise the peer state picks the buttons: 1 shows the add-friend state text with the
        // message icon, 2 shows only the message text, and any other value shows add-friend with
        // the message icon.
        mPeerProfile = PeerProfile.Companion.createByEMAccount(mEmAccount);
        if (mPeerProfile.getUserRole() != 0) {
            mSettingProfileBT.setVisibility(View.GONE);
            switch (mPeerProfile.getPeerState()) {
                default:
                    mAddFriendTV.setVisibility(View.VISIBLE);
                    mSendMessageIV.setVisibility(VISIBLE);
                    break;
                case 1:
                    mAddFriendStateTV.setVisibility(VISIBLE);
                    mSendMessageIV.setVisibility(VISIBLE);
                    break;
                case 2:
                    mSendMessageTV.setVisibility(VISIBLE);
                    break;
            }
        } else {
            // 看自己
            mAddFriendTV.setVisibility(View.GONE);
            mAddFriendStateTV.setVisibility(View.GONE);
            mSendMessageIV.setVisibility(GONE);
            mSendMessageTV.setVisibility(GONE);
            mSettingProfileBT.setVisibility(VISIBLE);
        }

        updateUserProfile();
    }

    /**
     * Reads the requested layout height, not the measured one, so it reflects the stretch set by
     * setHeaderViewHeight before the next layout pass.
     */
    private int getHeaderViewHeight() {
        return mMomentCoverIV.getLayoutParams().height;
    }

    private void setHeaderViewHeight(int height) {
        // Clamps up to the natural height, so pushing up can never shrink the cover below rest.
        if (height < mHeaderHeight) {
            height = mHeaderHeight;
        }

        mMomentCoverIV.getLayoutParams().height = height;
        mMomentCoverIV.requestLayout();
    }

    /**
     * Re-reads the profile by account on each call, so calling it again after an edit refreshes
     * every field.
     */
    public void updateUserProfile() {
        mPeerProfile = PeerProfile.Companion.createByEMAccount(mEmAccount);

        // 加载图片
        ImageLoader.loadImageWithoutAnimation(getContext(), mPeerProfile.getMomentCover(), mMomentCoverIV, R.drawable.home_bg);
        // 更新头像
        DrawableRequestBuilder requestBuilder = Glide.with(getContext()).load(mPeerProfile.getAvatar());
        // Glide caches the avatar on disk in every form it supports.
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder.into(mAvatarIV);

        // 更新名称
        mNameTV.setText(mPeerProfile.getName());
        // 更新性别
        if (mPeerProfile.getGender() == 0) {
            mGenderIV.setImageResource(R.drawable.ic_male_white);
            mLLPMHGender.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_label_age_and_gender_blue_bg));
            mGenderIV.setImageResource(R.drawable.ic_male_white);
        } else {
            mLLPMHGender.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_label_age_and_gender_bg));
            mGenderIV.setImageResource(R.drawable.ic_female_white);
        }
        // 更新签名
        if (mPeerProfile.getSignature() == null || mPeerProfile.getSignature().isEmpty()) {
            // An empty or null signature shows a prompt inviting the user to add one.
            mSignatureTV.setText("你还没有填写个人简介，点击添加…");
        } else {
            mSignatureTV.setText(mPeerProfile.getSignature());
        }
        // 更新年龄
        mAgeTV.setText(DateUtils.getAge(mPeerProfile.getBirthday()) + "岁");
        // 更新学校
        mUniversityTV.setText(mPeerProfile.getUniversity());

    }

    // 下拉时移动并旋转刷新图标
    private void refreshTranslation(int deltaHeaderHeight, float dy) {
        // 下拉幅度未超过阈值时，刷新图标跟随移动
        if ((deltaHeaderHeight - mHeaderHeight) / 2 < (mRefreshShowTranslationY - mRefreshHideTranslationY)) {
            // The icon moves half as far as the finger: a 10 px pull down (dy = -10) moves it 5 px
            // down.
            float translationY = mRefreshView.getTranslationY() - (dy / 2);
            // 限制在显示位置与隐藏位置之间
            float validTranslationY = translationY;
            if (translationY > mRefreshShowTranslationY) {
                validTranslationY = mRefreshShowTranslationY;
            } else if (translationY < mRefreshHideTranslationY) {
                validTranslationY = mRefreshHideTranslationY;
            }

            if (Math.abs(validTranslationY) != mRefreshView.getTranslationY()) {
                mRefreshView.setTranslationY(validTranslationY);
            }
        }

        // Rotation continues even after the icon has stopped following the drag, so the pull keeps
        // spinning it.
        mRotateAngle -= dy;
        mRefreshView.setRotation(mRotateAngle);
    }

    /**
     * 回弹
     */
    private void headerRest() {
        // 回弹动画1
        ValueAnimator animator = ValueAnimator.ofInt(getHeaderViewHeight(), mHeaderHeight);
        // Animates the cover from its current height back to its natural height over 300 ms. The
        // listener stops it as soon as the height matches.
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (getHeaderViewHeight() == mHeaderHeight) {
                    animation.cancel();
                    return;
                }
                setHeaderViewHeight((Integer) animation.getAnimatedValue());
            }
        });
    }

    /**
     * 回弹
     */
    private void headerRest1() {
        // A view Animation with a 60 ms delay that shrinks the cover via HeaderResetAnimation.
        HeaderResetAnimation animation = new HeaderResetAnimation();
        animation.setStartOffset(60);
        animation.setDuration(300);
        mMomentCoverIV.startAnimation(animation);
    }

    private void headerRest2() {
        // 回弹动画1
        ValueAnimator animator = ValueAnimator.ofInt(getHeaderViewHeight(), mHeaderHeight);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = getHeaderViewHeight();
                int deltaHeight = height - mHeaderHeight;
                // Each frame removes a fraction of the gap remaining now, not of the starting gap.
                // At a height of 300, a natural height of 200 and fraction 0.5, the cover goes to
                // 250, and later frames start from that.
                setHeaderViewHeight((int) (height - deltaHeight * animation.getAnimatedFraction()));
            }
        });
    }

    /**
     * 刷新图标回弹
     */
    private void refreshRest() {
        // Slides the icon from its current offset to the hidden offset over 300 ms after a 60 ms
        // delay.
        ValueAnimator animator = ValueAnimator.ofFloat(mRefreshView.getTranslationY(), mRefreshHideTranslationY);
        animator.setStartDelay(60);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mRefreshView.getTranslationY() == mRefreshHideTranslationY) {
                    animation.cancel();
                    return;
                }
                mRefreshView.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
    }

    private void refreshing() {
        // Spins the icon 8 degrees per pass and reposts itself while mState is 2. The first run
        // waits 50 ms, by which time setState has stored 2. Leaving state 2 ends the loop.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == 2) {
                    mRotateAngle += 8;
                    mRefreshView.setRotation(mRotateAngle);
                    mHandler.post(this);
                }
            }
        }, 50);
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    public int getVisibleWidth() {
        return 0;
    }

    @Override
    public int getVisibleHeight() {
        // The extra height beyond rest, i.e. how far the cover is currently stretched.
        return getHeight() - (mHeaderHeight + mDeltaHeight);
    }

    @Override
    public boolean onRelease() {
        boolean isStartRefreshing = false;
        // Only a stretched cover can start a refresh, and it always springs back afterwards.
        if (getHeaderViewHeight() > mHeaderHeight) {
            // 判断是否下拉到临界点，如果到临界点就开始刷新过程
            int deltaHeight = getHeaderViewHeight() - mHeaderHeight;
            // Integer halving of the stretch against the icon span. With a 100 px span, a stretch
            // of 202 px or more starts a refresh.
            if (deltaHeight / 2 > mRefreshShowTranslationY - mRefreshHideTranslationY) {
                // Guards against restarting while a refresh or finish is already running.
                if (mState < 2) {
                    setState(2);
                    isStartRefreshing = true;
                }
            }
            headerRest();
        }

        // 让刷新的图片复位
        if (!isStartRefreshing && mRefreshView.getTranslationY() != mRefreshHideTranslationY) {
            refreshRest();
        }

        return isStartRefreshing;
    }

    @Override
    public void onMove(float delta, float sumOffset) {
        int top = getTop();
        int currentHeaderViewHeight = getHeaderViewHeight();
        // A negative delta means the finger moves down, so the target height grows by that amount.
        int targetHeight = currentHeaderViewHeight - (int) delta;
        // Pulling stretches the cover only while the header's top is at 0.
        if (delta < 0 && top == 0) {
            // 下拉状态
            setHeaderViewHeight(targetHeight);
            refreshTranslation(currentHeaderViewHeight, delta);
        } else if (delta > 0 && currentHeaderViewHeight > mHeaderHeight) {
            // 上推状态
            layout(getLeft(), 0, getRight(), mDeltaHeight + targetHeight);
            setHeaderViewHeight(targetHeight);
            refreshTranslation(currentHeaderViewHeight, delta);
        }
    }

    public void onPrepare() {
        setState(1);
    }

    @Override
    public void onRefreshing() {
        setState(2);
    }

    public void onReset() {
        setState(0);
    }

    @Override
    public void refreshComplete() {
        // Waits 200 ms, then state 3 runs reset, which hides the icon and returns to idle 500 ms
        // later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(3);
            }
        }, 200);
    }

    public void reset() {
        // 回弹
        refreshRest();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(0);
            }
        }, 500);
    }

    public void setState(int state) {

        // Repeating the current state does nothing, so state 2 cannot start a second spin loop.
        if (state == mState) return;

        switch (state) {
            case 2: {

                // 让图片显示
                mRefreshView.setTranslationY(mRefreshShowTranslationY);
                refreshing();
                break;
            }
            case 3: {
                reset();
            }
        }

        // Stored after the switch. The first spin pass is delayed, so it still sees the new value.
        mState = state;
    }

    /**
     * Set by initView and each updateUserProfile. onClick takes the account it passes from here.
     */
    private PeerProfile mPeerProfile;

    /**
     * The view getters let the host update profile fields directly without calling
     * updateUserProfile.
     */
    public TextView getUniversityTV() {
        return mUniversityTV;
    }

    public TextView getSignatureTV() {
        return mSignatureTV;
    }

    public ImageView getMomentCoverIV() {
        return mMomentCoverIV;
    }

    public ImageView getAvatarIV() {
        return mAvatarIV;
    }

    public TextView getNameTV() {
        return mNameTV;
    }

    public ImageView getGenderIV() {
        return mGenderIV;
    }

    public TextView getAgeTV() {
        return mAgeTV;
    }

    public TextView getAddFriendTV() {
        return mAddFriendTV;
    }

    public TextView getSendMessageTV() {
        return mSendMessageTV;
    }

    public ImageView getSendMessageIV() {
        return mSendMessageIV;
    }

    public QMUIRoundButton getSettingProfileBT() {
        return mSettingProfileBT;
    }

    /**
     * Each callback except editProfile receives the account of the shown profile.
     */
    public interface PersonalMomentHeaderListener {
        // 打开个人信息编辑
        void editProfile();
        // 打开朋友圈封面大图
        void momentCoverClick(String emAccount);
        // 打开签名编辑框
        void momentSignatureClick(String emAccount);

        // 打开头像大图
        void avatarClick(String emAccount);
        // 发送消息
        void sendMsg(String emAccount);
        // 添加好友
        void addFriend(String emAccount);
        // 发送消息
        void sendMsgToFriend(String emAccount);
    }

    private PersonalMomentHeaderListener mListener;

    public void setListener(PersonalMomentHeaderListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {

        // Without a listener, taps are ignored.
        if (mListener == null) {
            return;
        }

        // Dispatch goes by view id. The add-friend state text has no click listener, so it never
        // reaches here.
        switch (v.getId()) {
            // 打开个人信息编辑页面
            case R.id.bt_setting_profile:
                mListener.editProfile();
                break;
            // 编辑签名
            case R.id.tv_signature:
                mListener.momentSignatureClick(mPeerProfile.getEmAccount());
                break;
            // 添加好友
            case R.id.tv_add_friend:
                mListener.addFriend(mPeerProfile.getEmAccount());
                break;
            // 发送消息
            case R.id.tv_send_message:
                mListener.sendMsgToFriend(mPeerProfile.getEmAccount());
                break;
            case R.id.iv_avatar:
                mListener.avatarClick(mPeerProfile.getEmAccount());
                break;
            case R.id.iv_moment_cover:
                mListener.momentCoverClick(mPeerProfile.getEmAccount());
                break;
            case R.id.iv_send_message:
                mListener.sendMsg(mPeerProfile.getEmAccount());
                break;
        }
    }

    /**
     * An inner class so it can read the cover height of the enclosing header.
     */
    public class HeaderResetAnimation extends Animation {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int height = getHeaderViewHeight();
            int deltaHeight = height - mHeaderHeight;
            // Like headerRest2, it shrinks by a fraction of the remaining gap, here driven by the
            // interpolated time.
            setHeaderViewHeight((int) (height - deltaHeight * interpolatedTime));
            super.applyTransformation(interpolatedTime, t);
        }
    }
}
