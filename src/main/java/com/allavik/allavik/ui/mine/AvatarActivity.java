/*
 * Shows the signed-in user's avatar full size and lets the user replace it or save a copy. The
 * more button opens a bottom sheet whose rows come back to onClick. Replacing runs permission
 * check, the picker with request code 160, cropping, then uploadAvatar, each step started from
 * onActivityResult. Saving asks for write access, then downloads the avatar URL through
 * DownloadClient, with the DownloadListener callbacks at the end reporting the result. Every step
 * reads or updates the current user profile held by AllavikDomain, which MineFragment also shows.
 */
package com.allavik.allavik.ui.mine;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import com.allavik.baselibrary.dialog.PermissionDeniedDialog;
import com.allavik.allavik.R;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.helper.ImageCropper;
import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.net.error.ProgressObserver;
import com.allavik.allavik.network.DownloadClient;
import com.allavik.allavik.network.ApiClient;
import com.allavik.allavik.network.download.DownloadListener;
import com.allavik.allavik.ui.SwipeBackActivity;
import com.allavik.lib.database.dao.UserProfile;
import com.gyf.immersionbar.ImmersionBar;
import com.hyphenate.easeui.widget.photoview.EasePhotoView;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.List;

public class AvatarActivity extends SwipeBackActivity implements View.OnClickListener, DownloadListener {

    private ImageView backButton;
    private ImageView moreButton;
    private EasePhotoView photoView;

