/*
 * Lets the user choose how to prove student status once the SMS code is accepted, through the card
 * screen or the email screen. initData reads token, phone and type from the intent, and either
 * choice passes all three unchanged to the next screen.
 */
package com.allavik.allavik.ui.login.phone.verify;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.allavik.allavik.R;
import com.allavik.allavik.ui.BaseActivity;
import com.allavik.allavik.ui.login.phone.verify.cardVerify.CardCheckActivity;
import com.allavik.allavik.ui.login.phone.verify.emailVerify.EmailVerifyActivity;

public class StudentVerifyActivity extends BaseActivity {


    /**
     * Phone token handed over by the SMS screen and passed on as received.
     */
    private String token;
    private int type;
    private String phone;

    /**
     * Started once the SMS code is accepted, with the phone token; type 20 is re-verification.
     */
    public static void start(Context context, String token, String phone, int type) {
        Intent intent = new Intent(context, StudentVerifyActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("phone", phone);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.student_verify_activity;
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        token = intent.getStringExtra("token");
        phone = intent.getStringExtra("phone");
        // When the SMS screen starts this screen, it always passes its own type, which is never 10
        // here because 10 goes to password reset. The default 20 applies only when the extra is
        // absent.
        type = intent.getIntExtra("type", 20);
    }

    @OnClick({R.id.rl_student_verify_type_one, R.id.rl_student_verify_type_email})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Any other id falls through the switch and does nothing.
            case R.id.rl_student_verify_type_one:
                CardCheckActivity.start(this, token, phone, type);
                break;
            case R.id.rl_student_verify_type_email:
                EmailVerifyActivity.start(this, token, phone, type);
                break;
        }
    }

    @Override
    protected void setupView() {
        super.setupView();
        setTitle("学生认证");
    }
}
