/*
 * Shows a contact's avatar full screen and lets the user save it to external storage. start passes
 * the contact id, and the avatar URL for that id comes from the local database. setupView loads
 * the URL into the photo view and needs initToolbar to have bound that view and built the bottom
 * dialog. A long press opens the dialog; choosing save downloads the same URL into an app folder,
 * and a successful download is broadcast to the media scanner. A tap on the view closes the
 * screen.
 */
package com.allavik.allavik.ui.chat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.allavik.allavik.R;
import com.allavik.allavik.network.DownloadClient;
import com.allavik.allavik.network.download.DownloadListener;
import com.allavik.allavik.ui.BaseActivity;
import com.allavik.lib.database.DatabaseManager;
import com.gyf.immersionbar.ImmersionBar;
import com.hyphenate.easeui.widget.photoview.EasePhotoView;
import com.hyphenate.easeui.widget.photoview.PhotoViewAttacher;

import java.io.File;

public class ChatAvatarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The contact id is the database key for the avatar URL and also the stem of the saved file
     * name.
     */
    private String emId;

    private EasePhotoView avatarView;
    private Dialog bottomDialog;

    private void initBottomDialog() {
        bottomDialog = new Dialog(this, R.style.BottomDialogTheme);
        // Inflated with no parent because the dialog owns the view once it is set as content.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_bottom_dialog_chat_avatar, null);
        view.findViewById(R.id.tv_save_photo).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        bottomDialog.setContentView(view);

        Window window = bottomDialog.getWindow();
        // Without a window the dialog keeps its default size and animation, but the listeners
        // above are already attached, so save and cancel still work.
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Full width and content height, anchored by the gravity above, so the dialog sits as a
        // sheet along the bottom edge.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.BottomDialogAnimation);
    }

    private void saveAvatar() {
        // Each save uses a new client, and every client reports to the same downloadListener
        // field.
        DownloadClient downloadClient = new DownloadClient(downloadListener);
        File folder = new File(Environment.getExternalStorageDirectory().toString() + "/com.allavik.allavik/");
        if (!folder.exists()) {
            // mkdir creates only one level, so the app folder has to exist before its "image"
            // child is created below.
            folder.mkdir();
        }
        File imagePath = new File(folder, "/image/");
        if (!imagePath.exists()) {
            imagePath.mkdir();
        }
        // The file lands at <external storage>/com.allavik.allavik/image/<emId>_Avatar.jpg, e.g.
        // emId "abc" gives "abc_Avatar.jpg". Saving again reuses the same name.
        String avatarName = emId + "_Avatar.jpg";
        // The URL is looked up again at save time, not taken from what setupView loaded.
        downloadClient.download(DatabaseManager.Companion.getInstance().getAvatarUrl(emId), imagePath.getPath(), avatarName);
    }

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart() {
        }

        @Override
        public void onProgress(int currentProgress) {
        }

        @Override
        public void onSuccess(File file) {
            Toast.makeText(ChatAvatarActivity.this, "下载完成", Toast.LENGTH_SHORT).show();
            //对media进行更新
            if (file.exists()) {
                Uri uri = Uri.fromFile(file);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                sendBroadcast(intent);
            }
        }

        @Override
        public void onFailure(Throwable e) {
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_avatar;
    }

    @Override
    protected void initData() {
        super.initData();
        // Same key that start writes.
        emId = getIntent().getStringExtra("extra_intent_em_id");
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        avatarView = findViewById(R.id.iv_avatar);
        initBottomDialog();
    }

    @Override
    public void onClick(View v) {
        // Both dialog buttons dismiss the sheet; save then begins the download.
        switch (v.getId()) {
            case R.id.tv_save_photo:
                bottomDialog.dismiss();
                saveAvatar();
                break;
            case R.id.tv_cancel:
                bottomDialog.dismiss();
                break;
            default:
        }
    }

    @Override
    protected void setupView() {
        super.setupView();
        String url = DatabaseManager.Companion.getInstance().getAvatarUrl(emId);
        DrawableRequestBuilder imageRequestBuilder = Glide.with(this).load(url);
        // Placeholder and error use the same drawable, so a pending load and a failed one look
        // alike.
        imageRequestBuilder.placeholder(R.drawable.allavik_default_avatar_big);
        imageRequestBuilder.error(R.drawable.allavik_default_avatar_big);
        // ALL keeps both the original and the resized image in the disk cache.
        imageRequestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
        imageRequestBuilder.into(avatarView);

        avatarView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                bottomDialog.show();
                // Returning true consumes the long press, so the tap listener below does not also
                // fire for it.
                return true;
            }
        });

        avatarView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // A single tap anywhere on the view closes the screen.
                finish();
            }
        });
    }

    public static void start(Context context, String emId) {
        Intent intent = new Intent(context, ChatAvatarActivity.class);
        intent.putExtra("extra_intent_em_id", emId);
        context.startActivity(intent);
    }
}
