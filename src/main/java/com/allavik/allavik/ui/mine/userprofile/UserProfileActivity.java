/*
 * Shows the signed-in user's profile (avatar, nickname, contact, gender, birthday, signature and
 * school) and opens an editing screen when the avatar, nickname or signature row is tapped.
 * initToolbar binds the views and setupView attaches the click listeners. afterViewsReady reads
 * the current profile from AllavikDomain and fills the views through showProfile. onResume runs
 * afterViewsReady again, so a value changed in an editing screen is shown when the user comes
 * back.
 */
package com.allavik.allavik.ui.mine.userprofile;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allavik.allavik.R;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.helper.PhoneUtils;
import com.allavik.allavik.ui.BaseActivity;
import com.allavik.allavik.ui.mine.AvatarActivity;
import com.allavik.allavik.ui.mine.ModifyNicknameActivity;
import com.allavik.lib.database.dao.UserProfile;
import com.hyphenate.easeui.widget.EaseImageView;

public class UserProfileActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout avatarContainer;
    private RelativeLayout emailContainer;
    private EaseImageView avatarImage;
    private RelativeLayout nicknameContainer;
    private TextView nicknameText;
    private TextView phoneText;
    private TextView genderText;
    private TextView birthdayText;
    private RelativeLayout signatureContainer;
    private TextView signatureText;
    private TextView schoolText;
    private UserProfile userProfile;

    public static void start(Context context) {
        context.startActivity(new Intent(context, UserProfileActivity.class));
    }

    private void showProfile() {
        // Glide shows the small default avatar until the image loads, and DiskCacheStrategy.ALL
        // keeps both the source and the resized image in the disk cache.
        DrawableRequestBuilder requestBuilder = Glide.with(this).load(userProfile.getAvatar());
        requestBuilder.placeholder(R.drawable.allavik_default_avatar_little);
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder.into(avatarImage);
        nicknameText.setText(userProfile.getNickname());
        // The contact field starts as the account email; for phone users the branch below replaces
        // it with the formatted phone number, so only other accounts see the email here.
        phoneText.setText(AllavikDomain.Companion.getInstance().getCurrentUser().getEmail());
        // Gender 0 selects the male string and any other value the female one; for example, gender
        // 1 shows female.
        genderText.setText(getString(userProfile.getGender() == 0 ? R.string.gender_male : R.string.gender_female));
        birthdayText.setText(userProfile.getBirthday());
        // If the signature is null or empty, the text view keeps whatever it already shows, from
        // the layout or from an earlier call.
        if (userProfile.getSignature() != null
                && !TextUtils.isEmpty(userProfile.getSignature())) {
            signatureText.setText(userProfile.getSignature());
        }
        // The email row is visible only for phone users and hidden for everyone else.
        if (AllavikDomain.Companion.getInstance().getCurrentUser().isPhoneUser()) {
            emailContainer.setVisibility(View.VISIBLE);
            phoneText.setText(PhoneUtils.formatPhone(AllavikDomain.Companion.getInstance().getCurrentUser().getPhone()));
        } else {
            emailContainer.setVisibility(View.GONE);
        }
        // The school is read from the current user's own profile, not from the userProfile field,
        // though both come from AllavikDomain.
        schoolText.setText(AllavikDomain.Companion.getInstance().getCurrentUser().getProfile().getUniversity());
    }

    @Override
    protected void afterViewsReady() {
        super.afterViewsReady();
        // The profile is fetched again on every call, so the views show the latest state held by
        // AllavikDomain.
        userProfile = AllavikDomain.Companion.getInstance().getCurrentUserProfile();
        showProfile();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // showProfile and setupView both read these fields, so they must be bound here before
        // either runs.
        avatarContainer = findViewById(R.id.rl_avatar_container);
        emailContainer = findViewById(R.id.rl_email_container);
        avatarImage = findViewById(R.id.iv_avatar);
        nicknameContainer = findViewById(R.id.rl_nickname_container);
        nicknameText = findViewById(R.id.tv_nickname);
        phoneText = findViewById(R.id.tv_user_profile_phone);
        genderText = findViewById(R.id.tv_gender);
        birthdayText = findViewById(R.id.tv_birthday);
        signatureContainer = findViewById(R.id.rl_signature_container);
        signatureText = findViewById(R.id.tv_signature);
        schoolText = findViewById(R.id.tv_user_profile_school);
    }

    @Override
    public void onClick(View view) {
        // Only the avatar, nickname and signature rows have listeners; the other rows cannot be
        // tapped to edit.
        switch (view.getId()) {
            case R.id.rl_avatar_container:
                startActivity(new Intent(this, AvatarActivity.class));
                break;

            case R.id.rl_nickname_container:
                startActivity(new Intent(this, ModifyNicknameActivity.class));
                break;

            case R.id.rl_signature_container:
                startActivity(new Intent(this, ModifySignatureActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        afterViewsReady();
    }

    @Override
    protected void setupView() {
        super.setupView();
        avatarContainer.setOnClickListener(this);
        nicknameContainer.setOnClickListener(this);
        signatureContainer.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_profile;
    }
}
