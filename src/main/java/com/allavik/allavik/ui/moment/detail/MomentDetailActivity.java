/*
 * Shows one moment with its author, text, relative time and images, and, for a public moment seen
 * by a friend or its author, a like grid, a comment list and a bottom comment bar with an emoji
 * panel. initData reads the intent extras, initPresenter subscribes to the view model, and
 * afterViewsReady asks it to load the moment. Each emitted Moment goes to bindMoment, which splits
 * the moment's stored comments into likes and comments and refreshes the adapters. A single
 * RecordEntity draft is prepared by beginNewComment or replyToComment, and sendComment adds only
 * the typed text before publishing. isInteractionBlocked gates draft creation, panel hiding and
 * the input menu.
 */
package com.allavik.allavik.ui.moment.detail;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.allavik.baselibrary.crop.DateUtils;
import com.allavik.allavik.R;
import com.allavik.allavik.emoji.EmojiExpressions;
import com.allavik.allavik.network.entity.RecordEntity;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.domain.model.Comment;
import com.allavik.allavik.domain.model.Like;
import com.allavik.allavik.helper.EmojiUtils;
import com.allavik.allavik.helper.ImageLoader;
import com.allavik.allavik.ui.BaseActivity;
import com.allavik.allavik.ui.moment.MomentUtils;
import com.allavik.allavik.ui.moment.personal.PersonalMomentsActivity;
import com.allavik.allavik.widget.KPSwitchKeyboard.util.KPSwitchConflictUtil;
import com.allavik.allavik.widget.KPSwitchKeyboard.util.KeyboardUtil;
import com.allavik.allavik.widget.KPSwitchKeyboard.widget.KPSwitchPanelFrameLayout;
import com.allavik.allavik.widget.KPSwitchKeyboard.widget.KPSwitchRootLinearLayout;
import com.allavik.allavik.widget.ListViewForScrollView;
import com.allavik.allavik.widget.WrapTextWatcher;
import com.allavik.allavik.widget.chat.menu.expressionmenu.ExpressionPanel;
import com.allavik.allavik.widget.chat.menu.expressionmenu.ExpressionPanelBase;
import com.allavik.allavik.widget.chat.menu.expressionmenu.expression.Expression;
import com.allavik.allavik.widget.chat.menu.expressionmenu.expression.ExpressionGroup;
import com.allavik.allavik.widget.dialog.BottomDialogFragment;
import com.allavik.allavik.widget.dialog.MomentDetailDialogFragment;
import com.allavik.lib.database.DatabaseManager;
import com.allavik.lib.database.dao.Moment;
import com.allavik.modulewidget.MultiImageView;
import com.allavik.modulewidget.NoScrollGridView;
import com.hyphenate.easeui.widget.EaseImageView;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Receives emoji-panel clicks through ExpressionPanelClickListener and more-menu choices through
 * BottomDialogFragmentListener.
 */
