/*
 * Shows the signed-in user's moments feed in a pull-to-refresh list, with a header holding the
 * user's avatar, nickname and cover image, and fades the toolbar in as the list scrolls. List,
 * header and click events call MomentViewModel. The moments, load state, loading flag, cover URL
 * and toast LiveData it exposes are observed in afterViewBound and pushed back into the adapter,
 * the recycler view and the header. A new cover goes camera or gallery, then crop, compression and
 * upload, spread over onSourceSelected and onActivityResult, with captureFile carrying the camera
 * target between them.
 */
package com.allavik.allavik.ui.moment;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.allavik.baselibrary.crop.CoverCropper;
import com.allavik.baselibrary.crop.DensityUtils;
import com.allavik.baselibrary.dialog.PermissionDeniedDialog;
import com.allavik.allavik.R;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.helper.ImageLoader;
import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.helper.StoragePaths;
import com.allavik.allavik.helper.VerifyChecker;
import com.allavik.allavik.ui.BaseImmersionFragment;
import com.allavik.allavik.ui.moment.detail.MomentDetailActivity;
import com.allavik.allavik.ui.moment.interact.InteractActivity;
import com.allavik.allavik.ui.moment.personal.PersonalMomentsActivity;
import com.allavik.allavik.ui.moment.publish.MomentPublishActivity;
import com.allavik.allavik.widget.HeaderPullRefreshRecyclerView;
import com.allavik.allavik.widget.moment.MomentHeader;
import com.allavik.lib.database.dao.Moment;
import com.allavik.modulewidget.dialog.PictureSourceDialog;
import com.allavik.modulewidget.refresh.listener.MomentHeaderActions;
import com.allavik.modulewidget.refresh.listener.ProfileActionCallback;
import com.allavik.modulewidget.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.model.EaseCompat;
import com.hyphenate.util.PathUtil;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.zhihu.matisse.SelectionCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.OnCompressListener;

/**
 * Registered as listener on the moment adapter, the header, the recycler view and the
 * picture-source dialog, so the callbacks below arrive from those views.
 */
public class MomentFragment extends BaseImmersionFragment implements MomentAdapter.MomentActionListener, MomentHeaderActions, ProfileActionCallback, HeaderPullRefreshRecyclerView.LScrollListener, PictureSourceDialog.OnSourceSelectedListener, MomentHeader.MomentHeaderListener {

    /**
     * Built in initView and handed to the recycler view as its refresh header; showCover loads
     * into its cover view, so the header must exist before showCover runs.
     */
    private MomentHeader momentHeader;

    @BindView(R.id.pr_moment)
    HeaderPullRefreshRecyclerView mPrMoment;

    @BindView(R.id.iv_publish_moment)
    ImageView mIvPublishMoment;

    @BindView(R.id.tool_bar)
    Toolbar mToolBar;

    @BindView(R.id.tv_moment_set_moment_cover_prompt)
    TextView mTvMomentSetMomentCoverPrompt;

    /**
     * Wraps momentAdapter; the recycler view holds this wrapper, and it is also passed into
     * updateMoments.
     */
    private LRecyclerViewAdapter recyclerAdapter;
    private MomentAdapter momentAdapter;
    /**
     * Null until afterViewBound; refresh, load more, likes, removal and cover upload all go
     * through it.
     */
    private MomentViewModel viewModel;

    /**
     * Set only in the camera branch of onSourceSelected, so it stays null if that branch never ran
     * in this instance.
     */
    private File captureFile;

    /**
     * Scroll thresholds for the toolbar fade, both 0 until the runnable posted on the header in
     * initView computes them.
     */
    private int fadeStartY = 0;
    private int fadeEndY = 0;
    /**
     * Starts true so the set-cover prompt shows; initData and showCover recompute it from the
     * cover URL, and onScrolled reads it when it shows the prompt again.
     */
    private boolean hasNoCover = true;

    public static MomentFragment newInstance() {
        return new MomentFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.moment_fragment;
    }

    /**
     * The item ids 0 and 1 are matched in onSourceSelected: 0 starts the camera path, 1 the
     * gallery picker.
     */
    private void showPictureSourceDialog() {
        ArrayList<PictureSourceDialog.PictureSourceItem> sourceItems = new ArrayList<>();
        sourceItems.add(new PictureSourceDialog.PictureSourceItem(0, "拍照"));
        sourceItems.add(new PictureSourceDialog.PictureSourceItem(1, "从手机相册选择"));
        PictureSourceDialog sourceDialog = new PictureSourceDialog(context, sourceItems);
        sourceDialog.setListener(this);
        sourceDialog.show();
    }

