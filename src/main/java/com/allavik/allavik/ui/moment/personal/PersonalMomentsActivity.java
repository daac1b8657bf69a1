/*
 * Shows one account's moments in a list whose header carries that account's profile, with a
 * toolbar that fades from transparent to opaque white as the list scrolls. The account id arrives
 * as an intent extra and builds peerProfile in initData, and setupView uses that profile for the
 * title and the more button. On every resume the view model reloads the first page. Its LiveData
 * then drives updateMoments, which replaces the adapter data, and handleLoadState, which ends the
 * footer spinner. Scrolling to the bottom calls loadMore, which asks for the next page starting at
 * the number of items already shown. Header, list and button callbacks open chat, detail, picture
 * and profile screens.
 */
package com.allavik.allavik.ui.moment.personal;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.allavik.baselibrary.crop.DensityUtils;
import com.allavik.allavik.R;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.domain.model.PeerProfile;
import com.allavik.allavik.ui.BaseActivity;
import com.allavik.allavik.ui.chat.ChatActivity;
import com.allavik.allavik.ui.chat.ChatAvatarActivity;
import com.allavik.allavik.ui.chat.ChatMoreActivity;
import com.allavik.allavik.ui.mine.userprofile.ModifySignatureActivity;
import com.allavik.allavik.ui.mine.userprofile.UserProfileActivity;
import com.allavik.allavik.ui.moment.detail.MomentDetailActivity;
import com.allavik.allavik.ui.moment.MomentUtils;
import com.allavik.allavik.ui.moment.picturepager.PicturePageActivity;
import com.allavik.allavik.widget.HeaderPullRefreshRecyclerView;
import com.allavik.allavik.widget.moment.PersonalMomentRefreshHeader;
import com.allavik.lib.database.dao.Moment;
import com.allavik.modulewidget.refresh.listener.ProfileActionCallback;
import com.allavik.modulewidget.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.List;

