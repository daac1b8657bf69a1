/*
 * Shows another user's profile for the id passed in the intent and adapts its controls to the
 * relation type stored for that user. initViews reads the id, relation type and profile from
 * DatabaseManager and asks AllavikDomain to refresh that user's moments. initListeners finds the
 * views, and setupView uses both to set visibility, click listeners, avatar, nickname with a
 * gender icon, university and the latest moment's pictures. Clicks fan out in onClick to other
 * screens or to a friend request through ApiClient, and a PersonalMomentsChangedEvent reloads the
 * moment pictures from the database.
 */
package com.allavik.allavik.ui.chat;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allavik.baselibrary.event.PersonalMomentsChangedEvent;
import com.allavik.allavik.R;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.network.ApiClient;
import com.allavik.allavik.net.error.ErrorCallbackObserver;
import com.allavik.allavik.ui.SwipeBackActivity;
import com.allavik.allavik.ui.friends.RemarkFriendActivity;
import com.allavik.allavik.ui.moment.personal.PersonalMomentsActivity;
import com.allavik.allavik.widget.AlignCenterImageSpan;
import com.allavik.lib.database.DatabaseManager;
import com.allavik.lib.database.dao.Moment;
import com.allavik.lib.database.dao.UserProfile;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every click target registers this activity as its listener, so all taps arrive in the one
 * onClick switch.
 */
@Deprecated
public class ChatProfileActivity extends SwipeBackActivity implements View.OnClickListener {

    private ImageView moreButton;

    private ImageView avatarView;

    private TextView nicknameView;

    private TextView universityView;

    private LinearLayout remarkFriendLayout;

    private ConstraintLayout momentsLayout;

    private ImageView momentView0;

    private ImageView momentView1;

    private ImageView momentView2;

    private ImageView momentView3;

    private ConstraintLayout sendMessageLayout;

    private TextView addFriendView;

    /**
     * Read from the intent extra "extra_intent_em_id"; it keys every database lookup, the friend
     * request and each screen started from here.
     */
    private String userId;
    /**
     * Relation type from getRelationType. Only 1 and 2 get their own layout in setupView; 0 and
     * any other value fall to the default branch.
     */
    private int friendStatus;

    /**
     * Null until initViews loads it; setupView reads the avatar, gender and university from it.
     */
    private UserProfile profile = null;

    /**
     * Loads pictures 0 to 3 of the latest moment into the four thumbnails in order and stops at
     * the first null or empty URL. For example, with pictures 0 and 1 set and picture 2 empty,
     * only momentView0 and momentView1 get a load and views 2 and 3 are left as they are. With no
     * moment nothing is loaded.
     */
    private void loadMoments() {
        Moment moment = DatabaseManager.Companion.getInstance().getLatestMoment(userId);
        if(moment == null) return;
        String url0 = moment.getPicture0();
        if(url0 == null || url0.isEmpty()) return;
        BitmapRequestBuilder request0 = Glide.with(this).load(url0).asBitmap();
        // dontAnimate makes the thumbnail appear without Glide's transition.
        request0.dontAnimate();
        request0.into(momentView0);

        String url1 = moment.getPicture1();
        if(url1 == null || url1.isEmpty()) return;
        BitmapRequestBuilder request1 = Glide.with(this).load(url1).asBitmap();
        request1.dontAnimate();
        request1.into(momentView1);

        String url2 = moment.getPicture2();
        if(url2 == null || url2.isEmpty()) return;
        BitmapRequestBuilder request2 = Glide.with(this).load(url2).asBitmap();
        request2.dontAnimate();
        request2.into(momentView2);

        String url3 = moment.getPicture3();
        if(url3 == null || url3.isEmpty()) return;
        BitmapRequestBuilder request3 = Glide.with(this).load(url3).asBitmap();
        request3.dontAnimate();
        request3.into(momentView3);
    }