    private Dialog bottomDialog;
    /**
     * Builds the sheet once; its three rows use this activity as click listener, so their ids are
     * handled in onClick next to the title bar buttons.
     */
    private void initBottomDialog() {
        bottomDialog = new Dialog(this, R.style.BottomDialogTheme);
        View contentView = LayoutInflater.from(this).
                inflate(R.layout.layout_bottom_dialog_avatar, null);

        contentView.findViewById(R.id.tv_select_from_gallery).setOnClickListener(this);
        contentView.findViewById(R.id.tv_save_photo).setOnClickListener(this);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        bottomDialog.setContentView(contentView);

        Window window = bottomDialog.getWindow();
        // With no window the sheet keeps its content but stays at default position, size and
        // animation.
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.BottomDialogAnimation);
    }

    /**
     * Downloads the profile's avatar URL to <external
     * storage>/com.allavik.allavik/image/UserAvatar.jpg. File.mkdir creates one level only, so the
     * parent folder must exist before the image folder is made. Completion arrives in
     * onSuccess(File).
     */
    private void saveAvatar() {
        UserProfile userProfile = AllavikDomain.Companion.getInstance().getCurrentUserProfile();
        String url = userProfile.getAvatar();
        DownloadClient downloadClient = new DownloadClient(this);

        File imageDir = new File(Environment.getExternalStorageDirectory().toString() + "/com.allavik.allavik/");
        if (!imageDir.exists())
            imageDir.mkdir();
        // The leading and trailing slashes do not matter to File, so this names the child folder
        // "image" inside imageDir.
        File imageFile = new File(imageDir, "/image/");
        if (!imageFile.exists())
            imageFile.mkdir();

        // The activity is both Context and DownloadListener, so the result ends up in
        // onSuccess(File) or onFailure(Throwable) below.
        downloadClient.download(url, imageFile.getPath(), "UserAvatar.jpg");
    }

    /**
     * Asks for camera and storage access, then opens a one-image picker once all three are
     * granted. Request code 160 must match the check in onActivityResult.
     */
    @SuppressLint("CheckResult")
    private void pickAvatarImage() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // requestEach emits one Permission per name; all() folds them into a single Boolean that
        // is true only if every one was granted, so denying one of the three shows the dialog.
        rxPermissions.requestEach(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).all(permission -> permission.granted).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    // 用户已经同意该权限
                    Matisse.from(AvatarActivity.this)
                            .choose(MimeType.ofImage(), true)
                            .countable(true)
                            .captureStrategy(
                                    new CaptureStrategy(true, "com.allavik.allavik.fileprovider"))
                            .capture(false)
                            .maxSelectable(1)
                            .theme(R.style.Matisse_Black)
                            .spanCount(1)
                            .thumbnailScale(0.85f)
                            .imageEngine(new GlideEngine())
                            .forResult(160);

                } else{
                    // Shown on any denial, including one where the user was not asked again.
                    PermissionDeniedDialog.show(AvatarActivity.this, "在设置-应用-Allavik-权限中开启相册和储存权限，以正常选择、剪裁头像，发送图片等功能。");
                }
            }
        });
    }

    /**
     * Placeholder and error share the default picture, so a failed or slow load still shows a
     * full-size image.
     */
    private void showAvatar() {
        UserProfile userProfile = AllavikDomain.Companion.getInstance().getCurrentUserProfile();
        Glide
                .with(this)
                .load(userProfile.getAvatar())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.allavik_default_avatar_big)
                .error(R.drawable.allavik_default_avatar_big)
                .into(photoView);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .titleBar(R.id.hyper_title_bar)
                .init();
    }

    @Override
    protected void initListeners() {
        backButton = findViewById(R.id.iv_back);
        moreButton = findViewById(R.id.iv_more);

        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        photoView = findViewById(R.id.iv_avatar);

        initBottomDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logWithTag("XXXX", "onActivityResult " + requestCode + " " + resultCode);
        // RESULT_OK is split by request code: 160 is the picker from pickAvatarImage,
        // UCrop.REQUEST_CROP the crop step started below.
        if (resultCode == Activity.RESULT_OK) {
            if (160 == requestCode) {
                // maxSelectable(1) lets the picker return one image, which is why only index 0 is
                // read.
                List<Uri> uris = Matisse.obtainResult(data);
                // The crop result is expected back here under UCrop.REQUEST_CROP.
                ImageCropper.cropImage(this, uris.get(0));
            } else if (UCrop.REQUEST_CROP == requestCode) {
                final Uri resultUri = UCrop.getOutput(data);
                // The cropped file's Uri is uploaded; its path is later stored as the avatar.
                uploadAvatar(resultUri);
            }
        } else if(resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            cropError.printStackTrace();
            Toast.makeText(this, "头像剪裁失败:" + UCrop.getError(data), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void onClick(View v) {
        // Sheet rows dismiss the sheet first, so a permission prompt or picker is not opened on
        // top of it.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:
                bottomDialog.show();
                break;
            case R.id.tv_select_from_gallery:
                bottomDialog.dismiss();
                pickAvatarImage();
                break;
            case R.id.tv_save_photo:
                bottomDialog.dismiss();
                // The picture goes to external storage, so saving asks for write access first.
                new RxPermissions(this).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(permission -> {
                    if (permission.granted) {
                        saveAvatar();
                    } else {
                        PermissionDeniedDialog.show(AvatarActivity.this, "在设置-应用-Allavik-权限中开启储存权限，以保存头像。");
                    }
                });
                break;
            case R.id.tv_cancel:
                bottomDialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_avatar;
    }

    @Override
    protected void setupView() {
        showAvatar();
    }

    /**
     * The cropped file's path is sent with the current authentication; results are observed on the
     * main thread because both callbacks touch views and show toasts.
     */
    private void uploadAvatar(final Uri uri) {
        ApiClient.getInstance().changeProfilePicture(
                AllavikDomain.Companion.getInstance().getCurrentAuthentication(), uri.getPath())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver<Boolean>(this, true) {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // An answer of false is the server refusing the picture.
                        if (Boolean.FALSE.equals(aBoolean)) {
                            Toast.makeText(AvatarActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A null answer is not Boolean.FALSE, so it also reaches this path. The
                        // local cropped image is shown directly instead of fetching the new avatar
                        // from the server.
                        Glide
                                .with(AvatarActivity.this)
                                .load(uri)
                                .placeholder(R.drawable.allavik_default_avatar_big)
                                .error(R.drawable.allavik_default_avatar_big)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(photoView);

                        // The profile now holds a local file path, which showAvatar and
                        // MineFragment later pass to Glide as the avatar.
                        AllavikDomain.Companion.getInstance().getCurrentUserProfile().setAvatar(uri.getPath());
                        AllavikDomain.Companion.getInstance().syncUserProfile();
                    }

                    @Override
                    public void onFailure(String error) {
                        Toast.makeText(AvatarActivity.this, "上传失败 : " + error, Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * Start and progress of the download need no UI here; success and failure are shown.
     */
    @Override
    public void onDownloadStart() {

    }

    @Override
    public void onProgress(final int progress) {

    }

    @Override
    public void onSuccess(File file) {
        Toast.makeText(this, "下载完成", Toast.LENGTH_SHORT).show();
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            // Asks the media scanner to index the saved file so gallery apps can list it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        }
    }

    @Override
    public void onFailure(Throwable t) {
        Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
    }
}
