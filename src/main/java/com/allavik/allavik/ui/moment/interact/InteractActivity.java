/*
 * Screen that shows the interact_activity layout with a fixed title; other code opens it through
 * the static start helper, which launches it with an explicit intent.
 */
package com.allavik.allavik.ui.moment.interact;

import android.content.Context;
import android.content.Intent;

import com.allavik.allavik.R;
import com.allavik.allavik.ui.BaseActivity;

public class InteractActivity extends BaseActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, InteractActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.interact_activity;
    }


    @Override
    protected void setupView() {
        // The base class setup runs first, and the title is set after it.
        super.setupView();
        setTitle("私密互动");
    }
}
