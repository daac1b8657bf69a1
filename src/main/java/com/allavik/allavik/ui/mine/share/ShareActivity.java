/*
 * Lets the user share one fixed promotional text, link and icon image to one of four social
 * platforms through ShareSDK. setupView makes this activity the click listener of each platform
 * row, and onClick sends each click to a shareTo method. That method builds a Platform.ShareParams
 * and passes it to the platform looked up by name. The activity also registers itself as the
 * PlatformActionListener, so every outcome comes back to onComplete, onError or onCancel, which
 * only log it. The view fields are assigned in initListeners and read in setupView, so
 * initListeners must run first.
 */
package com.allavik.allavik.ui.mine.share;

import android.view.View;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.allavik.allavik.R;
import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.ui.SwipeBackActivity;
import com.allavik.allavik.widget.hypertitlebar.HyperTitleBar;

import java.util.HashMap;

public class ShareActivity extends SwipeBackActivity implements View.OnClickListener, PlatformActionListener {
    private HyperTitleBar titleBar;
    private RelativeLayout wechatContainer;
    private RelativeLayout weiboContainer;
    private RelativeLayout friendsCircleContainer;
    private RelativeLayout qqContainer;

    /**
     * QQ takes the link through setTitleUrl, while both WeChat methods pass the same address
     * through setUrl; the text, title and image are the same as theirs.
     */
    private void shareToQq() {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);

        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(4);
        shareParams.setText("用了这么多大学生社交App，还是Moonlink深得我心，真心推荐哦～");
        shareParams.setTitle("Moonlink - 随时随地遇见聊得来得TA");
        shareParams.setTitleUrl("https://www.moonlink.example/share");
        shareParams.setImageUrl("https://cdn.moonlink.example/pic/app_ic.png");
        // The listener is set before share() is called, so this share's result reaches the
        // callbacks in this class.
        qq.setPlatformActionListener(this);
        qq.share(shareParams);
    }

    private void shareToWechat() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);

        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(4);
        shareParams.setTitle("Moonlink - 随时随地遇见聊得来得TA");
        shareParams.setText("用了这么多大学生社交App，还是Moonlink深得我心，真心推荐哦～");
        shareParams.setUrl("https://www.moonlink.example/share");
        shareParams.setImageUrl("https://cdn.moonlink.example/pic/app_ic.png");
        wechat.setPlatformActionListener(this);
        wechat.share(shareParams);
    }

    private void shareToWechatMoments() {
        // The parameters are the same as in shareToWechat; only the platform looked up by name
        // differs, so the post goes to the WechatMoments platform instead.
        Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);

        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(4);
        shareParams.setTitle("Moonlink - 随时随地遇见聊得来得TA");
        shareParams.setText("用了这么多大学生社交App，还是Moonlink深得我心，真心推荐哦～");
        shareParams.setUrl("https://www.moonlink.example/share");
        shareParams.setImageUrl("https://cdn.moonlink.example/pic/app_ic.png");
        wechat.setPlatformActionListener(this);
        wechat.share(shareParams);
    }

    private void shareToWeibo() {
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);

        // Weibo gets no title and a different share type from the other three; its text, image and
        // link are the same.
        Platform.ShareParams params = new Platform.ShareParams();
        params.setText("用了这么多大学生社交App，还是Moonlink深得我心，真心推荐哦～");
        params.setImageUrl("https://cdn.moonlink.example/pic/app_ic.png");
        params.setUrl("https://www.moonlink.example/share");
        params.setShareType(2);

        weibo.setPlatformActionListener(this); // 设置分享事件回调
        // 执行图文分享
        weibo.share(params);
    }

    @Override
    protected void initListeners() {
        // This only binds the views; setupView attaches the click listeners and would throw a
        // NullPointerException if these lookups had not run before it.
        titleBar = findViewById(R.id.title_bar);
        wechatContainer = findViewById(R.id.rl_wechat_container);
        weiboContainer = findViewById(R.id.rl_weibo_container);
        friendsCircleContainer = findViewById(R.id.rl_friends_circle_container);
        qqContainer = findViewById(R.id.rl_qq_container);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Each callback logs the platform name with the int it receives, so log entries can be
        // told apart by platform and event.
        LogUtils.logTagged("ShareActivity", "Platform : " + platform.getName() + "onCancel : " + i);
    }

    @Override
    public void onClick(View view) {
        // Each platform row maps to one share method, and the title bar's back arrow closes the
        // screen; any other id falls to default and nothing happens.
        switch (view.getId()) {
            case R.id.title_bar_iv_back:
                finish();
                break;

            case R.id.rl_wechat_container:
                shareToWechat();
                break;
            case R.id.rl_friends_circle_container:
                shareToWechatMoments();
                break;
            case R.id.rl_qq_container:
                shareToQq();
                break;
            case R.id.rl_weibo_container:
                shareToWeibo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // A successful share is only logged; the result map is not read and the user is shown
        // nothing.
        LogUtils.logTagged("ShareActivity", "Platform : " + platform.getName() + "onComplete : " + i);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        LogUtils.logTagged("ShareActivity", "Platform : " + platform.getName() + "onError : " + i);
    }

    @Override
    protected void setupView() {
        super.setupView();
        wechatContainer.setOnClickListener(this);
        weiboContainer.setOnClickListener(this);
        friendsCircleContainer.setOnClickListener(this);
        qqContainer.setOnClickListener(this);
        // backIV must carry the id title_bar_iv_back for the first case in onClick to match and
        // close the screen.
        titleBar.backIV.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }
}
