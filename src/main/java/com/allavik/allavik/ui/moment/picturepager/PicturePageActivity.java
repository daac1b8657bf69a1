/*
 * Shows one moment's pictures in a swipeable pager, with the moment's text, a title counting
 * pages, and like, comment and more actions. initData reads the moment id and start index from the
 * extras that start writes. initPresenter creates the view model and observes its LiveData.
 * afterViewsReady asks the view model to load the moment, and each loaded moment reaches
 * bindMoment, which builds the pager, works out the viewer's relation and shows or hides the lock
 * and actions. currentPosition is shared by the title, the page callback and the save action.
 * Choices from the bottom dialog come back through selectItem, which turns them into view model
 * calls.
 */
package com.allavik.allavik.ui.moment.picturepager;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.functions.Consumer;

import com.allavik.allavik.R;
import com.allavik.allavik.base.ImgFragment;
import com.allavik.allavik.base.SimpleFragmentPagerAdapter;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.ui.BaseActivity;
import com.allavik.allavik.ui.moment.detail.MomentDetailActivity;
import com.allavik.allavik.ui.moment.MomentUtils;
import com.allavik.allavik.ui.moment.simplecomment.SimpleCommentActivity;
import com.allavik.allavik.widget.dialog.BottomDialogFragment;
import com.allavik.allavik.widget.dialog.PicturePageDialogFragment;
import com.allavik.lib.database.DatabaseManager;
import com.allavik.lib.database.dao.Moment;
import com.gyf.immersionbar.ImmersionBar;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;
import java.util.Locale;

public class PicturePageActivity extends BaseActivity implements ViewPager.OnPageChangeListener, BottomDialogFragment.BottomDialogFragmentListener {

    /**
     * These view fields are assigned by PicturePageActivity_ViewBinding and set back to null in
     * its unbind.
     */
    @BindView(R.id.vp_pp)
    ViewPager mVpPp;

    @BindView(R.id.tv_pp_moment_content)
    TextView mTvPpMomentContent;

    @BindView(R.id.fl_pp_like)
    FrameLayout mFlPpLike;

    @BindView(R.id.fl_pp_comment)
    FrameLayout mFlPpComment;

    @BindView(R.id.tv_pp_detail)
    TextView mTvPpDetail;

    @BindView(R.id.cl_pp_moment_likes_and_comments)
    ConstraintLayout mClPpMomentLikesAndComments;

    @BindView(R.id.iv_more)
    ImageView mIvMore;


    @BindView(R.id.iv_pp_lock)
    ImageView mIvLock;

    //ui
    private BottomDialogFragment dialogFragment;

    //view model
    private PicturePageViewModel viewModel;

    //data
    private int currentPosition;
    /**
     * Number of pages in the pager, set in bindMoment and read only by updatePageTitle.
     */
    private int pageCount;
    private long momentId;
    private boolean isOwner;
    private boolean isFriend;
    private boolean isAuthor;
    /**
     * Null until the first load arrives; showMoreDialog refuses to open while it is null.
     */
    private Moment moment;
    /**
     * The same list the pager was built from, so a pager index maps straight to the URL to save.
     */
    private List<String> imageUrls;


    private void updatePageTitle() {
        // Example: with the second of five pictures showing, currentPosition is 1 and the title
        // becomes "2/5".
        String format = String.format(Locale.getDefault(), "%d/%d", currentPosition + 1, pageCount);
        mToolbar.setTitle(format);
    }

    /**
     * Can be called when no dialog is showing; clearing the field makes a repeat call do nothing.
     */
    private void dismissMoreDialog() {
        if (dialogFragment == null) return;
        dialogFragment.dismiss();
        dialogFragment = null;
    }

    /**
     * Hides the lock icon and both the like and comment buttons. bindMoment uses this for viewers
     * who are neither friend nor author.
     */
    private void hideLockAndActions() {
        mIvLock.setVisibility(View.GONE);
        mFlPpComment.setVisibility(View.GONE);
        mFlPpLike.setVisibility(View.GONE);
    }

    /**
     * Used for a friend or the author when the moment's authority is not 1.
     */
    private void showLockOnly() {
        mIvLock.setVisibility(View.VISIBLE);
        mFlPpComment.setVisibility(View.GONE);
        mFlPpLike.setVisibility(View.GONE);
    }

    private void showMoreDialog() {
        // Until the moment has loaded, there is no authority to build the dialog from, so only a
        // toast is shown.
        if (moment == null) {
            showToast("界面初始化中");
            return;
        }
        // Any dialog still showing is closed first, so at most one is held in dialogFragment.
        dismissMoreDialog();
        // Passing this as the listener sends the chosen item back to selectItem.
        dialogFragment = PicturePageDialogFragment.newInstance(moment.getAuthority(), this, isOwner);
        dialogFragment.show(getSupportFragmentManager(), PicturePageDialogFragment.class.getSimpleName());
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();

        if (intent != null) {
            // A missing position opens the first picture, and a missing id gives -1.
            currentPosition = intent.getIntExtra("position", 0);
            momentId = intent.getLongExtra("moment_id", -1);
        }
    }

