/*
 * Collects the avatar, nickname, gender and birthday a new account needs, then submits them with
 * the account, password and token taken from the launching intent. initData creates one
 * UserProfileUploadEntity, and each picker writes its choice into that shared entity. The avatar
 * path goes through a permission request, the Matisse picker under request code 160, and cropping,
 * and only the cropped URI is stored. The start button validates the entity and calls
 * registerAccount. The view model's error code then triggers analytics or a sensitive-content
 * dialog, and its result code 0 opens the main screen.
 */
package com.allavik.allavik.ui.login.registerProfile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.text.InputFilter;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import com.allavik.baselibrary.dialog.PermissionDeniedDialog;
import com.allavik.allavik.R;
import com.allavik.allavik.helper.CharUtils;
import com.allavik.allavik.helper.ImageCropper;
import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.network.entity.UserProfileUploadEntity;
import com.allavik.allavik.ui.BaseActivity;
import com.allavik.allavik.ui.main.MainActivity;
import com.allavik.allavik.widget.HyperDialogSingle;
import com.allavik.allavik.widget.HyperEditText;
import com.allavik.allavik.widget.WrapTextWatcher;
import com.hyphenate.easeui.widget.EaseImageView;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.yalantis.ucrop.UCrop;
import com.ycuwq.datepicker.date.DatePickerDialogFragment;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;

import java.util.List;

public class RegisterProfileActivity extends BaseActivity implements View.OnClickListener {

    private RegisterProfileViewModel viewModel;

    /**
     * Read from the extras that start copies in from the bundle, and forwarded unchanged to
     * registerAccount.
     */
    private String userToken;
    private EaseImageView avatarView;
    private HyperEditText nicknameInput;
    private TextView genderView;
    private TextView birthdayView;
    private Button startButton;

    /**
     * Filled in by the pickers and by validateInput; the view model reads it at submit time and
     * again after success to log in.
     */
    private UserProfileUploadEntity profile;

    public static void start(Context context, String password, Bundle bundle) {
        Intent intent = new Intent(context, RegisterProfileActivity.class);
        intent.putExtra("extra_register_password", password);
        // putExtras runs after the password is added, so a bundle entry under the same password
        // key would replace it.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_profile;
    }