public class MomentDetailActivity extends BaseActivity implements ExpressionPanelBase.ExpressionPanelClickListener, BottomDialogFragment.BottomDialogFragmentListener {
    @BindView(R.id.status_bar)
    LinearLayout mStatusBar;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_moment_detail_more)
    ImageView mIvMomentDetailMore;
    @BindView(R.id.scroll_view)
    ScrollView mScrollView;
    //moment头部
    @BindView(R.id.iv_avatar)
    EaseImageView mIvAvatar;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.multi_image_view)
    MultiImageView mMultiImageView;
    @BindView(R.id.gv_moment_detail_likes)
    NoScrollGridView mGvMomentDetailLikes;
    @BindView(R.id.iv_moment_detail_like)
    ImageView mIvMomentDetailLike;
    @BindView(R.id.lv_moment_detail_comments)
    ListViewForScrollView mLvMomentDetailComments;
    @BindView(R.id.iv_moment_detail_comments)
    ImageView mIvMomentDetailComments;
    @BindView(R.id.group_likes)
    Group mGroupLikes;
    @BindView(R.id.group_comments)
    Group mGroupComments;
    @BindView(R.id.cut_off_line)
    View mCutOffLine;
    @BindView(R.id.cl_likes_and_comments)
    ConstraintLayout mClLikesAndComments;
    //底部评论框
    @BindView(R.id.bt_publish_comment)
    Button mBtPublishComment;
    @BindView(R.id.edit_text_moment_detail)
    EditText mEditText;
    @BindView(R.id.iv_expression_panel_switch)
    ImageView mIvExpressionPanelSwitch;
    @BindView(R.id.iv_like)
    ImageView mIvLike;
    @BindView(R.id.iv_comment)
    ImageView mIvComment;
    @BindView(R.id.cl_primary_menu)
    ConstraintLayout mClPrimaryMenu;

    @BindView(R.id.panel_expression)
    ExpressionPanel mPanelExpression;
    @BindView(R.id.panel_root_moment_detail)
    KPSwitchPanelFrameLayout mPanelRoot;
    @BindView(R.id.ll_moment_detail_root)
    KPSwitchRootLinearLayout mLlMomentDetailRoot;
    @BindView(R.id.ll_moment_detail_self)
    LinearLayout mLLMomentDetailSelf;
    @BindView(R.id.tv_moment_detail_self_content)
    TextView mTvMomentDetailSelfContent;

    /**
     * Read from the "moment_id" extra; it stays 0 when the extra is absent.
     */
    private long momentId = 0L;
    /**
     * The same list objects are handed to the adapters in setupView, and bindMoment clears and
     * refills them in place instead of replacing them.
     */
    private ArrayList<Like> likes = new ArrayList<>();
    private ArrayList<Comment> comments = new ArrayList<>();
    /**
     * Passed to publishComment on every send.
     */
    private boolean isFirstComment = true;
    /**
     * 当前回复目标用户的em账号
     */
    private String replyTarget;
    private Moment moment;
    private LikeAdapter likeAdapter;
    private CommentAdapter commentAdapter;
    /**
     * 临时的评论草稿，评论的字段都放在这里，在发送的时候只需要填充content
     */
    private RecordEntity commentDraft;
    private MomentDetailViewModel viewModel;
    private BottomDialogFragment dialogFragment;

    /**
     * Set by the keyboard and panel-switch listeners and cleared by hideInputPanel;
     * dispatchKeyEvent uses it to decide whether back closes the input area.
     */
    private boolean panelShown;
    private boolean isFriend;
    private boolean isSelf;
    private boolean noReplyMode;

    /**
     * Because && binds tighter than ||, this is true in no-reply mode, or when a moment is loaded
     * with authority 0; before a moment arrives it depends only on noReplyMode.
     */
    private boolean isInteractionBlocked() {
        // 权限 0 为私密动态
        return noReplyMode || moment != null && moment.getAuthority() == 0;
    }

    /**
     * The container hides only when both lists are empty, while the divider shows only when both
     * have entries. For example, 2 likes and 0 comments leaves the container and likes group
     * visible and hides the divider and comments group.
     */
    private void updateLikesAndCommentsVisibility() {
        if (likes.size() == 0 && comments.size() == 0) {
            mClLikesAndComments.setVisibility(View.GONE);
        } else {
            mClLikesAndComments.setVisibility(View.VISIBLE);
        }

        if (likes.size() == 0 || comments.size() == 0) {
            mCutOffLine.setVisibility(View.GONE);
        } else {
            mCutOffLine.setVisibility(View.VISIBLE);
        }

        mGroupLikes.setVisibility(likes.size() == 0 ? View.GONE : View.VISIBLE);
        mGroupComments.setVisibility(comments.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns early when interaction is blocked, so panelShown keeps its value in that case.
     */
    private void hideInputPanel() {
        if (isInteractionBlocked()) {
            return;
        }
        if (mPanelRoot.getVisibility() == View.VISIBLE) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
        }
        panelShown = false;
    }


    /**
     * Shows the bar only for a friend or the author, on a public moment, when interaction is not
     * blocked. setupView calls this before any moment is loaded, and the null check turns that
     * call into a no-op.
     */
    private void updatePrimaryMenu() {
        if (moment == null) {
            return;
        }
        if (isFriend || isSelf) {
            // 权限 1 为公开动态
            if (moment.getAuthority() == 1) {
                mClPrimaryMenu.setVisibility(View.VISIBLE);
                if (isInteractionBlocked()) {
                    mClPrimaryMenu.setVisibility(View.GONE);
                } else {
                    mEditText.addTextChangedListener(new WrapTextWatcher() {
                    });
                    initExpressionPanel();
                    updateEditHint();
                }
                // Starts each refresh with the keyboard and emoji panel closed.
                hideInputPanel();
            } else {
                mClPrimaryMenu.setVisibility(View.GONE);
            }
        } else {
            mClPrimaryMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Builds two expression groups, emojis and stickers, each with its own tab icon and id. It
     * then links the keyboard state and the switch icon to mPanelRoot so that the panel and the
     * keyboard take turns.
     */
    private void initExpressionPanel() {
        ArrayList<ExpressionGroup> expressionGroups = new ArrayList<>();
        List<Expression> emojis = Arrays.asList(EmojiExpressions.getEmojis());
        List<Expression> stickers = Arrays.asList(EmojiExpressions.getStickers());
        expressionGroups.add(ExpressionGroup.createEmojiGroup(emojis, R.drawable.dm_e_00, "emoji_group_01"));
        expressionGroups.add(ExpressionGroup.createEmojiGroup(stickers, R.drawable.dm_c_01_00, "emoji_group_02"));
        mPanelExpression.setUpExpressions(expressionGroups);
        mPanelExpression.setExpressionMenuClickListener(this);
        KeyboardUtil.attach(this, mPanelRoot, isShowing -> {
            if (isShowing) {
                // Scrolls the detail to its bottom whenever the keyboard or panel opens, so the
                // comment area stays in view.
                this.runOnUiThread(() -> mScrollView.fullScroll(ScrollView.FOCUS_DOWN));
            }
            this.panelShown = isShowing;
        });
        // The switch icon's selected state follows whether the emoji panel, not the keyboard, is
        // now showing.
        KPSwitchConflictUtil.attach(mPanelRoot, mIvExpressionPanelSwitch, mEditText, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(View v, boolean switchToPanel) {
                MomentDetailActivity.this.panelShown = switchToPanel;
                MomentDetailActivity.this.mIvExpressionPanelSwitch.setSelected(switchToPanel);
            }
        });
    }

    /**
     * An iLikeCommentId of 0 means the current user has no like on this moment and gives the
     * normal icon; any other value gives the liked icon. It needs a non-null moment.
     */
    private void updateLikeIcon() {
        Drawable drawableSel = getResources().getDrawable(R.drawable.moments_like_ic);
        Drawable drawable = getResources().getDrawable(R.drawable.moments_like_normal_ic);
        mIvMomentDetailLike.setImageDrawable(moment.getILikeCommentId() == 0 ? drawable : drawableSel);
    }

    /**
     * The more menu is offered only when the moment's author is the current account.
     */
    private void updateMoreIcon() {
        if (moment == null) {
            return;
        }
        String emAccount = moment.getEmAccount();
        if (emAccount.equals(AllavikDomain.Companion.getInstance().getCurrentEMAccount())) {
            mIvMomentDetailMore.setVisibility(View.VISIBLE);
        } else {
            mIvMomentDetailMore.setVisibility(View.GONE);
        }

    }

    /**
     * Sets up a top-level comment addressed to the moment's author and clears replyTarget so the
     * hint reads "评论". When interaction is blocked it returns before touching the draft.
     */
    private void beginNewComment() {
        if (isInteractionBlocked()) {
            return;
        }
        // targetSequence stays null for a top-level comment. sendComment only fills the content.
        commentDraft = new RecordEntity();
        commentDraft.setMomentId(momentId);
        commentDraft.setTargetSequence(null);
        commentDraft.setTargetEMAccount(moment.getEmAccount());
        commentDraft.setReplyEMAccount(AllavikDomain.Companion.getInstance().getCurrentEMAccount());
        replyTarget = null;
        updateEditHint();
        mEditText.requestFocus();
    }

    /**
     * The hint stays "评论" when there is no reply target or the target is the current user.
     * Otherwise it becomes "回复:" followed by the target's display name from the local database.
     */
    private void updateEditHint() {
        if (TextUtils.isEmpty(replyTarget)) {
            runOnUiThread(() -> {
                mEditText.setHint("评论");
            });
        } else {
            if (AllavikDomain.Companion.getInstance().getCurrentEMAccount().equals(replyTarget)) {
                runOnUiThread(() -> {
                    mEditText.setHint("评论");
                });
            } else {
                runOnUiThread(() -> {
                    String remarkOrNickName = DatabaseManager.Companion.getInstance().getDisplayName(replyTarget);
                    mEditText.setHint("回复:" + remarkOrNickName);
                });

            }
        }
    }

    /**
     * Uses whichever draft beginNewComment or replyToComment prepared last. The box is cleared
     * only when the view model later reports "comment_publish_success" through handleEvent.
     */
    private void sendComment() {
        String newContent = mEditText.getText().toString();
        commentDraft.setContent(newContent);
        viewModel.publishComment(moment, isFirstComment, commentDraft);
    }

    /**
     * Hides the like and comment controls and shows the add-friend notice. updatePrimaryMenu then
     * hides the input bar, since the viewer is neither friend nor author.
     */
    private void showAddFriendHint() {
        mClLikesAndComments.setVisibility(View.GONE);
        mIvMomentDetailLike.setVisibility(View.GONE);
        mIvMomentDetailComments.setVisibility(View.GONE);
        updatePrimaryMenu();

        mLLMomentDetailSelf.setVisibility(View.VISIBLE);
        mTvMomentDetailSelfContent.setText("添加朋友后，才能点赞评论哦");
    }

    /**
     * Same layout changes as showAddFriendHint, but with the private-moment notice;
     * updatePrimaryMenu hides the bar because authority is not 1.
     */
    private void showPrivateHint() {
        mClLikesAndComments.setVisibility(View.GONE);
        mIvMomentDetailLike.setVisibility(View.GONE);
        mIvMomentDetailComments.setVisibility(View.GONE);
        updatePrimaryMenu();
        mLLMomentDetailSelf.setVisibility(View.VISIBLE);
        mTvMomentDetailSelfContent.setText("私密照片不能评论");
    }

    /**
     * The dialog gets the current authority, and the chosen item comes back through selectItem,
     * which also dismisses it.
     */
    private void showMomentMoreDialog() {
        dialogFragment = MomentDetailDialogFragment.newInstance(moment.getAuthority(), this);
        dialogFragment.show(getSupportFragmentManager(), MomentDetailDialogFragment.class.getSimpleName());
    }

    /**
     * Any message other than the publish-success event is ignored.
     */
    private void handleEvent(String event) {
        if (event.equals("comment_publish_success")) {
            mEditText.setText("");
        }
    }

    /**
     * 打开个人空间
     *
     * @param emAccount 个人空间的主人
     */
    public void openPersonalPage(String emAccount) {
        if (emAccount.equals(AllavikDomain.Companion.getInstance().getCurrentEMAccount())) {
            return;
        }
        PersonalMomentsActivity.start(this, emAccount);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.moment_detail_activity;
    }

    @Override
    protected boolean useImmersion() {
        return false;
    }

    /**
     * On API 19 and up, releasing back while the keyboard or panel is open closes them and
     * consumes the key instead of leaving the screen. Once a public, unblocked moment has been
     * bound, panelShown is true at most while the keyboard or panel is open.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (panelShown) {
                hideInputPanel();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * reply_target seeds the hint target, but for a public moment bindMoment's call to
     * beginNewComment resets it to null.
     */
    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        momentId = intent.getLongExtra("moment_id", 0L);
        replyTarget = intent.getStringExtra("reply_target");
        noReplyMode = intent.getBooleanExtra("no_reply_mode", false);
    }

    /**
     * Loading starts only after the views exist; the result arrives through the getMoment observer
     * set in initPresenter.
     */
    @Override
    protected void afterViewsReady() {
        super.afterViewsReady();
        viewModel.loadMoment(momentId);
    }

    /**
     * Subscribes bindMoment, toasts, the progress indicator, status codes and messages to the view
     * model, tied to this activity's lifecycle.
     */
    @Override
    protected void initPresenter() {
        super.initPresenter();
        viewModel = ViewModelProviders.of(this).get(MomentDetailViewModel.class);
        viewModel.getToast().observe(this, this::showToast);
        viewModel.getMoment().observe(this, this::bindMoment);
        viewModel.getLoading().observe(this, this::setProgressVisible);
        viewModel.getStatusCode().observe(this, this::handleAction);
        viewModel.getMessage().observe(this, this::handleEvent);
    }

    /**
     * Sends a synthetic soft-keyboard DEL key-down so the EditText deletes the same way a real
     * backspace does. It is skipped when the box is empty.
     */
    @Override
    public void onDeleteIconClicked() {
        if (!TextUtils.isEmpty(mEditText.getText())) {
            KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            mEditText.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onEmojiClicked(Expression expression) {
        int index = mEditText.getSelectionStart();
        Editable editable = mEditText.getText();
        editable.insert(index, EmojiUtils.buildEmojiSpannable(this, expression.getName()));
    }

    @Override
    public void onGifExpressionClicked(Expression expression) {
        throw new IllegalArgumentException("Not Allow GifExpression");
    }

    /**
     * The like button toggles: a nonzero iLikeCommentId removes the current user's like, otherwise
     * a like is added for the moment's author and id.
     */
    @OnClick({R.id.bt_publish_comment, R.id.iv_back, R.id.iv_moment_detail_like, R.id.iv_moment_detail_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_publish_comment:
                sendComment();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_moment_detail_like:
                if (moment.getILikeCommentId() != 0) {
                    viewModel.unlikeMoment(moment);
                } else {
                    viewModel.likeMoment(moment.getEmAccount(), moment.getMomentId());
                }
                break;
            case R.id.iv_moment_detail_more:
                showMomentMoreDialog();
                break;
        }
    }

    /**
     * Matches on the item title, mapping private to authority 0 and public to authority 1; an
     * unmatched title only dismisses the dialog.
     */
    @Override
    public void selectItem(BottomDialogFragment.DialogItem item) {
        switch (item.title) {
            case "设为私密动态":
                viewModel.modifyMoment(0, momentId);
                break;
            case "设为公开动态":
                viewModel.modifyMoment(1, momentId);
                break;
            case "删除":
                viewModel.deleteMoment(momentId);
                break;
        }
        dialogFragment.dismiss();
    }

    @Override
    public void setTheme(int resid) {
        super.setTheme(resid);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
    }

    /**
     * Clicking or long-clicking a comment both start a reply to it, while the avatar and the name
     * open the commenter's page.
     */
    @Override
    protected void setupView() {
        super.setupView();
        likeAdapter = new LikeAdapter(this, R.layout.item_moment_detail_like, likes);
        likeAdapter.setListener(new LikeAdapter.LikeClickListener() {
            @Override
            public void onItemClick(int position) {
                openPersonalPage(likes.get(position).getFromEMAccount());
            }
        });
        mGvMomentDetailLikes.setAdapter(likeAdapter);

        commentAdapter = new CommentAdapter(this, R.layout.item_moment_detail_comment, comments);
        commentAdapter.setListener(new CommentAdapter.CommentActionListener() {
            @Override
            public void onContentLongClick(int position) {
                replyToComment(comments.get(position));
            }

            @Override
            public void onAvatarClick(int position) {
                // The row shows the commenter (replyEMAccount), so that is whose page opens.
                openPersonalPage(comments.get(position).getReplyEMAccount());
            }

            @Override
            public void onContentClick(int position) {
                replyToComment(comments.get(position));
            }

            @Override
            public void onNameClick(int position) {
                openPersonalPage(comments.get(position).getReplyEMAccount());
            }
        });
        mLvMomentDetailComments.setAdapter(commentAdapter);
        updatePrimaryMenu();
    }

    /**
     * Runs on every moment the view model emits and rebuilds the header, images and, for public
     * moments, the like and comment lists from scratch.
     */
    private void bindMoment(Moment moment) {
        this.moment = moment;
        //这里从本地数据库查一次是否为好友关系（关系类型 2 为好友）
        isFriend = DatabaseManager.Companion.getInstance().getRelationType(this.moment.getEmAccount()) == 2;
        isSelf = this.moment.getEmAccount().equals(AllavikDomain.Companion.getInstance().getCurrentEMAccount());
        //todo 这里基本上都用emAccount来显示头像和用户名，需要看看能不能改掉

        ImageLoader.loadImageWithPlaceholder(this, DatabaseManager.Companion.getInstance().getAvatarUrl(this.moment.getEmAccount()), mIvAvatar, R.drawable.allavik_default_avatar_little);
        mTvName.setText(DatabaseManager.Companion.getInstance().getDisplayName(this.moment.getEmAccount()));
        if (TextUtils.isEmpty(this.moment.getContent())) {
            mTvContent.setVisibility(View.GONE);
        } else {
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(this.moment.getContent());
        }
        mTvTime.setText(DateUtils.getRelativeTime(this.moment.getTimestamp()));

        // The preview opens at the tapped index over the same non-empty picture list that the grid
        // shows.
        final List<String> pictures = MomentUtils.getNonEmptyImages(this.moment);
        mMultiImageView.setPictures(pictures);
        mMultiImageView.setOnItemClickListener(new MultiImageView.ImageClickListener() {
            @Override
            public void onImageClick(View view, int i) {
                cc.shinichi.library.ImagePreview builder = cc.shinichi.library.ImagePreview.getInstance();
                builder.setContext(MomentDetailActivity.this);
                builder.setIndex(i);
                builder.setZoomTransitionDuration(100);
                builder.setImageList(pictures);
                builder.setEnableClickClose(true);
                builder.setBigImageClickListener(new cc.shinichi.library.view.listener.OnBigImageClickListener() {
                    @Override
                    public void onClick(View previewView, int i) {
                    }
                });
                builder.start();
            }
        });

        // A viewer who is neither a friend nor the author gets only the add-friend notice.
        if (!(isFriend || isSelf)) {
            /*添加菜单提示部分*/
            showAddFriendHint();
        } else {
            if (this.moment.getAuthority() == 1) {
                mClLikesAndComments.setVisibility(View.VISIBLE);
                mIvMomentDetailLike.setVisibility(View.VISIBLE);
                mIvMomentDetailComments.setVisibility(View.VISIBLE);
                updatePrimaryMenu();
                mLLMomentDetailSelf.setVisibility(View.GONE);
                likes.clear();
                comments.clear();
                // Removed entries are skipped, and entries whose sequence is "like" become likes
                // while all others become comments. The current user's own like stores its comment
                // id on the moment, which the like icon and the toggle then read.
                for (com.allavik.lib.database.dao.Comment comment : this.moment.comments) {
                    if (comment.isRemoved()) {
                        continue;
                    }
                    if ("like".equals(comment.getSequence())) {
                        if (AllavikDomain.Companion.getInstance().getCurrentEMAccount().equals(comment.getReplyEMAccount())) {
                            this.moment.setILikeCommentId(comment.getCommentId());
                        }
                        Like like = new Like(comment.getReplyEMAccount(), comment.getTimestamp());
                        likes.add(like);
                    } else {
                        Comment c = new Comment(comment.getCommentId(), comment.getSequence(), comment.getReplyEMAccount(), comment.getTargetEMAccount(), comment.getTimestamp(), comment.getContent());
                        comments.add(c);
                    }
                }
                //排序likes以及comments
                Collections.sort(likes, (like, t1) -> Long.compare(like.getTimestamp(), t1.getTimestamp()));
                Collections.sort(comments, (comment, t1) -> Long.compare(comment.getTimestamp(), t1.getTimestamp()));
                updateLikesAndCommentsVisibility();
                likeAdapter.notifyDataSetChanged();
                commentAdapter.notifyDataSetChanged();
                // After each refresh the draft points back to a top-level comment on the moment's
                // author.
                beginNewComment();
                updateLikeIcon();
                updateMoreIcon();
            } else {
                /*私密动态，不能评论*/
                showPrivateHint();
                // the author can still make it public or delete it
                updateMoreIcon();
            }
        }
    }

    /**
     * Opens the detail in normal mode with no reply target.
     */
    public static void start(Context context, long momentId) {
        Intent intent = new Intent(context, MomentDetailActivity.class);
        intent.putExtra("moment_id", momentId);
        context.startActivity(intent);
    }

    /**
     * 进入不允许评论模式
     */
    public static void startNoReplyMode(Context context, long momentId, boolean noReplyMode) {
        Intent intent = new Intent(context, MomentDetailActivity.class);
        intent.putExtra("moment_id", momentId);
        intent.putExtra("no_reply_mode", noReplyMode);
        context.startActivity(intent);
    }

    /**
     * When interaction is blocked it returns early and leaves the previous draft in place. For
     * example, replying to a comment by account B with sequence s sets target sequence s and
     * target B, and makes the hint "回复:" plus B's name unless B is the current user.
     */
    private void replyToComment(Comment comment) {
        if (isInteractionBlocked()) {
            return;
        }
        commentDraft = new RecordEntity();
        commentDraft.setMomentId(momentId);
        // Same fields as beginNewComment, except that targetSequence carries the replied comment's
        // sequence and the replied comment's author becomes both the addressed account and the
        // hint target.
        commentDraft.setTargetSequence(comment.getCommentSequence());
        commentDraft.setTargetEMAccount(comment.getReplyEMAccount());
        commentDraft.setReplyEMAccount(AllavikDomain.Companion.getInstance().getCurrentEMAccount());
        replyTarget = comment.getReplyEMAccount();
        updateEditHint();
        mEditText.requestFocus();
    }
}
