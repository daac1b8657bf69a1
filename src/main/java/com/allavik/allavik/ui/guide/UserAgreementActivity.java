/*
 * Shows the bundled user terms page in a WebView under a title bar whose back action closes the
 * screen.
 */
package com.allavik.allavik.ui.guide;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.allavik.allavik.R;
import com.allavik.allavik.ui.BaseActivity;
import com.allavik.allavik.widget.hypertitlebar.HyperTitleBar;
import com.allavik.allavik.widget.hypertitlebar.impl.OnBackPressedListener;

public class UserAgreementActivity extends BaseActivity {

    private HyperTitleBar titleBar;
    private WebView webView;

    public static void start(Context context) {
        Intent intent = new Intent(context, UserAgreementActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean useImmersion() {
        return false;
    }

    @Override
    protected void initToolbar() {
        titleBar = findViewById(R.id.title_bar);
        webView = findViewById(R.id.web_view);

        // The title bar's back action finishes this activity rather than leaving it to the system
        // back handling.
        titleBar.setOnBackPressedListener(new OnBackPressedListener() {
            @Override
            public void onBackPressed() {
                UserAgreementActivity.this.finish();
            }
        });

        webView.loadUrl("file:///android_asset/user_terms.html");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_agreement;
    }
}
