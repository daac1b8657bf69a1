/*
 * Fills the "mine" tab header with the current nickname, university and small avatar, and opens
 * the profile, share, help, about and settings screens from its rows. initView binds the views and
 * sets this fragment as the listener for all five rows; onClick chooses the destination. The
 * header is filled in onResume, so a nickname or avatar changed in another screen appears on
 * return. Every row except settings first calls VerifyChecker.checkUserVerify and goes nowhere
 * when it returns true.
 */
package com.allavik.allavik.ui.mine;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allavik.allavik.R;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.helper.VerifyChecker;
import com.allavik.allavik.ui.BaseImmersionFragment;
import com.allavik.allavik.ui.WebViewActivity;
import com.allavik.allavik.ui.mine.setting.SettingActivity;
import com.allavik.allavik.ui.mine.share.ShareActivity;
import com.allavik.allavik.ui.mine.userprofile.UserProfileActivity;
import com.allavik.lib.database.dao.UserProfile;
import com.hyphenate.easeui.widget.EaseImageView;

public class MineFragment extends BaseImmersionFragment implements View.OnClickListener {

    private RelativeLayout userDetailContainer;
    private EaseImageView avatarView;
    private TextView nicknameView;
    private TextView schoolView;

    private RelativeLayout shareContainer;
    private RelativeLayout helpFeedbackContainer;
    private RelativeLayout aboutUsContainer;
    private RelativeLayout settingContainer;

    /**
     * Nickname comes from the current user profile, but the school comes from
     * getCurrentUser().getProfile(), a separate lookup. No error drawable is set, unlike in
     * AvatarActivity.
     */
    private void showUserProfile() {
        UserProfile userProfile = AllavikDomain.Companion.getInstance().getCurrentUserProfile();
        nicknameView.setText(userProfile.getNickname());
        schoolView.setText(AllavikDomain.Companion.getInstance().getCurrentUser().getProfile().getUniversity());

        Glide
                .with(getContext())
                .load(userProfile.getAvatar())
                .placeholder(R.drawable.allavik_default_avatar_little)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(avatarView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        // rootView comes from BaseImmersionFragment and must already be inflated from
        // getLayoutId's layout.
        userDetailContainer = rootView.findViewById(R.id.rl_user_detail_container);
        avatarView = rootView.findViewById(R.id.iv_avatar);
        nicknameView = rootView.findViewById(R.id.tv_nickname);
        schoolView = rootView.findViewById(R.id.tv_mine_school);

        shareContainer = rootView.findViewById(R.id.rl_share_container);
        helpFeedbackContainer = rootView.findViewById(R.id.rl_help_feedback_container);
        aboutUsContainer = rootView.findViewById(R.id.rl_about_us_container);
        settingContainer = rootView.findViewById(R.id.rl_setting_container);

        userDetailContainer.setOnClickListener(this);
        shareContainer.setOnClickListener(this);
        helpFeedbackContainer.setOnClickListener(this);
        aboutUsContainer.setOnClickListener(this);
        settingContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_user_detail_container:
                // Casts the host to AppCompatActivity, so the fragment must be hosted by one. A
                // true result stops the navigation; the helper decides what the user sees instead.
                if (VerifyChecker.checkUserVerify(((AppCompatActivity) getActivity()))) {
                    break;
                }
                Intent userProfileIntent = new Intent(getActivity(), UserProfileActivity.class);
                startActivity(userProfileIntent);
                break;
            case R.id.rl_share_container:
                if (VerifyChecker.checkUserVerify(((AppCompatActivity) getActivity()))) {
                    break;
                }
                Intent shareIntent = new Intent(getContext(), ShareActivity.class);
                startActivity(shareIntent);
                break;
            case R.id.rl_help_feedback_container:
                if (VerifyChecker.checkUserVerify(((AppCompatActivity) getActivity()))) {
                    break;
                }
                WebViewActivity.openHelp(getContext());
                break;
            case R.id.rl_about_us_container:
                if (VerifyChecker.checkUserVerify(((AppCompatActivity) getActivity()))) {
                    break;
                }
                WebViewActivity.openHome(getContext());
                break;
            case R.id.rl_setting_container:
                // Settings skips the verify check, so it opens for every user.
                Intent intent = new Intent(getContext(), SettingActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the tab, not only on first show, so the header always reflects
        // the latest profile.
        showUserProfile();
    }
}