    @Override
    protected void initData() {
        super.initData();
        String account = getIntent().getStringExtra("extra_email_address");
        userToken = getIntent().getStringExtra("extra_user_secret_token");
        String pwd = getIntent().getStringExtra("extra_register_password");
        profile = new UserProfileUploadEntity();
        // The single email address serves as both account and email, and the view model later uses
        // it for both values in the chat login.
        profile.setAccount(account);
        profile.setEmail(account);
        profile.setPassword(pwd);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setupTitle();

        avatarView = findViewById(R.id.iv_avatar);
        nicknameInput = findViewById(R.id.et_nickname);
        genderView = findViewById(R.id.tv_gender_selector);
        birthdayView = findViewById(R.id.tv_birthday_selector);

        startButton = findViewById(R.id.bt_start);

        avatarView.setOnClickListener(this);
        genderView.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        startButton.setOnClickListener(this);

        nicknameInput.addTextChangedListener(new WrapTextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The weight is computed from the text as it was before the edit, so the new limit
                // applies to later edits.
                String editStart = s.toString();
                LogUtils.logMessage("nickname length " + editStart.length());
                int i = 0;
                // The budget is 32 before weighting. A Chinese character takes one char and lowers
                // the limit by one, so it costs 2. An emoji pair takes two chars plus 3, so it
                // costs 5. For example, "中ab" gives a limit of 31 while holding 3 chars.
                int maxLength = 32;
                while (i < editStart.length()) {
                    char c = editStart.charAt(i);
                    if (CharUtils.isChinese(c)) {
                        maxLength--;
                        i++;
                    } else if (CharUtils.isEmoji(c)) {
                        // takes two chars and counts three
                        maxLength -= 3;
                        // Skipping two indexes steps over the second char of the pair. An emoji at
                        // the end just ends the loop.
                        i += 2;
                    } else {
                        i++;
                    }

                    // The filter is replaced on each pass, so only the value after the last
                    // character counts. On empty text the loop body never runs and the previous
                    // filter stays.
                    nicknameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                }
            }
        });
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        viewModel = ViewModelProviders.of(this).get(RegisterProfileViewModel.class);
        viewModel.getLoading().observe(this, this::setProgressVisible);
        viewModel.getToast().observe(this, this::showToast);
        // Error codes go to handleRegisterCode; result codes go to navigateToMain, which acts only
        // on 0.
        viewModel.getErrorCode().observe(this, code -> handleRegisterCode(code));
        viewModel.getResultCode().observe(this, code -> navigateToMain(code));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or crop returns here with nothing stored; only UCrop's error result
        // also shows a toast.
        if (Activity.RESULT_OK != resultCode) {
            if (UCrop.RESULT_ERROR == resultCode)
                showToast("头像剪裁失败!");
            return;
        }

        Uri uriTemp = null;
        if (160 == requestCode) {
            List<Uri> result = Matisse.obtainResult(data);
            // Since maxSelectable is 1, the list holds the single chosen image. Its URI goes to
            // cropping rather than into the profile.
            uriTemp = result.get(0);
            // 裁剪 头像
            ImageCropper.cropImage(this, uriTemp);
        } else {
            // Any request code other than the two handled here is ignored.
            if (UCrop.REQUEST_CROP != requestCode) return;
            uriTemp = UCrop.getOutput(data);
            avatarView.setShapeType(1);
            com.bumptech.glide.DrawableRequestBuilder requestBuilder = com.bumptech.glide.Glide.with(this)
                    .load(uriTemp.getPath());

            requestBuilder.placeholder(R.drawable.allavik_default_avatar_little);
            requestBuilder.error(R.drawable.allavik_default_avatar_little);
            requestBuilder.into(avatarView);

            // Only this assignment satisfies validateInput's avatar check, so a pick that never
            // finishes cropping leaves no avatar.
            profile.setProfolio(uriTemp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                pickAvatar();
                break;

            case R.id.tv_gender_selector:
                showGenderMenu(v);
                break;

            case R.id.tv_birthday_selector:
                showDatePicker();
                break;

            case R.id.bt_start:
                {
                    // validateInput also copies the nickname into the profile, so submission
                    // always sees the current text.
                    if(validateInput()) {
                        submitProfile();
                    }
                }
                break;

            default:
                break;
        }
    }

    private void setupTitle() {
        setTitle("完善个人信息");

    }

    @SuppressLint("CheckResult")
    private void pickAvatar() {

        // requestEachCombined emits one Permission that is granted only if all three permissions
        // are. Any denial shows the settings dialog instead of the picker.
        new RxPermissions(this)
                .requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permissions) throws Exception {
                        if (permissions.granted) {

                            SelectionCreator selectionCreator = Matisse.from(RegisterProfileActivity.this)
                                    .choose(MimeType.ofImage(), true);

                            selectionCreator.capture(false);
                            selectionCreator.countable(false);
                            selectionCreator.maxSelectable(1);
                            selectionCreator.spanCount(1);
                            selectionCreator.thumbnailScale(0.85f);
                            selectionCreator.theme(R.style.Matisse_Blue);
                            selectionCreator.imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine());
                            // Request code 160 is the one onActivityResult matches to start
                            // cropping.
                            selectionCreator.forResult(160);
                        } else {
                            String permission = "在设置-应用-Nimbus-权限中开启相册和储存权限，以正常选择、剪裁头像，发送图片等功能。";
                            PermissionDeniedDialog.show(RegisterProfileActivity.this, permission);
                        }
                    }
                });
    }

    private void navigateToMain(Integer integer) {
        if (0 == integer) {
            MainActivity.start(this, true);
        }
    }

    private void showGenderMenu(View v) {
        hideInput(nicknameInput);
        PopupMenu popupMenu = new PopupMenu(this, v);
        @SuppressLint("RestrictedApi") MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.menu_gender, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> {
            // The irreversible-gender notice appears on every selection, even when the same gender
            // is picked again.
            showGenderFixedDialog();
            genderView.setTextColor(getResources().getColor(R.color.textColorPrimary));
            switch (item.getItemId()) {
                case R.id.menu_item_female:
                    genderView.setText("女");
                    // Female is stored as 1 and male as 0; these are the only values validateInput
                    // accepts.
                    profile.setGender(1);
                    break;

                case R.id.menu_item_male:
                    genderView.setText("男");
                    profile.setGender(0);
                    break;

                default:
                    break;
            }
            return false;
        });
        popupMenu.show();
    }

    private void showGenderFixedDialog() {
        HyperDialogSingle dialogSingle = new HyperDialogSingle(this, HyperDialogSingle.TEXT_ALIGN_TYPE_CENTER, "注册成功后，性别不可再修改", "确定");
        dialogSingle.setClickListener(dialogSingle::dismiss);
        dialogSingle.show();
    }

    private void showDatePicker() {
        DatePickerDialogFragment datePickerDialogFragment = new DatePickerDialogFragment();
        datePickerDialogFragment.setOnDateChooseListener(new DatePickerDialogFragment.OnDateChooseListener() {
            @Override
            public void onDateChoose(int year, int monthOfYear, int dayOfMonth) {
                // Parts are joined without zero padding, so a pick of 2000, 3, 5 is stored as
                // "2000-3-5".
                birthdayView.setText(year + "年" + monthOfYear + "月" + dayOfMonth + "日");
                birthdayView.setTextColor(getResources().getColor(R.color.textColorPrimary));
                profile.setBirthday(year + "-" + monthOfYear + "-" + dayOfMonth);
            }
        });
        datePickerDialogFragment.show(getFragmentManager(), "DatePickerDialogFragment");
    }


    private boolean validateInput() {

        hideInput(nicknameInput);
        // The nickname is copied untrimmed, so text made only of spaces passes the emptiness check
        // below.
        profile.setNickname(nicknameInput.getText().toString());
        // Checks run in the order avatar, nickname, gender, birthday. The first one that fails
        // shows its toast and returns false.
        if (null == profile.getProfolio() || "".equals(profile.getProfolio())) {
            Toast.makeText(RegisterProfileActivity.this, "请选择您的头像!", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (null == profile.getNickname() || "".equals(profile.getNickname())) {
            Toast.makeText(RegisterProfileActivity.this, "请填写您的昵称!", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Only 0 and 1, the values the gender menu writes, count as a chosen gender.
        if (profile.getGender() != 0 && 1 != profile.getGender()) {
            Toast.makeText(RegisterProfileActivity.this, "请选择您的性别!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (null == profile.getBirthday() || "".equals(profile.getBirthday())) {
            Toast.makeText(RegisterProfileActivity.this, "请填写您的生日!", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void submitProfile() {
        viewModel.registerAccount(userToken, profile);
    }

    private void handleRegisterCode(Integer code) {

        // 0 is posted after a successful registration. 14 is posted when the failure message is
        // the one for code 14 (sensitive words), and it asks for a new avatar or nickname.
        if (code == 0) {
            //友盟统计
            MobclickAgent.onEvent(this, "Register_Succeed");
        } else if (code == 14) {
            // Confirming only dismisses the dialog and leaves the form as it is, so the avatar or
            // nickname can be changed and submitted again.
            HyperDialogSingle dialogSingle = new HyperDialogSingle(this, HyperDialogSingle.TEXT_ALIGN_TYPE_CENTER, "根据国家相关法律和政策，请更换您的头像或昵称！", "确定");

            dialogSingle.setClickListener(new HyperDialogSingle.ClickListenerInterface() {
                @Override
                public void onConfirmClicked() {
                    dialogSingle.dismiss();
                }

            });
            dialogSingle.show();
        }
    }
}