    /**
     * Reloads from the database rather than from the event, so it shows whatever latest moment is
     * stored when the event arrives; the main thread is needed because Glide binds into views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalMomentsChangedEvent event) {
        loadMoments();
    }

    @Override
    public void onClick(View v) {
        // setupView registers this listener per friendStatus, so a branch runs only for views it
        // wired; avatar and moments are always wired.
        switch(v.getId()) {
            case R.id.iv_more:
                ChatMoreActivity.start(this, userId);
                break;
            case R.id.iv_avatar:
                ChatAvatarActivity.start(this, userId);
                break;
            case R.id.cl_send_message: {
                if(friendStatus == 0) return;
                ChatActivity.start(this, userId);
                break;
            }
            case R.id.ll_remark_friend:
                RemarkFriendActivity.Launcher.start(this, userId);
                break;
            case R.id.cl_moments:
                PersonalMomentsActivity.start(this, userId);
                break;
            case R.id.tv_add_friend:
                // A request is sent only when friendStatus is neither 0 nor 2, which with
                // setupView's wiring means 1. The call passes the signed-in user's authentication
                // and EM account with the target id, and results are observed on the main thread
                // so onSuccess can show a Toast.
                if(friendStatus == 0 || friendStatus == 2) return;
                //做好友请求
                ApiClient.getInstance().addFriend(
                        AllavikDomain.Companion.getInstance().getCurrentAuthentication(),
                        AllavikDomain.Companion.getInstance().getCurrentEMAccount(),
                        userId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ErrorCallbackObserver<Boolean>() {
                            @Override
                            protected void onSuccess(Boolean result) {
                                LogUtils.logWithTag("ChatProfileActivity", "Add Friend onSuccess");
                                // A false result sent no request, so no success is shown.
                                if (!result) {
                                    return;
                                }
                                Toast.makeText(ChatProfileActivity.this, "好友请求发送成功!", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            protected void onFailure(String error) {
                                // Failures are only logged; the user sees no message.
                                LogUtils.logWithTag("ChatProfileActivity", "Add Friend onFailure : " + error);
                            }
                        });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_profile;
    }

    @Override
    protected void initViews() {
        super.initViews();
        userId = getIntent().getStringExtra("extra_intent_em_id");
        friendStatus = DatabaseManager.Companion.getInstance().getRelationType(userId);

        profile = DatabaseManager.Companion.getInstance().getProfile(userId);

        AllavikDomain.Companion.getInstance().refreshPersonalMoments(userId);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        Toolbar toolbar = findViewById(R.id.tool_bar);
        moreButton = findViewById(R.id.iv_more);
        avatarView = findViewById(R.id.iv_avatar);
        nicknameView = findViewById(R.id.tv_nickname);
        universityView = findViewById(R.id.tv_university);
        remarkFriendLayout = findViewById(R.id.ll_remark_friend);
        momentsLayout = findViewById(R.id.cl_moments);
        momentView0 = findViewById(R.id.iv_moment_0);
        momentView1 = findViewById(R.id.iv_moment_1);
        momentView2 = findViewById(R.id.iv_moment_2);
        momentView3 = findViewById(R.id.iv_moment_3);
        sendMessageLayout = findViewById(R.id.cl_send_message);
        addFriendView = findViewById(R.id.tv_add_friend);
    }

    @Override
    protected void setupView() {
        super.setupView();
        // Default, including 0: moments only. 1: more, chat and add friend shown, moments hidden.
        // 2: more, moments, remark and chat shown, and add friend made INVISIBLE so it still keeps
        // its space.
        switch(friendStatus) {
            default:
                moreButton.setVisibility(View.GONE);
                momentsLayout.setVisibility(View.VISIBLE);
                remarkFriendLayout.setVisibility(View.GONE);
                sendMessageLayout.setVisibility(View.GONE);
                addFriendView.setVisibility(View.GONE);
                break;
            case 1:
                moreButton.setVisibility(View.VISIBLE);
                momentsLayout.setVisibility(View.GONE);
                remarkFriendLayout.setVisibility(View.GONE);
                sendMessageLayout.setVisibility(View.VISIBLE);
                addFriendView.setVisibility(View.VISIBLE);
                addFriendView.setOnClickListener(this);
                moreButton.setOnClickListener(this);
                sendMessageLayout.setOnClickListener(this);
                break;
            case 2:
                moreButton.setVisibility(View.VISIBLE);
                momentsLayout.setVisibility(View.VISIBLE);
                remarkFriendLayout.setVisibility(View.VISIBLE);
                sendMessageLayout.setVisibility(View.VISIBLE);
                addFriendView.setVisibility(View.INVISIBLE);
                moreButton.setOnClickListener(this);
                sendMessageLayout.setOnClickListener(this);
                remarkFriendLayout.setOnClickListener(this);
                break;
        }
        // Set in every case, including 1 where the moments row is hidden.
        momentsLayout.setOnClickListener(this);

        // Uses the small default avatar both while loading and on error, and caches on disk with
        // strategy ALL.
        DrawableRequestBuilder builder = Glide.with(this).load(profile.getAvatar());
        builder.error(R.drawable.allavik_default_avatar_little);
        builder.placeholder(R.drawable.allavik_default_avatar_little);
        builder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
        builder.into(avatarView);
        avatarView.setOnClickListener(this);

        // Three trailing spaces make room for the gender icon, and the span replaces the middle
        // one. For "Ann" the text is "Ann   " of length 6, and the span covers index 4 to 5,
        // leaving one space on each side of the icon.
        String nickname = DatabaseManager.Companion.getInstance().getNickname(userId)+"   ";
        SpannableStringBuilder spannableString = new SpannableStringBuilder(nickname);
        // Gender 0 takes the male icon; every other value takes the female one.
        int iconRes = profile.getGender() == 0 ? R.drawable.ic_male : R.drawable.ic_female;
        AlignCenterImageSpan span = new AlignCenterImageSpan(this, iconRes);
        spannableString.setSpan(span, nickname.length() -2, nickname.length() -1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nicknameView.setText(spannableString);

        universityView.setText(profile.getUniversity());

        // Shows the moment pictures already in the database; later changes arrive through onEvent.
        loadMoments();
    }
}