public class PersonalMomentsActivity extends BaseActivity
        implements ProfileActionCallback, HeaderPullRefreshRecyclerView.LScrollListener, PersonalMomentAdapter.MomentClickListener, PersonalMomentRefreshHeader.PersonalMomentHeaderListener, View.OnClickListener {

    /**
     * Account id read from the launching intent; every view model call and most screens opened
     * from here use it.
     */
    private String emId;

    private PersonalMomentAdapter adapter;
    private LRecyclerViewAdapter wrapperAdapter;

    /**
     * Toolbar look: 2 is transparent with white icons, 1 is partly faded, and 0 is opaque white
     * with dark icons. It starts at 2 to match the look set in setupView, so onScrolled skips
     * redrawing that look until the state changes.
     */
    private int toolbarState = 2;
    /**
     * Scroll positions in pixels that bound the fade; both stay 0 until the header's posted
     * runnable measures them.
     */
    private int fadeStartOffset = 0;
    private int fadeEndOffset = 0;
    private PersonalMomentRefreshHeader refreshHeader;

    private PeerProfile peerProfile;
    private PersonalMomentsViewModel viewModel;

    @BindView(R.id.pr_personal_moments)
    HeaderPullRefreshRecyclerView mPRPersonalMoments;
    @BindView(R.id.iv_more)
    ImageView mIvMore;

    @Override
    protected int getLayoutId() {
        return R.layout.personal_moments_activity;
    }

    @Override
    protected void initData() {
        super.initData();
        emId = getIntent().getStringExtra("extra_intent_em_id");
        // setupView and updateMoreButton read peerProfile, so it must be set before they run.
        peerProfile = PeerProfile.Companion.createByEMAccount(emId);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

    }

    @Override
    protected void setupView() {
        super.setupView();

        mToolbar.setTitle(peerProfile.getName());

        adapter = new PersonalMomentAdapter(this);
        adapter.setListener(this);

        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        mPRPersonalMoments.setOverScrollMode(View.OVER_SCROLL_NEVER);
        refreshHeader = new PersonalMomentRefreshHeader(this, emId);
        // Posted so it runs after layout, when the header and toolbar have measured heights.
        // Example: a 700px header, 60px status bar and 140px toolbar give fadeEndOffset 500; if
        // 200dp is 500px, fadeStartOffset is 300, so the fade spans scroll 300 to 500.
        refreshHeader.post(new Runnable() {
            @Override
            public void run() {
                fadeEndOffset = refreshHeader.getMeasuredHeight()
                        - DensityUtils.getStatusBarHeight(PersonalMomentsActivity.this)
                        - mToolbar.getMeasuredHeight();
                fadeStartOffset = DensityUtils.dp2px(PersonalMomentsActivity.this, 200)
                        - DensityUtils.getStatusBarHeight(PersonalMomentsActivity.this)
                        - mToolbar.getMeasuredHeight();
                refreshHeader.reset();;
            }
        });
        refreshHeader.setListener(this);

        mIvMore.setOnClickListener(this);

        mPRPersonalMoments.setRefreshHeader(refreshHeader);
        mPRPersonalMoments.setAdapter(wrapperAdapter);
        mPRPersonalMoments.setLayoutManager(new LinearLayoutManager(this));
        mPRPersonalMoments.setRefreshProgressStyle(23);//设置下拉刷新Progress的样式
        mPRPersonalMoments.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);//设置下拉刷新箭头
        mPRPersonalMoments.setLoadingMoreProgressStyle(22);//设置加载更多Progress的样式
        // Pull refresh is off because onResume reloads the first page; the list itself only drives
        // load-more.
        mPRPersonalMoments.setPullRefreshEnabled(false);
        mPRPersonalMoments.setLoadMoreEnabled(true);
        mPRPersonalMoments.setFooterViewHint("拼命加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");
        mPRPersonalMoments.setOnLoadMoreListener(this);
        mPRPersonalMoments.setLScrollListener(this);

        // Posted so the transparent look is applied after the current setup pass; it matches
        // toolbarState's starting value 2.
        mToolbar.post(new Runnable() {
            @Override
            public void run() {
                mToolbar.setBackgroundColor(ContextCompat.getColor(PersonalMomentsActivity.this,
                        R.color.transparent));
                mToolbar.setTitleTextColor(ContextCompat.getColor(PersonalMomentsActivity.this,
                        R.color.transparent));
                mToolbar.setNavigationIcon(ContextCompat.getDrawable(PersonalMomentsActivity.this,
                        R.drawable.ic_arrow_back_white));
                mIvMore.setAlpha(1.0f);
                QMUIStatusBarHelper.setStatusBarDarkMode(PersonalMomentsActivity.this);
            }
        });

        updateMoreButton();
        setEmptyState(true);
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        viewModel = ViewModelProviders.of(this)
                .get(PersonalMomentsViewModel.class);

        // The view model posts from repository callbacks, and these observers run on the main
        // thread only while this activity is at least started.
        viewModel.getLoadState().observe(this, this::handleLoadState);
        viewModel.getLoading().observe(this, this::setEmptyState);
        viewModel.getMoments().observe(this, this::updateMoments);
        viewModel.getToast().observe(this, this::showToast);
    }

    /**
     * 1 follows a refresh and 3 follows a page load, and both end the spinner. 2 marks a load
     * start and needs nothing here. 4 also tells the list the last page was reached, so it stops
     * asking for more. Other values are ignored.
     */
    private void handleLoadState(Integer loadState) {
        switch (loadState) {
            case 1:
                mPRPersonalMoments.refreshComplete(30);
                break;
            case 2:
                break;
            case 3:
                mPRPersonalMoments.refreshComplete(30);
                break;
            case 4:
                mPRPersonalMoments.refreshComplete(30);
                mPRPersonalMoments.setNoMore(true);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showProgressDialog();
        viewModel.refreshMoments(emId);
    }

    private void showProgressDialog() {

    }

    // Shows the "more" button only for the roles that support it
    private void updateMoreButton() {
        // A role other than 0, 1 or 2 leaves the visibility from the layout unchanged.
        int role = peerProfile.getUserRole();
        switch (role) {
            case 1:
            case 2:
                mIvMore.setVisibility(View.VISIBLE);
                break;
            case 0:
                mIvMore.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Always receives the full list: a refresh posts only the new first page, while a page load
     * posts the old items followed by the new ones.
     */
    private void updateMoments(List<Moment> moments) {
        // the refresh has stored the user's cover and signature too
        refreshHeader.updateUserProfile();
        adapter.updateData(moments, wrapperAdapter);
        setEmptyState(moments.size() == 0);
    }

    @Override
    public void loadMore() {
        // The inner adapter's count, not the wrapper's, is the paging offset; with 30 moments
        // shown, the next request starts at 30.
        viewModel.loadMoments(emId, adapter.getItemCount());
    }

    @Override
    public void onMomentClick(Moment moment) {
        // Layout style 1 opens the detail page; every other style opens the picture pager at the
        // first picture.
        if (MomentUtils.getPictureLayoutStyle(moment) == 1) {
            MomentDetailActivity.startNoReplyMode(this, moment.getMomentId(), true);
        } else {
            PicturePageActivity.start(
                        this, moment.getMomentId(), 0
            );
        }
    }

    @Override
    public void onPicClick(List<String> pictures, int position, Moment moment) {
        // The pager receives the moment id and the tapped index, not the picture list.
        PicturePageActivity.start(
                this, moment.getMomentId(), position
        );
    }

    private void setEmptyState(boolean empty) {

    }

    /**
     * Maps the list's vertical scroll to a toolbar look. Below fadeStartOffset the toolbar is
     * transparent. Between the offsets its background and title fade in. Past fadeEndOffset it is
     * opaque white with dark icons and a light status bar.
     */
    @Override
    public void onScrolled(int deltaX, int newScrollY) {
        if (newScrollY < fadeStartOffset) {
            // The two fixed looks are applied once on entry and skipped while the state is
            // unchanged; the fading band is recomputed on every call.
            if (toolbarState == 2) {
                return;
            }
            mToolbar.setBackgroundColor( ContextCompat.getColor(this,
                    R.color.transparent));
            mToolbar.setTitleTextColor( ContextCompat.getColor(this,
                    R.color.transparent));
            mIvMore.setAlpha(1.0f);
            mIvMore.setImageResource(R.drawable.ic_more_white);
            mToolbar.setNavigationIcon( ContextCompat.getDrawable(this,
                    R.drawable.ic_arrow_back_white));
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
            toolbarState = 2;
        } else if (newScrollY <= fadeEndOffset) {
            toolbarState = 1;
            // Example: with offsets 300 and 500, scroll 400 gives 0.5, so colorAlpha is
            // (int)(127.5 + 0.5) = 128. Scroll 340 gives 0.2, snapped to 0, and scroll 460 gives
            // 0.8, snapped to 1 and so 255.
            float alpha = ((float)(newScrollY - fadeStartOffset)) / ((float)(fadeEndOffset - fadeStartOffset));
            // Snapping the outer 30% at each end keeps the bar fully clear or fully solid near the
            // band's edges, so it changes only in the middle.
            if (alpha < 0.3) {
                alpha = 0;
            } else if (alpha > 0.7) {
                alpha = 1;
            }
            mIvMore.setAlpha(alpha);
            int colorAlpha = (int) (alpha * 255 + 0.5);
            // The white background and black title share one alpha, so the title becomes readable
            // as the bar becomes opaque.
            int toolbarColor = Color.argb(colorAlpha, 255, 255, 255);
            int toolbarTitleColor = Color.argb(colorAlpha, 0, 0, 0);
            mToolbar.setBackgroundColor(toolbarColor);
            mToolbar.setTitleTextColor(toolbarTitleColor);
        } else {
            if (toolbarState == 0) {
                return;
            }
            mToolbar.setBackgroundColor( ContextCompat.getColor(this,
                    R.color.colorFFFFFF));
            mToolbar.setTitleTextColor( ContextCompat.getColor(this,
                    R.color.color262626));
            mIvMore.setImageResource(R.drawable.ic_more_black);
            mToolbar.setNavigationIcon( ContextCompat.getDrawable(this,
                    R.drawable.ic_arrow_back_black));
            mIvMore.setAlpha(1.0f);
            QMUIStatusBarHelper.setStatusBarLightMode(this);
            toolbarState = 0;
        }

    }

    @Override
    public void onScrollUp() {

    }

    @Override
    public void onScrollDown() {

    }

    @Override
    public void onScrollStateChanged(int state) {
    }

    @Override
    public void addFriend(String phoneNumber) {
        // The outcome comes back only through the view model's toast LiveData.
        viewModel.sendFriendRequest(phoneNumber);
    }

    @Override
    public void sendMsg(String phoneNumber) {
        ChatActivity.start(this, phoneNumber);
    }

    @Override
    public void momentCoverClick(String phoneNumber) {

    }

    @Override
    public void momentSignatureClick(String phoneNumber) {
        // Only the signed-in user's own signature opens the editor; taps on another account's
        // signature do nothing.
        if (AllavikDomain.Companion.getInstance().getCurrentEMAccount().equals(phoneNumber)) {
            Intent intent = new Intent(this, ModifySignatureActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void sendMsgToFriend(String phoneNumber) {
        ChatActivity.start(this, phoneNumber);
    }

    @Override
    public void avatarClick(String phoneNumber) {
        ChatAvatarActivity.start(this, emId);
    }

    @Override
    public void editProfile() {
        UserProfileActivity.start(this);
    }

    /**
     * emAccount is the account id that initData reads back.
     */
    public static void start(Context context, String emAccount) {
        Intent starter = new Intent(context, PersonalMomentsActivity.class);
        starter.putExtra("extra_intent_em_id", emAccount);
        context.startActivity(starter);
    }

    @Override
    public void onClick(View v) {
        // In setupView only the more button is registered with this listener.
        if (v.getId() == R.id.iv_more) {
            ChatMoreActivity.start(this, emId);
        }
    }
}
