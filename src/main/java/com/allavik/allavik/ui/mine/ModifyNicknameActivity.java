/*
 * Edits the current user's nickname. setupView stores the starting nickname, puts it in the field
 * and only then attaches this activity as TextWatcher, so filling the field does not run the
 * watcher. The watcher inserts a space after a typed emoji, recomputes a length limit from the
 * character mix and enables the title bar's next button only while the text differs from the
 * start. Next calls submitNickname, which sends the name and on success writes it into the shared
 * profile and syncs it.
 */
package com.allavik.allavik.ui.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.allavik.allavik.R;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.helper.CharUtils;
import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.net.error.ProgressObserver;
import com.allavik.allavik.network.ApiClient;
import com.allavik.allavik.ui.SwipeBackActivity;
import com.allavik.allavik.widget.HyperEditText;
import com.allavik.allavik.widget.hypertitlebar.HyperTitleBar;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ModifyNicknameActivity extends SwipeBackActivity implements View.OnClickListener, TextWatcher{

    private HyperTitleBar titleBar;
    private HyperEditText nicknameEdit;

    private String originalNickname;

    public ModifyNicknameActivity() {
        new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int i2, int i3) {
                return null;
            }
        };
    }

    /**
     * The early return repeats the disabled next button's rule, so an unchanged name never reaches
     * the server.
     */
    private void submitNickname() {
        final String nickname = nicknameEdit.getText().toString();
        if (originalNickname.equals(nickname)) {
            return;
        }
        hideInput(nicknameEdit);
        ApiClient.getInstance().updateNickname(
                AllavikDomain.Companion.getInstance().getCurrentAuthentication(), nickname)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver<Boolean>(this, true) {

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // An answer of false is the server refusing the name.
                        if (Boolean.FALSE.equals(aBoolean)) {
                            // A refusal reuses the failure path, showing the same toast as a
                            // network error; the null message is not read.
                            onFailure(null);
                            return;
                        }
                        // The shared profile is only updated after the server accepts, so the
                        // original stays in place on failure.
                        AllavikDomain.Companion.getInstance().getCurrentUserProfile().setNickname(nickname);
                        AllavikDomain.Companion.getInstance().syncUserProfile();
                        Toast.makeText(ModifyNicknameActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onFailure(String error) {
                        Toast.makeText(ModifyNicknameActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_nickname;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initListeners() {
        titleBar = findViewById(R.id.hyper_title_bar);
        nicknameEdit = findViewById(R.id.edit_nickname);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_iv_back:
                finish();
                break;
            case R.id.title_bar_tv_right_next:
                submitNickname();
                break;
            default:
                break;
        }
    }

    /**
     * before == 0 means text was only inserted. If the last inserted character counts as an emoji,
     * a space is inserted at the cursor. The insert triggers these watcher callbacks again, and
     * the space ends the chain.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LogUtils.logMessage("onTextChangedCharSequence : " + s + "start : " + start + "before : " + before + "count : " + count);
        if(before == 0 && count > 0){
                    String changeChar = s.toString();
                    // The last inserted character sits at start + count - 1; typing one char at
                    // position 3 gives start 3, count 1, index 3.
                    char change =changeChar.charAt(start + count - 1);
                    if(CharUtils.isEmoji(change)){
                        int cursor = nicknameEdit.getSelectionStart();
                        nicknameEdit.getText().insert(cursor, " ");
                    }
                }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        LogUtils.logMessage("nickname length " + text.length());
        // Starts from a budget of 32: each Chinese character takes off 1 and each emoji takes off
        // 3 and advances two chars. For "ab" plus one Chinese character the budget ends at 31, so
        // LengthFilter(31) applies. The filter is reset on every pass and the last one stays;
        // empty text runs no pass and leaves the filters unchanged.
        int length = 32;
        for (int i = 0; i < text.length(); ) {
            char currentChar = text.charAt(i);
            int step = 1;
            if (CharUtils.isChinese(currentChar)) {
                LogUtils.logMessage("isChinese");
                length -= 1;
            } else if (CharUtils.isEmoji(currentChar)) {
                LogUtils.logMessage("isEmoji");
                length -= 3;
                step = 2;
            }
            i += step;
            LogUtils.logMessage("Length : " + length);
            nicknameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
            LogUtils.logMessage("range : " + i);
        }
        // Comparing with the text loaded in setupView means typing back the original name disables
        // next again.
        if (text.equals(originalNickname)) {
            titleBar.setNextTvTextColor("#AFD4FF");
            titleBar.nextTV.setClickable(false);
        } else {
            titleBar.setNextTvTextColor("#4C9FFF");
            titleBar.nextTV.setClickable(true);

        }
    }

    @Override
    protected void setupView() {
        super.setupView();
        // originalNickname has to be set before the listener is added, because afterTextChanged
        // and submitNickname compare against it.
        originalNickname = AllavikDomain.Companion.getInstance().getCurrentUserProfile().getNickname();
        nicknameEdit.setText(originalNickname);
        titleBar.backIV.setOnClickListener(this);
        titleBar.nextTV.setOnClickListener(this);
        titleBar.setNextTvTextColor("#AFD4FF");
        titleBar.nextTV.setClickable(false);
        nicknameEdit.addTextChangedListener(this);
    }
}