    @Override
    public void avatarClick() {
        // A true result from checkUserVerify ends the action here; the handlers below use the same
        // guard.
        if (VerifyChecker.checkUserVerify((AppCompatActivity) getActivity())) {
            return;
        }
        // Opens the moments of the current account itself, unlike onAvatarClick, which gets the
        // account from the clicked item.
        PersonalMomentsActivity.start(context, AllavikDomain.Companion.getInstance().getCurrentEMAccount());
    }

    @Override
    public void bgImgClick() {
        if (VerifyChecker.checkUserVerify((AppCompatActivity) getActivity())) {
            return;
        }
        showPictureSourceDialog();
    }

    @Override
    public void commentsClick() {
        if (VerifyChecker.checkUserVerify((AppCompatActivity) getActivity())) {
            return;
        }
        InteractActivity.start(getContext());
    }

    @Override
    protected void initData() {
        super.initData();
        // TextUtils.isEmpty counts both null and "" as no cover.
        hasNoCover = TextUtils.isEmpty(AllavikDomain.Companion.getInstance().getCurrentUserProfile().getMomentCover());
        // initView ran before this (see BaseImmersionFragment), so the prompt is set again here.
        mTvMomentSetMomentCoverPrompt.setVisibility(hasNoCover ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();

        mTvMomentSetMomentCoverPrompt.setVisibility(hasNoCover ? View.VISIBLE : View.GONE);

        momentAdapter = new MomentAdapter(context);
        momentAdapter.setListener(this);

        // The recycler view is given this wrapper, not momentAdapter itself.
        recyclerAdapter = new LRecyclerViewAdapter(momentAdapter);

        mPrMoment.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mPrMoment.setAnimation(null);

        momentHeader = new MomentHeader(context);
        // Posted, so the thresholds are computed later from the message queue. At density 1 with a
        // 24 px status bar, fadeEndY = 330 - 24 - 48 = 258 and fadeStartY = 200 - 24 - 48 = 128, a
        // 130 px fade span.
        momentHeader.post(new Runnable() {
            @Override
            public void run() {
                fadeEndY = DensityUtils.dpToPx(context, 330.0F) - DensityUtils.getStatusBarHeight(context) - DensityUtils.dpToPx(context, 48.0F);
                fadeStartY = DensityUtils.dpToPx(context, 200.0F) - DensityUtils.getStatusBarHeight(context) - DensityUtils.dpToPx(context, 48.0F);

                momentHeader.reset();
            }
        });

        momentHeader.setListener(this);
        // Runs after the header is created above, since showCover writes into its cover image
        // view.
        showCover(AllavikDomain.Companion.getInstance().getCurrentUserProfile().getMomentCover());

        ImageLoader.loadImage(context, AllavikDomain.Companion.getInstance().getCurrentUserProfile().getAvatar(), momentHeader.getAvatarIV());
        momentHeader.getNicknameTV().setText(AllavikDomain.Companion.getInstance().getCurrentUserProfile().getNickname());

        mPrMoment.setRefreshHeader(momentHeader);
        mPrMoment.setAdapter(recyclerAdapter);
        mPrMoment.setLayoutManager(new LinearLayoutManager(context));
        mPrMoment.setRefreshProgressStyle(23);
        mPrMoment.setLoadingMoreProgressStyle(22);
        mPrMoment.setPullRefreshEnabled(true);
        mPrMoment.setLoadMoreEnabled(true);
        // Footer texts for loading, for no more data, and for a network failure with a tap to
        // retry.
        mPrMoment.setFooterViewHint("拼命加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");

        // Pull-to-refresh arrives in onRefresh, the list end in loadMore and scrolling in
        // onScrolled.
        mPrMoment.setOnRefreshListener(this);
        mPrMoment.setOnLoadMoreListener(this);
        mPrMoment.setLScrollListener(this);

        // Starts the toolbar and publish icon fully transparent, matching toolbarState's initial
        // 2, so scrolling below fadeStartY returns early until the fade band is entered.
        mToolBar.post(() -> {
            mToolBar.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            mToolBar.setTitleTextColor(ContextCompat.getColor(context, R.color.transparent));
            mIvPublishMoment.setAlpha(0);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, a cancel included, ends here before the request code is
        // checked.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // 拍照
            case 162:
                // Crops the photo the camera wrote to captureFile, as a content URI.
                if (captureFile != null) {
                    CoverCropper.Companion.cropCoverImage(context, this, EaseCompat.getUriForFile(context, captureFile));
                }
                break;
            // 图库
            case 161:
                // The picker was opened with maxSelectable(1), so only the first URI is used.
                List<Uri> uris = com.zhihu.matisse.Matisse.obtainResult(data);

                // Both sources hand a URI to the cropper with this fragment as host.
                CoverCropper.Companion.cropCoverImage(context, this, uris.get(0));
                break;
            // 裁剪
            case 193:
                // A crop result without data shows a failure toast and stops before compression.
                if (resultCode == com.yalantis.ucrop.UCrop.RESULT_ERROR || data == null) {
                    Toast.makeText(context, "剪裁失败!", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // The cropped output's path is used as a file path for Luban.
                    Uri imageUri = com.yalantis.ucrop.UCrop.getOutput(data);
                    top.zibin.luban.Luban.Builder compressBuilder = top.zibin.luban.Luban.with(getContext());
                    compressBuilder.load(imageUri.getPath());
                    // ignoreBy sets Luban's size threshold in KB; files below 100 KB are left
                    // uncompressed.
                    compressBuilder.ignoreBy(100);
                    compressBuilder.setTargetDir(StoragePaths.getImageCacheDir());
                    compressBuilder.setCompressListener(new OnCompressListener() {
                        @Override
                        public void onSuccess(File file) {
                            LogUtils.logWithTag("img_compress", "onSuccess");

                            // On success the view model's upload posts coverUrl, which
                            // afterViewBound routes into showCover, so the header updates without
                            // further work here.
                            viewModel.uploadMomentCover(file);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A compression error is only logged; nothing is uploaded and no toast
                            // is shown.
                            LogUtils.logTagged("img_compress", e.getMessage());
                        }

                        @Override
                        public void onStart() {
                            LogUtils.logWithTag("img_compress", "start");
                        }
                    });
                    // Compression runs asynchronously; the listener above is called later.
                    compressBuilder.launch();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Always the full path: true makes the view model sync before reloading, rather than
        // appending a page.
        viewModel.refreshMoments(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the feed, including returns from the publish, detail, camera and
        // crop screens.
        onRefresh();
    }

    @Override
    public void onScrollStateChanged(int state) {
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // dy is compared directly with the thresholds: under fadeStartY the toolbar is
        // transparent, up to fadeEndY it fades, and above fadeEndY nothing changes, so the toolbar
        // keeps the alpha last set in the band.
        if (dy < fadeStartY) {
            mTvMomentSetMomentCoverPrompt.setVisibility(hasNoCover ? View.VISIBLE : View.GONE);

            // Already transparent, so the restyling and status bar call are skipped; the prompt
            // visibility above is still set every time.
            if (toolbarState == 2) {
                return;
            }

            mToolBar.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            mToolBar.setTitleTextColor(ContextCompat.getColor(context, R.color.transparent));
            mIvPublishMoment.setAlpha(0);
            // The fade branch never changes the status bar mode back.
            QMUIStatusBarHelper.setStatusBarDarkMode(activity);
            toolbarState = 2;
        } else if (dy <= fadeEndY) {
            mTvMomentSetMomentCoverPrompt.setVisibility(View.GONE);
            // Marks the toolbar as fading, so the next scroll under fadeStartY restyles it again.
            toolbarState = 1;
            // Alpha is (dy - fadeStartY) / span, where span = fadeEndY - fadeStartY. With fadeStartY
            // 300 and span 390, dy 495 gives 0.5. Values under 0.3 snap to 0 and values over 0.7
            // snap to 1, so near either end the toolbar is fully hidden or fully shown.
            float alpha = (float) (dy - fadeStartY) / (fadeEndY - fadeStartY);
            if (alpha < .3) {
                alpha = 0;
            } else if (alpha > .7) {
                alpha = 1;
            }

            mIvPublishMoment.setAlpha(alpha);

            // Maps alpha to 0..255 with rounding: 0.5 gives 255 × 0.5 + 0.5 = 128. The background
            // is white and the title black at that opacity.
            int argb = Color.argb((int) (255.0f * alpha + 0.5), 255, 255, 255);
            int textArgb = Color.argb((int) (255.0f * alpha + 0.5), 0, 0, 0);


            mToolBar.setBackgroundColor(argb);
            mToolBar.setTitleTextColor(textArgb);
        }
    }

    /**
     * 2 means styled transparent, 1 means inside the fade band.
     */
    private int toolbarState = 2;

    @Override
    public void onScrollUp() {
    }

    @Override
    public void onScrollDown() {
    }

    /**
     * Clicks on both views arrive here through the debounced listeners set in
     * MomentFragment_ViewBinding.
     */
    @OnClick({R.id.iv_publish_moment, R.id.tv_moment_set_moment_cover_prompt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_publish_moment:
                // Passes the fragment itself, so the publish screen starts from it.
                MomentPublishActivity.start(this);
                break;
            case R.id.tv_moment_set_moment_cover_prompt:
                // The prompt opens the same source dialog as a click on the header's cover image.
                showPictureSourceDialog();
                break;
        }
    }

    @Override
    public void publishMoment() {
        if (VerifyChecker.checkUserVerify((AppCompatActivity) getActivity())) {
            return;
        }
        MomentPublishActivity.start(this);
    }

    @Override
    public void onContentClick(View view, String emAccount, String momentId) {
    }

    @Override
    public void onContentLongClick(View view, String momentId, String emAccount) {
    }

    /**
     * Called from initView with the stored profile cover and from the coverUrl observer after an
     * upload, so the prompt follows the latest URL.
     */
    private void showCover(String url) {
        hasNoCover = TextUtils.isEmpty(url);
        mTvMomentSetMomentCoverPrompt.setVisibility(hasNoCover ? View.VISIBLE : View.GONE);
        // An empty or null url still goes to the loader, together with the home_bg drawable.
        ImageLoader.loadImageWithoutAnimation(context, url, momentHeader.getMomentCoverIV(), R.drawable.home_bg);
    }

    @Override
    public void loadMore() {
        // The view model posts 2, then 3, and 4 too when the returned list is no longer than
        // before.
        viewModel.loadMoreMoments();
    }

    @Override
    protected void afterViewBound() {
        super.afterViewBound();

        // Scoped to this fragment; observers registered with this as owner get values only while
        // the fragment is started.
        viewModel = ViewModelProviders.of(this).get(MomentViewModel.class);
        viewModel.getMoments().observe(this, this::setMoments);
        viewModel.getLoadState().observe(this, this::onLoadStateChanged);
        viewModel.getLoading().observe(this, this::setProgressVisible);
        // Uploads end here: each new cover URL reaches showCover.
        viewModel.getCoverUrl().observe(this, this::showCover);
        viewModel.getToast().observe(this, this::showToast);
    }

    @Override
    public void onAvatarClick(View view, String emAccount) {
        if (VerifyChecker.checkUserVerify((AppCompatActivity) getActivity())) {
            return;
        }
        PersonalMomentsActivity.start(context, emAccount);
    }

    private void onLoadStateChanged(Integer state) {
        // Unboxes the Integer, and the states come from MomentViewModel: 1 ends a refresh, 2
        // starts a load-more, 3 ends one, and 4 means no more data. The 0 posted when a refresh
        // starts matches no case.
        switch (state) {
            case 2:
                break;
            case 3:
                mPrMoment.refreshComplete(30);
                break;
            // 刷新结束
            case 1:
                mPrMoment.refreshComplete(30);
                break;
            // 已无更多数据
            case 4:
                mPrMoment.refreshComplete(30);
                // Only this line calls setNoMore, always with true.
                mPrMoment.setNoMore(true);
                break;
        }
    }

    @Override
    public void onNameClick(View view, String emAccount) {
        if (VerifyChecker.checkUserVerify((AppCompatActivity) getActivity())) {
            return;
        }
        PersonalMomentsActivity.start(context, emAccount);
    }

    @Override
    public void onCommentUserClick(String emAccount) {
        if (VerifyChecker.checkUserVerify((AppCompatActivity) getActivity())) {
            return;
        }
        PersonalMomentsActivity.start(context, emAccount);
    }

    @Override
    public void onLikeUserClick(String emAccount) {
        if (VerifyChecker.checkUserVerify((AppCompatActivity) getActivity())) {
            return;
        }
        PersonalMomentsActivity.start(context, emAccount);
    }

    @Override
    public void onCommentLongClick(Long momentId, String emAccount, String comment) {
        if (VerifyChecker.checkUserVerify((AppCompatActivity) getActivity())) {
            return;
        }
        // A long press on a comment opens the moment's detail screen, just as a tap does.
        MomentDetailActivity.start(context, momentId);
    }

    @Override
    public void onPictureClick(List<String> pictures, int index) {
        // The shared preview instance is reset on each call; index picks which of the pictures is
        // shown first.
        cc.shinichi.library.ImagePreview builder = cc.shinichi.library.ImagePreview.getInstance();
        builder.setContext(context);
        builder.setIndex(index);
        builder.setZoomTransitionDuration(100);
        builder.setImageList(pictures);
        builder.setEnableClickClose(true);
        builder.setBigImageClickListener(new cc.shinichi.library.view.listener.OnBigImageClickListener() {
            @Override
            public void onClick(View view, int pos) {

            }
        });
        builder.start();
    }

    private void setMoments(List<com.allavik.lib.database.dao.Moment> moments) {
        // The wrapper goes along with the list into updateMoments.
        momentAdapter.updateMoments(moments, recyclerAdapter);
    }

    @Override
    public void onLikeClick(int position, Boolean like, String emAccount, com.allavik.lib.database.dao.Moment moment) {
        if (VerifyChecker.checkUserVerify((AppCompatActivity) getActivity())) {
            return;
        }
        // A null like throws on unboxing. position is passed on only for the like
        // path.
        if (like) {
            viewModel.likeMoment(emAccount, moment.getMomentId(), position);
        } else {
            viewModel.unlikeMoment(moment);
        }
    }

    @Override
    public void onCommentsClick(int position, Long momentId) {
        if (VerifyChecker.checkUserVerify((AppCompatActivity) getActivity())) {
            return;
        }
        MomentDetailActivity.start(context, momentId);
    }

    @Override
    public void onRemoveClick(String emAccount, Long momentId, int position) {
        if (VerifyChecker.checkUserVerify((AppCompatActivity) getActivity())) {
            return;
        }
        // The list position goes along with the id to the repository's removal.
        viewModel.deleteMoment(momentId, position);
    }

    @Override
    public void onCommentClick(Long momentId, String emAccount, String comment) {
        if (VerifyChecker.checkUserVerify((AppCompatActivity) getActivity())) {
            return;
        }
        MomentDetailActivity.start(context, momentId);
    }

    @Override
    public void onSourceSelected(int sourceType) {
        switch (sourceType) {
            case 0:
                // requestEachCombined emits one Permission for the three, granted only when all
                // are granted; both sources ask for the camera permission.
                new com.tbruyelle.rxpermissions2.RxPermissions(this).requestEachCombined(
                        "android.permission.CAMERA",
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                ).subscribe(new io.reactivex.functions.Consumer<com.tbruyelle.rxpermissions2.Permission>() {
                    @Override
                    public void accept(com.tbruyelle.rxpermissions2.Permission permission) throws Exception {
                        if (permission.granted) {
                            // Named from the current chat user and the current millisecond; the
                            // parent directories are made because the camera app writes into this
                            // file.
                            captureFile = new File(PathUtil.getInstance().getImagePath(), EMClient.getInstance().getCurrentUser() + System.currentTimeMillis() + ".jpg");
                            //noinspection ResultOfMethodCallIgnored
                            captureFile.getParentFile().mkdirs();
                            // EXTRA_OUTPUT makes the camera write the full image to captureFile;
                            // the result comes back to onActivityResult as 162.
                            startActivityForResult(
                                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, EaseCompat.getUriForFile(context, captureFile)),
                                    162);
                        } else if (!activity.isFinishing()) {
                            PermissionDeniedDialog.show(activity,"在设置-应用-Nightbloom-权限中开启相册和储存权限，以使用拍照，发送图片，剪裁头像等功能。");
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from the permission request are only logged.
                        LogUtils.logMessage(throwable.getMessage());
                    }
                });
                break;
            case 1:
                new com.tbruyelle.rxpermissions2.RxPermissions(this).requestEachCombined(
                        "android.permission.CAMERA",
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                ).subscribe(new io.reactivex.functions.Consumer<com.tbruyelle.rxpermissions2.Permission>() {
                    @Override
                    public void accept(com.tbruyelle.rxpermissions2.Permission permission) throws Exception {
                        if (permission.granted) {
                            SelectionCreator selectionCreator = com.zhihu.matisse.Matisse.from(MomentFragment.this).choose(com.zhihu.matisse.MimeType.ofImage(), true);
                            // Single image, no in-picker camera; the choice returns to
                            // onActivityResult as 161.
                            selectionCreator.capture(false)
                                    .countable(false)
                                    .maxSelectable(1)
                                    .spanCount(1)
                                    .thumbnailScale(0.85f)
                                    .theme(R.style.Matisse_Blue)
                                    .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                                    .forResult(161);
                        } else {
                            PermissionDeniedDialog.show((Activity) context, "在设置-应用-Nightbloom-权限中开启相册和储存权限，以正常选择、剪裁头像，发送图片等功能。");
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.logMessage(throwable.getMessage());
                    }
                });
                break;
        }
    }
}
