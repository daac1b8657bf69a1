/*
 * Collects a school name and one card photo, submits them through CardCheckViewModel and moves on
 * according to the result. Tapping either picture area opens the image source dialog, whose choice
 * leads through selectItem to pickFromGallery or takePhoto once runtime permissions are granted.
 * onActivityResult stores the chosen image in picUri (request code 5 for the camera, 6 for the
 * gallery), shows the preview and re-checks the Next button, which is enabled only when the
 * trimmed name is non-empty and picUri is set. Next calls submitVerify, and the resultLiveData
 * observer registered in initPresenter hands the outcome to onVerifyResult, which reads the token,
 * phone and reVerify values that initData copied from the extras written by start.
 */
package com.allavik.allavik.ui.login.phone.verify.cardVerify;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;

import com.allavik.baselibrary.dialog.PermissionDeniedDialog;
import com.allavik.allavik.R;
import com.allavik.allavik.helper.ImageLoader;
import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.helper.StoragePaths;
import com.allavik.allavik.ui.BaseActivity;
import com.allavik.allavik.ui.login.registerpwd.RegisterPasswordActivity;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.allavik.widget.HyperEditText;
import com.allavik.allavik.widget.WrapTextWatcher;
import com.allavik.allavik.widget.dialog.VerifyImgDialogFragment;
import com.hyphenate.easeui.model.EaseCompat;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

/**
 * 学生卡校验Activity
 */
public class CardCheckActivity extends BaseActivity implements VerifyImgDialogFragment.VerifyImgDialogListener {

    /**
     * Created in initPresenter; onViewClicked calls it, so initPresenter has to run before the
     * Next button can be used.
     */
    private CardCheckViewModel viewModel;

    @BindView(R.id.et_cc_school_name)
    HyperEditText mEtCcSchoolName;
    @BindView(R.id.bt_card_check_next)
    Button mBtCardCheckNext;
    @BindView(R.id.ll_card_check_pic_right)
    LinearLayout mLlCardCheckPicRight;
    @BindView(R.id.iv_card_check_right)
    ImageView mIvCardCheckRight;
    @BindView(R.id.fl_card_check_pic_right_show)
    FrameLayout mFlCardCheckPicRightShow;

    /**
     * The selected card image; null until a camera or gallery result arrives, and it gates both
     * the preview and the Next button.
     */
    private Uri picUri;
    /** Where the camera writes; it becomes picUri only once the camera returns a photo. */
    private Uri photoUri;

    private String token;
    private String phone;
    private VerifyImgDialogFragment verifyDialog;
    /**
     * Boxed flag filled in initData (false when the extra is absent) and unboxed in onVerifyResult
     * to choose the next screen.
     */
    private Boolean reVerify;