    @Override
    protected void afterViewsReady() {
        super.afterViewsReady();
        // viewModel must already have been created by initPresenter, or this call fails.
        viewModel.loadMoment(momentId);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(mToolbar);
        immersionBar.init();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        viewModel = ViewModelProviders.of(this).get(PicturePageViewModel.class);
        viewModel.getStatusCode().observe(this, this::handleAction);
        viewModel.getToast().observe(this, this::showToast);
        viewModel.getLoading().observe(this, this::setProgressVisible);
        // Every value posted here, including the reload after a visibility change, goes through
        // bindMoment.
        viewModel.getMomentLiveData().observe(this, this::bindMoment);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the index in step with swipes, so the title and the save action both use the
        // picture on screen.
        this.currentPosition = position;
        updatePageTitle();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @OnClick({R.id.iv_more, R.id.fl_pp_like, R.id.tv_pp_detail, R.id.fl_pp_comment})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The detail text and the like button share one action: both open the detail screen in
            // no-reply mode.
            case R.id.tv_pp_detail:
            case R.id.fl_pp_like:
                MomentDetailActivity.startNoReplyMode(this, momentId, true);
                break;
            case R.id.iv_more:
                showMoreDialog();
                break;
            case R.id.fl_pp_comment:
                SimpleCommentActivity.start(this, momentId);
                break;
        }
    }

    @Override
    public void selectItem(BottomDialogFragment.DialogItem item) {
        // An unknown title leaves -1, which matches no case in the second switch, so nothing
        // happens.
        int code = -1;
        switch (item.title){
            case "保存图片":
                code = 1;break;
            case "删除":
                code = 0;break;
            case "设为公开动态":
                code = 2;break;
            case "设为私密动态":
                code = 3;break;
        }

        switch (code){
            case 0://删除
                viewModel.deleteMoment(momentId);
                break;
            case 1://保存
            {
                // This guards against an index past the list, for example three URLs with
                // currentPosition 3.
                if(imageUrls==null||imageUrls.size()<=currentPosition){
                    showToast("出现异常");
                    return;
                }
                RxPermissions permissions = new RxPermissions(this);
                // requestEachCombined emits one combined result, and that result is granted only
                // when both storage permissions are granted.
                permissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                if(permission.granted){
                                    // currentPosition is read when the result arrives, not when
                                    // the dialog item was chosen.
                                    String s = imageUrls.get(currentPosition);
                                    viewModel.saveImage(s);
                                }else{
                                    showToast("没有权限");
                                }
                            }
                        });
                // Only the save path closes the dialog here. A visibility change leaves it open
                // until the reloaded moment reaches bindMoment, which closes it.
                dismissMoreDialog();
                break;
            }
            case 2://设为公开,1
                // Public is sent as 1, the same value bindMoment checks on authority before it
                // shows like and comment.
                viewModel.updateMomentVisibility(1,momentId);
                break;
            case 3://设为私密
                viewModel.updateMomentVisibility(0,momentId);
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.picture_page_activity;
    }

    /**
     * Writes the extras under the same keys that initData reads.
     */
    public static void start(Context context, long momentId, int position) {
        Intent intent = new Intent(context, PicturePageActivity.class);
        intent.putExtra("moment_id", momentId);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }


    /**
     * Runs for each moment the view model posts, and it builds a new adapter and fragments every
     * time.
     */
    private void bindMoment(Moment moment) {
        this.moment = moment;
        // 判断是否自己的动态
        isOwner = AllavikDomain.Companion.getInstance().getCurrentUser().getEmAccount().equals(this.moment.getEmAccount());
        // 判断身份信息
        isFriend = DatabaseManager.Companion.getInstance().getRelationType(this.moment.getEmAccount()) == 2;
        // isAuthor is checked against getCurrentEMAccount, while isOwner uses the current user's
        // account. isOwner goes to the dialog, and isAuthor decides what is shown here.
        isAuthor = this.moment.getEmAccount().equals(AllavikDomain.Companion.getInstance().getCurrentEMAccount());

        // An empty or null image URL is not passed to the pager, so the page count matches this
        // list.
        imageUrls = MomentUtils.getNonEmptyImages(moment);
        ImgFragment[] fragments = new ImgFragment[imageUrls.size()];
        for (int i = 0; i < imageUrls.size(); i++) {
            fragments[i] = ImgFragment.newInstance(imageUrls.get(i));
        }
        SimpleFragmentPagerAdapter pagerAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mVpPp.setAdapter(pagerAdapter);
        // Opens on the picture that was tapped; the title and the save action use the same index.
        mVpPp.setCurrentItem(currentPosition);
        mVpPp.addOnPageChangeListener(this);

        // Set after the adapter but before updatePageTitle below, so the title counts the new
        // pages.
        pageCount = imageUrls.size();

        String content = moment.getContent();
        // TextUtils.isEmpty treats null and "" alike, and in both cases the text view is hidden.
        if (!TextUtils.isEmpty(content)) {
            mTvPpMomentContent.setText(content);
        } else {
            mTvPpMomentContent.setVisibility(View.GONE);
        }


        updatePageTitle();


        // Only friends and the author see like/comment, and only when authority is 1. Otherwise
        // they see the lock alone. Everyone else sees none of the three.
        if(isFriend || isAuthor){
            if(this.moment.getAuthority()==1){
                mIvLock.setVisibility(View.GONE);
                mFlPpComment.setVisibility(View.VISIBLE);
                mFlPpLike.setVisibility(View.VISIBLE);
            }else{
                showLockOnly();
            }
        }else{
            hideLockAndActions();
        }

        // Closes a dialog opened before the reload, so the next one is built from the new
        // authority.
        dismissMoreDialog();

    }

}
