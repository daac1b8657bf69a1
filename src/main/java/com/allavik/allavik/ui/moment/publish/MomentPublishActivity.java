/*
 * Lets the user write a short text moment, attach up to nine pictures, choose public or private
 * visibility, and send it to the server. initData builds the picture list from the launching
 * intent, and setupView hands that same list to the adapter and drag callback, so it must already
 * exist then. New pictures come back through onActivityResult into addPictures, and drag-to-delete
 * removes them through the callback. remainingPictureCount is derived from the list: it limits the
 * gallery picker and, with the text, decides whether the publish button is enabled. publishMoment
 * copies the list and text into a PublishEntity and closes the screen on success.
 */
package com.allavik.allavik.ui.moment.publish;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import com.allavik.baselibrary.crop.DensityUtils;
import com.allavik.baselibrary.dialog.PermissionDeniedDialog;
import com.allavik.allavik.R;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.emoji.EmojiExpressions;
import com.allavik.allavik.helper.EmojiUtils;
import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.helper.ToastUtils;
import com.allavik.allavik.http.response.PublicMomentResponse;
import com.allavik.allavik.net.error.ProgressObserver;
import com.allavik.allavik.network.ApiClient;
import com.allavik.allavik.network.entity.PublishEntity;
import com.allavik.allavik.ui.BaseActivity;
import com.allavik.allavik.ui.moment.authority.MomentAuthorityActivity;
import com.allavik.allavik.widget.KPSwitchKeyboard.util.KPSwitchConflictUtil;
import com.allavik.allavik.widget.KPSwitchKeyboard.util.KeyboardUtil;
import com.allavik.allavik.widget.KPSwitchKeyboard.widget.KPSwitchPanelFrameLayout;
import com.allavik.allavik.widget.KPSwitchKeyboard.widget.KPSwitchRootRelativeLayout;
import com.allavik.allavik.widget.WrapTextWatcher;
import com.allavik.allavik.widget.chat.menu.expressionmenu.ExpressionPanel;
import com.allavik.allavik.widget.chat.menu.expressionmenu.ExpressionPanelBase;
import com.allavik.allavik.widget.chat.menu.expressionmenu.expression.Expression;
import com.allavik.allavik.widget.chat.menu.expressionmenu.expression.ExpressionGroup;
import com.allavik.modulewidget.EditTextWithScrollView;
import com.allavik.modulewidget.dialog.PictureSourceDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.model.EaseCompat;
import com.hyphenate.util.PathUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MomentPublishActivity extends BaseActivity implements ExpressionPanelBase.ExpressionPanelClickListener, PictureSourceDialog.OnSourceSelectedListener {

    @BindView(R.id.iv_mpa_back)
    ImageView mIvMpaBack;
    @BindView(R.id.tv_mpa_publish)
    TextView mTvMpaPublish;
    @BindView(R.id.et_mpa)
    EditTextWithScrollView mEtMpa;
    @BindView(R.id.rv_pictures)
    RecyclerView mRvPictures;
    @BindView(R.id.cl_moment_authority)
    ConstraintLayout mClMomentAuthority;
    @BindView(R.id.iv_authority)
    ImageView mIvAuthority;
    @BindView(R.id.tv_authority)
    TextView mTvAuthority;
    @BindView(R.id.iv_angle_right_authority)
    ImageView mIvAngleRightAuthority;
    @BindView(R.id.cl_moment_location)
    ConstraintLayout mClMomentLocation;
    @BindView(R.id.iv_location)
    ImageView mIvLocation;

    @BindView(R.id.rl_root_moment_publish)
    KPSwitchRootRelativeLayout mRlRoot;
    @BindView(R.id.fl_expression_switch_container)
    FrameLayout mFlExpressionSwitchContainer;
    @BindView(R.id.iv_expression_panel_switch)
    ImageView mIvExpressionPanelSwitch;
    @BindView(R.id.panel_expression)
    ExpressionPanel mPanelExpression;
    @BindView(R.id.panel_root)
    KPSwitchPanelFrameLayout mPanelRoot;
    @BindView(R.id.rl_mpa_title_bar)
    RelativeLayout mRlMpaTitleBar;
    @BindView(R.id.scrollView_mpa)
    NestedScrollView mScrollViewMpa;
    @BindView(R.id.tv_drag_to_delete)
    TextView mTvDragToDelete;
    @BindView(R.id.ll_mpa_options)
    LinearLayout mLlMpaOptions;
    @BindView(R.id.tv_ma_how_can_see)
    TextView mTvMaHowCanSee;


    /**
     * Shows the pictures list plus one extra tile at position pictures.size(), which the touch
     * listener treats as the add tile.
     */
    private PictureAdapter adapter;
    /**
     * This one list is shared with the adapter and PictureDragCallback, so their reorders and
     * removals show up here without copying.
     */
    private List<Uri> pictures;
    /**
     * Nine minus the number of pictures held. Example: launched with 2 pictures, this is 7, so the
     * gallery picker allows 7 more. A value of 9 means no pictures, which updatePublishButton
     * checks.
     */
    private int remainingPictureCount = 9;
    /**
     * Visibility sent with the moment; 1 starts it as public, matching the default shown by
     * setAuthority.
     */
    private int authority = 1;
    /**
     * Set just before the camera is launched and read back when result 178 arrives, so it must
     * outlive the trip to the camera app.
     */
    private File cameraImageFile;
    /**
     * Written by the keyboard and panel-switch listeners in initExpressionAndKeyboard to track
     * which of the two is up.
     */
    private boolean keyboardShowing;
    private boolean expressionSwitchChecked;
    private PictureDragCallback dragCallback;
    private ItemTouchHelper itemTouchHelper;

    @Override
    protected boolean useImmersion() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.moment_publish_activity;
    }

    @Override
    protected void initData() {
        super.initData();
        pictures = new ArrayList<>();
        // Pictures can be passed in under the "pictures" extra; without it the list starts empty.
        List<Uri> uris = getIntent().getParcelableArrayListExtra("pictures");
        if(uris != null){
            for (Uri uri : uris) {
                pictures.add(uri);
            }
        }
        // Derived after copying, so two incoming pictures leave 7 free slots.
        remainingPictureCount = 9 - pictures.size();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result returns here, before updatePublishButton runs.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 17:
                // authority
                if(data != null){
                    // Falls back to the current value when the extra is absent, so the visibility
                    // stays as it was.
                    int authority = data.getIntExtra("authority", this.authority);
                    setAuthority(authority);
                }
                break;
            case 2560:
                if(data == null){
                    // A missing intent leaves without the button refresh at the end of the method.
                    return;
                }
                List<Uri> dataList = Matisse.obtainResult(data);
                addPictures(dataList);
                break;
                // 相机
            case 178:
                // The camera writes into cameraImageFile via EXTRA_OUTPUT, so the result intent is
                // not read. The Uri is rebuilt from that same file, as a file Uri: publishing sends
                // the file behind each Uri, which a content Uri from the file provider does not give.
                if(cameraImageFile != null){
                    List<Uri> images = new ArrayList<>();
                    images.add(Uri.fromFile(cameraImageFile));
                    addPictures(images);
                }
                break;
            case 177:
                // 图库
                List<Uri> galleryUris = new ArrayList<>();
                // Result of the Matisse picker started in onSourceSelected with request code 177;
                // its selection is capped at remainingPictureCount.
                List<Uri> selectedUriList = Matisse.obtainResult(data);
                if(selectedUriList != null){
                    galleryUris.addAll(selectedUriList);
                    addPictures(galleryUris);
                }
                break;
        }
        // Runs for every accepted result so the button reflects any newly added pictures.
        updatePublishButton();
    }

    @Override
    public void onDeleteIconClicked() {
        // Sends a synthetic backspace so the field removes the character or emoji span before the
        // cursor, just as the keyboard would. Nothing happens on an empty field.
        if (!TextUtils.isEmpty(mEtMpa.getText())) {
            // flags 6: soft keyboard | keep touch mode
            KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            mEtMpa.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onEmojiClicked(Expression e) {
        // The emoji goes in at the selection start and does not replace any selected text.
        int index = mEtMpa.getSelectionStart();
        Editable editable = mEtMpa.getText();
        editable.insert(index, EmojiUtils.buildEmojiSpannable(this, e.getName()));
    }

    @Override
    public void onGifExpressionClicked(Expression e) {
        // Only emoji and sticker groups are registered in initExpressionAndKeyboard, so any GIF
        // click raises this exception.
        throw new IllegalArgumentException("Gif expression not allow here");
    }

    @OnClick({R.id.iv_mpa_back, R.id.tv_mpa_publish, R.id.cl_moment_authority})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_mpa_back:
                finish();
                break;
            case R.id.tv_mpa_publish:
                // The length limit is only checked for non-empty text. With pictures and no text,
                // publishing goes ahead, since the button enables on either.
                if(!TextUtils.isEmpty(mEtMpa.getText().toString())){
                    // Counts the Editable's characters, including the text behind inserted emoji
                    // spans.
                    if(mEtMpa.getText().length() > 140){
                        ToastUtils.show(this, "内容过长，不能超过140字符");
                        return;
                    }
                }
                publishMoment();
                break;
            case R.id.cl_moment_authority:
                // The chosen value comes back through onActivityResult under request code 17.
                MomentAuthorityActivity.start(this, authority);
                break;
        }
    }

    @Override
    protected void preCreate() {
        super.preCreate();
        // On KitKat and later the status bar is made translucent before the content is laid out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    @Override
    protected void setupView() {
        super.setupView();
        // pictures must be built by initData first. Adapter, drag callback and this screen all
        // hold the same list.
        adapter = new PictureAdapter(this, pictures);
        mRvPictures.setAdapter(adapter);
        dragCallback = new PictureDragCallback(adapter, pictures, mScrollViewMpa);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(mRvPictures);
        initExpressionAndKeyboard();
        mRvPictures.addOnItemTouchListener(new RecyclerLongPressListener(mRvPictures) {
            @Override
            public void onItemLongPress(RecyclerView.ViewHolder viewHolder) {
                // The add tile at position pictures.size() cannot be dragged; any real picture
                // can.
                if (viewHolder.getLayoutPosition() != pictures.size()) {
                    itemTouchHelper.startDrag(viewHolder);
                }
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                // Only a tap on the add tile reacts; taps on pictures are ignored here.
                if (viewHolder.getAdapterPosition() == pictures.size()) {
                    showPictureSourceDialog();
                }
            }
        });
        dragCallback.setListener(new PictureDragCallback.DragListener() {
            @Override
            public void setDragActive(boolean active) {
                // The drop zone hint appears only while a picture is being dragged.
                if(active){
                    mTvDragToDelete.setVisibility(View.VISIBLE);
                }else{
                    mTvDragToDelete.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void setDeleteZoneActive(boolean active) {
                // The label brightens and changes text while the dragged picture is over the
                // delete zone.
                if(active){
                    mTvDragToDelete.setAlpha(0.8f);
                    mTvDragToDelete.setText("放开手指，进行删除");
                }else{
                    mTvDragToDelete.setAlpha(0.5f);
                    mTvDragToDelete.setText("拖动到此处，进行删除");
                }
            }

            @Override
            public void onDragEnd() {
                // A drag can change how many tiles remain, so the options block below the grid is
                // repositioned.
                updateOptionsMargin();
            }

            @Override
            public void onItemRemoved() {
                // Recomputed from the shared list after the callback has removed the item, rather
                // than decremented.
                remainingPictureCount = 9 - pictures.size();
                updatePublishButton();
            }
        });
        adapter.notifyDataSetChanged();
        mEtMpa.addTextChangedListener(new WrapTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Both text callbacks refresh the button, so typing or clearing toggles it
                // immediately.
                updatePublishButton();
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                updatePublishButton();
            }
        });
        // Sets the initial layout and button state for pictures passed in the intent.
        updateOptionsMargin();
        updatePublishButton();
    }

    /**
     * Stores any value, but only 1 (public) and 0 (private) change the label, icon and colours.
     * Other values keep the previous look.
     */
    private void setAuthority(int authority) {
        this.authority = authority;
        runOnUiThread(() -> {
            switch (this.authority) {
                case 1:
                    mTvAuthority.setText("公开");
                    mTvAuthority.setTextColor(getResources().getColor(R.color.color_ADB6C3));
                    mTvMaHowCanSee.setTextColor(getResources().getColor(R.color.color_ADB6C3));
                    mIvAuthority.setImageDrawable(getResources().getDrawable(R.drawable.authority_public_ic));
                    break;
                case 0:
                    mTvAuthority.setText("私有");
                    mTvAuthority.setTextColor(getResources().getColor(R.color.color4C9FFF));
                    mTvMaHowCanSee.setTextColor(getResources().getColor(R.color.color4C9FFF));
                    mIvAuthority.setImageDrawable(getResources().getDrawable(R.drawable.authority_private_ic));
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Appends in the given order and subtracts their count from the free slots. Example: 3 held, 2
     * added, 4 remain. A null list changes nothing.
     */
    private void addPictures(List<Uri> uris) {
        if(uris == null){
            return;
        }
        pictures.addAll(uris);
        remainingPictureCount -= uris.size();
        runOnUiThread(() -> {
            adapter.notifyDataSetChanged();
            updateOptionsMargin();
        });
    }

    /**
     * Starts this screen from a fragment with request code 1.
     */
    public static void start(Fragment fragment) {
        Intent starter = new Intent(fragment.getContext(), MomentPublishActivity.class);
        fragment.startActivityForResult(starter, 1);
    }

    private void initExpressionAndKeyboard(){
        List<ExpressionGroup> expressionGroups = new ArrayList<>();
        // Two groups, emojis and stickers, are built as emoji groups. Both insert through
        // onEmojiClicked, never the GIF path.
        ExpressionGroup eg1 = ExpressionGroup.createEmojiGroup(Arrays.asList(EmojiExpressions.getEmojis()), R.drawable.dm_e_00, "emoji_group_01");
        expressionGroups.add(eg1);
        ExpressionGroup eg2 = ExpressionGroup.createEmojiGroup(Arrays.asList(EmojiExpressions.getStickers()), R.drawable.dm_c_01_00, "emoji_group_02");
        expressionGroups.add(eg2);

        mPanelExpression.setUpExpressions(expressionGroups);
        mPanelExpression.setExpressionMenuClickListener(this);

        mRlRoot.setFitsSystemWindows(true);
        KeyboardUtil.attach(this, mPanelRoot, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                // The emoji switch bar appears with the keyboard. When the keyboard hides it stays
                // only if the emoji panel has taken its place.
                if(isShowing){
                    if(mFlExpressionSwitchContainer.getVisibility() != View.VISIBLE){
                        mFlExpressionSwitchContainer.setVisibility(View.VISIBLE);
                    }
                }else if(mPanelRoot.getVisibility() != View.VISIBLE){
                    mFlExpressionSwitchContainer.setVisibility(View.GONE);
                }
                // The switch icon is selected while the keyboard is hidden, showing the panel
                // state.
                mIvExpressionPanelSwitch.setSelected(!isShowing);
                keyboardShowing = isShowing;
            }
        });

        // Ties the switch icon, emoji panel and text field together so tapping the icon swaps
        // between keyboard and panel.
        KPSwitchConflictUtil.attach(mPanelRoot, mIvExpressionPanelSwitch, mEtMpa,
                new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(View v, boolean switchToPanel) {
                        expressionSwitchChecked = switchToPanel;
                        mIvExpressionPanelSwitch.setSelected(switchToPanel);
                    }
                });

        // Status bar with dark icons on the primary colour. keyboardEnable makes the bar library
        // adjust the layout for the soft keyboard.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor(R.color.colorPrimary);
        immersionBar.keyboardEnable(true);
        immersionBar.init();
    }


    private void publishMoment() {
        // The keyboard is hidden before the request so it does not stay over the progress UI.
        hideInput(mEtMpa);
        PublishEntity publishEntity = new PublishEntity();
        publishEntity.setEmAccount(AllavikDomain.Companion.getInstance().getCurrentEMAccount());
        // 1 is labelled public and 0 private in setAuthority.
        publishEntity.setAuthority(authority);
        publishEntity.setContent(mEtMpa.getText().toString());
        // The pictures are copied so the list sent is the one at this moment, even if the shared
        // list changes later.
        ArrayList<Uri> images = new ArrayList<>();
        images.addAll(pictures);
        publishEntity.setImages(images);
        // The result is handled on the main thread, where finish closes the screen once the server
        // accepts the moment. A failure leaves the user on this screen with the draft intact.
        ApiClient.getInstance().publishMoment(AllavikDomain.Companion.getInstance().getCurrentAuthentication(), publishEntity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver<PublicMomentResponse>(this, true) {
                    @Override
                    protected void onSuccess(PublicMomentResponse response) {
                        finish();
                    }

                    @Override
                    protected void onFailure(String failure) {

                    }
                });
    }

    private void showPictureSourceDialog() {
        List<PictureSourceDialog.PictureSourceItem> items = new ArrayList<>();
        // Source ids 3 (camera) and 4 (album) must match the cases in onSourceSelected.
        items.add(new PictureSourceDialog.PictureSourceItem(3, "拍照"));
        items.add(new PictureSourceDialog.PictureSourceItem(4, "从手机相册选择"));
        PictureSourceDialog dialog = new PictureSourceDialog(this, items);
        dialog.setListener(this);
        dialog.show();
    }

    @Override
    public void onSourceSelected(int pictureSourceId) {
        switch (pictureSourceId) {
            case 3:
                // requestEachCombined emits one combined Permission, which is granted only when
                // all three are granted.
                new RxPermissions(this)
                        .requestEachCombined(Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                if (permission.granted) {
                                    // The file name is the current chat user name plus the current
                                    // time in milliseconds, giving each shot its own file in the
                                    // chat image directory.
                                    cameraImageFile = new File(PathUtil.getInstance().getImagePath(), EMClient.getInstance()
                                            .getCurrentUser() + System.currentTimeMillis() + ".jpg");
                                    // Creates the image directory if needed, so the camera app can
                                    // write the file.
                                    cameraImageFile.getParentFile().mkdirs();
                                    startActivityForResult(
                                            new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                                                    EaseCompat.getUriForFile(MomentPublishActivity.this, cameraImageFile)),
                                            178);
                                } else {
                                    // The denial dialog is skipped when the activity is already
                                    // closing.
                                    if (!isFinishing()) {
                                        PermissionDeniedDialog.show(MomentPublishActivity.this, "在设置-应用-Lumora-权限中开启相册和储存权限，以使用拍照，发送图片，剪裁头像等功能。");
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtils.logMessage(throwable.getMessage());
                            }
                        });
                break;
            case 4:
                new RxPermissions(this)
                        .requestEachCombined(Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                if (permission.granted) {
                                    // Images only. In-picker capture is off, so the camera goes
                                    // through source 3.
                                    SelectionCreator builder = Matisse.from(MomentPublishActivity.this)
                                            .choose(MimeType.ofImage(), true);
                                    builder.capture(false);
                                    builder.countable(false);
                                    // Caps the selection at the free slots. With 7 pictures held,
                                    // only 2 more can be chosen.
                                    builder.maxSelectable(remainingPictureCount);
                                    builder.spanCount(1);
                                    builder.thumbnailScale(0.85f);
                                    builder.theme(R.style.Matisse_Blue);
                                    builder.imageEngine(new GlideEngine());
                                    // The selection returns to onActivityResult under request code
                                    // 177.
                                    builder.forResult(177);
                                } else {
                                    PermissionDeniedDialog.show(MomentPublishActivity.this, "在设置-应用-Lumora-权限中开启相册和储存权限，以正常选择、剪裁头像，发送图片等功能。");
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtils.logMessage(throwable.getMessage());
                            }
                        });
                break;
        }
    }

    /**
     * Moves the options block below the picture grid by setting its top margin from the grid's row
     * count.
     */
    private void updateOptionsMargin(){
        // Rows are the item count divided by three, rounded up. Example: 7 items give 2 rows plus
        // 1 for the remainder, so 3.
        int rows = adapter.getItemCount() / 3;
        if(adapter.getItemCount() % 3 != 0){
            rows += 1;
        }
        // at most three rows are shown
        if(rows == 4){
            rows = 3;
        }

        // Tiles are square. Their width is a third of the screen width minus 60dp of margins and
        // gaps.
        int pictureWidth = (DensityUtils.getScreenWidth(this) - DensityUtils.dpToPx(this, 60)) / 3;
        int rowGap = DensityUtils.dpToPx(this, 10);
        int pictureHeight = pictureWidth;
        // Example: with a 300px tile and a 30px gap, three rows take 300*3 + 30*2 = 960px.
        int total = pictureHeight * rows + rowGap * (rows - 1);
        // A further 120dp and 50dp are added to the grid height to reach the options' top margin.
        int topMargin = total + DensityUtils.dpToPx(this, 120) + DensityUtils.dpToPx(this, 50);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLlMpaOptions.getLayoutParams();
        lp.setMargins(0, topMargin, 0, 0);
        mLlMpaOptions.setLayoutParams(lp);
    }

    private void updatePublishButton(){
        boolean hasText = !TextUtils.isEmpty(mEtMpa.getText().toString());
        // remainingPictureCount is 9 only when no pictures are held, so any picture counts.
        boolean hasPictures = remainingPictureCount != 9;
        // The moment can be published with text alone, pictures alone, or both.
        mTvMpaPublish.setEnabled(hasText || hasPictures);
    }
}
