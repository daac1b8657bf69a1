/*
 * Shows a swipeable carousel of four full-screen guide images with a dot indicator, and routes
 * taps to email login, phone login or the user agreement screen. setupView attaches the click
 * listeners and builds the pages using the views that initToolbar looks up, so initToolbar must
 * already have run when setupView is called. Each page view is built once in initPages and handed
 * to the adapter, which adds and removes those same instances as the user swipes.
 */
package com.allavik.allavik.ui.guide;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.allavik.allavik.R;
import com.allavik.allavik.ui.BaseActivity;
import com.allavik.allavik.ui.login.email.EmailInputActivity;
import com.allavik.allavik.ui.login.phone.login.LoginOfPhoneActivity;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private CircleIndicator indicator;
    private Button loginButton;
    private TextView agreementText;

    public static void start(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }

    public static void startClearTask(Context context) {
        final Intent intent = new Intent(context, GuideActivity.class);
        // NEW_TASK together with CLEAR_TASK makes this screen the root of a fresh task and
        // finishes the activities already in that task, so pressing back cannot return to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds one ImageView per drawable, in array order, so page 0 is bg_guide_1. The adapter is
     * attached before the indicator is bound to the pager, so the indicator can read the page
     * count.
     */
    private void initPages() {
        int[] ids = new int[] {R.drawable.bg_guide_1, R.drawable.bg_guide_2, R.drawable.bg_guide_3, R.drawable.bg_guide_4};
        final List<View> images = new ArrayList<>(ids.length);
        for (int i = 0; i < ids.length; i++) {
            ImageView imageView = new ImageView(this);
            // FIT_XY stretches each image to fill the page without keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(ids[i]);
            images.add(imageView);
        }

        viewPager.setAdapter(new ImagePagerAdapter(images));
        indicator.setViewPager(viewPager);
    }

    @Override
    protected void initToolbar() {
        viewPager = findViewById(R.id.view_pager);
        indicator = findViewById(R.id.vp_indicator);
        loginButton = findViewById(R.id.bt_login);
        agreementText = findViewById(R.id.tv_user_agreement);
        // Hides the inherited mIvTbBack view.
        mIvTbBack.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only three view ids are handled. Any other id falls through to default and does nothing.
        switch (v.getId()) {
            case R.id.bt_login:
                Intent intent = new Intent(GuideActivity.this, EmailInputActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_user_agreement:
                UserAgreementActivity.start(this);
                break;
            case R.id.bt_login_phone:
                LoginOfPhoneActivity.start(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean shouldHandleEvents() {
        return false;
    }

    @Override
    protected void setupView() {
        super.setupView();
        loginButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        // The phone login button is not kept in a field, so it is looked up here only to attach
        // the listener.
        findViewById(R.id.bt_login_phone).setOnClickListener(this);
        initPages();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    /**
     * Serves pre-built views rather than creating them on demand. The object returned for a
     * position is the view itself, which is why isViewFromObject can compare by identity.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private List<View> pages;

        ImagePagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The view is only detached from the container and stays in the list, so
            // instantiateItem can add the same instance again when the page comes back into range.
            container.removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }
    }
}