    public static void start(Context context, String token, String phone, int source) {
        Intent intent = new Intent(context, CardCheckActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("phone", phone);
        // Source 20 marks re-verification: for example start(ctx, t, p, 20) puts true, so a
        // successful submit opens MainActivity; any other source puts false and leads to password
        // registration.
        if (source == 20) {
            intent.putExtra("Re-Verify", true);
        } else {
            intent.putExtra("Re-Verify", false);
        }
        context.startActivity(intent);
    }

    /**
     * Receives true when submitVerify succeeded and false on failure, in which case only an error
     * toast is shown.
     */
    private void onVerifyResult(Boolean result) {
        if (result) {
            if (reVerify) {
                MainActivity.start(CardCheckActivity.this, false);
            } else {
                RegisterPasswordActivity.launch(CardCheckActivity.this, phone, token);
            }
        } else {
            showToast("数据提交错误");
        }
    }

    private void pickFromGallery(final int type) {
        RxPermissions rxPermissions = new RxPermissions(this);
        // requestEachCombined emits one combined Permission for all three permissions, so accept
        // runs once and granted is true only if every one was granted.
        rxPermissions
                .requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            int reqCode = 0;
                            // Request code 6 is the one onActivityResult matches to read the
                            // picker result.
                            if (type == VerifyImgDialogFragment.TYPE_BACK) {
                                // 相册选择的请求码
                                reqCode = 6;
                            }
                            SelectionCreator creator = Matisse.from(CardCheckActivity.this).choose(MimeType.ofImage(), true);
                            creator.capture(false);
                            creator.countable(false);
                            // A single selectable image keeps the returned list to one item,
                            // matching the size() == 1 check in onActivityResult.
                            creator.maxSelectable(1);
                            creator.spanCount(1);
                            creator.thumbnailScale(0.85f);
                            creator.theme(R.style.Matisse_Blue);
                            creator.imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine());
                            creator.forResult(reqCode);
                        } else {
                            // On denial the user is pointed to the system settings instead of
                            // opening the picker.
                            PermissionDeniedDialog.show(CardCheckActivity.this, "在设置-应用-Nuvelo-权限中开启相册和储存权限，以正常选择、剪裁头像，发送图片等功能。");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from the permission stream are only logged; the user sees
                        // nothing.
                        LogUtils.logMessage(throwable.getMessage());
                    }
                });
    }

    private void takePhoto(final int type) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            // The file name is the current time in milliseconds, so each capture
                            // writes a new file in the image cache directory rather than
                            // overwriting the last one.
                            File file = new File(StoragePaths.getImageCacheDir(), System.currentTimeMillis() + ".jpg");
                            if (type == VerifyImgDialogFragment.TYPE_BACK) {
                                // photoUri is set before the camera starts because case 5 in
                                // onActivityResult reads nothing from the returned intent and
                                // relies on this field for the preview.
                                photoUri = Uri.fromFile(file);
                                // 拍照的请求码为 5
                                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, EaseCompat.getUriForFile(CardCheckActivity.this, file)), 5);
                            }
                        } else if (!isFinishing()) {
                            PermissionDeniedDialog.show(CardCheckActivity.this, "在设置-应用-Nuvelo-权限中开启相册和储存权限，以使用拍照，发送图片，剪裁头像等功能。");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.logMessage(throwable.getMessage());
                    }
                });
    }

    /**
     * Does nothing when no dialog has been created yet or it is already hidden.
     */
    private void dismissImageSourceDialog() {
        if (verifyDialog != null && !verifyDialog.isHidden()) {
            verifyDialog.dismiss();
        }
    }

    private void showImageSourceDialog() {
        // Dismissing first keeps repeated taps from stacking several dialogs; the new one always
        // carries TYPE_BACK, which is the type selectItem later passes on.
        dismissImageSourceDialog();
        verifyDialog = VerifyImgDialogFragment.newInstance(VerifyImgDialogFragment.TYPE_BACK);
        verifyDialog.setListener(this);
        verifyDialog.show(getSupportFragmentManager(), VerifyImgDialogFragment.class.getSimpleName());
    }

    private void showPicPreview() {
        // Swaps the empty placeholder for the image frame; with no picUri (for example an empty
        // gallery result) the layout is left unchanged.
        if (picUri != null) {
            mLlCardCheckPicRight.setVisibility(View.GONE);
            mFlCardCheckPicRightShow.setVisibility(View.VISIBLE);
            ImageLoader.loadUriImage(this, picUri, mIvCardCheckRight);
        }
    }

    /**
     * Disables first and re-enables only when both checks pass; for example a name of three spaces
     * trims to empty and the button stays disabled even with a photo chosen.
     */
    private void updateNextButton() {
        mBtCardCheckNext.setEnabled(false);
        String name = mEtCcSchoolName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (picUri == null) {
            return;
        }
        mBtCardCheckNext.setEnabled(true);
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        token = intent.getStringExtra("token");
        phone = intent.getStringExtra("phone");
        reVerify = intent.getBooleanExtra("Re-Verify", false);
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        viewModel = ViewModelProviders.of(this).get(CardCheckViewModel.class);
        // The ViewModel's loading and toast streams drive the progress indicator and messages of
        // the base activity.
        viewModel.getLoading().observe(this, this::setProgressVisible);
        viewModel.getToast().observe(this, this::showToast);

        // Observing with this activity as lifecycle owner means a result that arrives while the
        // screen is stopped is delivered once it is active again.
        viewModel.getResultLiveData().observe(this, this::onVerifyResult);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker returns here without touching picUri, so an earlier image
        // stays selected.
        if (resultCode != RESULT_OK) {
            return;
        }

        List<Uri> uris;
        switch (requestCode) {
            // photoUri was set in takePhoto before the camera started.
            case 5:
                picUri = photoUri;
                break;
            case 6:
                uris = Matisse.obtainResult(data);
                // Anything other than exactly one Uri leaves the previous picUri in place.
                if (uris != null && uris.size() == 1) {
                    picUri = uris.get(0);
                }
                break;
        }

        // Runs for both request codes so the preview and button always reflect the current picUri.
        showPicPreview();
        updateNextButton();
    }

    @OnClick({R.id.bt_card_check_next, R.id.ll_card_check_pic_right, R.id.fl_card_check_pic_right_show})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_card_check_next:
                // Trimmed the same way as in updateNextButton, so the submitted name matches the
                // one that enabled the button.
                String name = mEtCcSchoolName.getText().toString().trim();
                viewModel.submitVerify(token, phone, name, picUri);
                break;
            case R.id.ll_card_check_pic_right:
                showImageSourceDialog();
                break;
            // Tapping the shown preview reopens the dialog so the image can be replaced.
            case R.id.fl_card_check_pic_right_show:
                showImageSourceDialog();
                break;
        }
    }

    @Override
    public void selectItem(int type, int action) {
        // Action 3 is the gallery and 4 the camera; any other action only closes the dialog.
        switch (action) {
            case VerifyImgDialogFragment.ACTION_SELECT_PIC:
                pickFromGallery(type);
                break;
            case VerifyImgDialogFragment.ACTION_TAKE_PHOTO:
                takePhoto(type);
                break;
        }
        // The dialog is closed after every choice, including one that started nothing.
        dismissImageSourceDialog();
    }

    @Override
    protected void setupView() {
        super.setupView();
        setTitle("学生认证");
        // Every edit re-evaluates the Next button, so clearing the name disables it again.
        mEtCcSchoolName.addTextChangedListener(new WrapTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateNextButton();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_check_activity;
    }
}
