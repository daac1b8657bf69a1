/*
 * Inflates the nickname layout in onCreate and then looks up its nickname field. setContentView
 * must run before bindViews, or findViewById would find nothing.
 */
package com.allavik.allavik.ui.login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.allavik.allavik.R;
import com.allavik.allavik.widget.HyperEditText;

public class NicknameModifyActivity extends AppCompatActivity {

    private void bindViews() {
        HyperEditText nicknameEditText = findViewById(R.id.et_nickname);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname_modify);
        bindViews();
    }
}
