/*
 * Hosts four tab fragments in one container and switches between them with hide and show, so each
 * keeps its state once added. initToolbar registers the tabs in parallel lists whose shared index
 * is the tab number. afterViewsReady opens tab 0 and then asks the server whether an email account
 * must bind a phone, and each click maps its view back to an index for selectTab.
 */
package com.allavik.allavik.ui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.allavik.allavik.AllavikApplication;
import com.allavik.allavik.R;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.domain.model.User;
import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.http.response.CheckEmailNeedBindResp;
import com.allavik.allavik.net.error.ApiObserver;
import com.allavik.allavik.repository.AuthRepository;
import com.allavik.allavik.ui.BackPressHelper;
import com.allavik.allavik.ui.BaseActivity;
import com.allavik.allavik.ui.chat.ConversationsFragment;
import com.allavik.allavik.ui.match.MatchFragment;
import com.allavik.allavik.ui.mine.MineFragment;
import com.allavik.allavik.ui.moment.MomentFragment;
import com.allavik.allavik.widget.dialog.BindPhoneDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录后的主页: 匹配, 动态, 消息, 我的 四个标签页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 最近一次按下的屏幕坐标, 供弹出菜单定位
     */
    public Point lastTouchPoint = new Point();

    /**
     * Parallel to tabs: entry i is the label that selects fragment i, so the order of the addTab
     * calls fixes each tab's index.
     */
    private final List<TextView> tabViews = new ArrayList<>();
    private final List<Fragment> tabs = new ArrayList<>();
    /**
     * -1 means nothing is shown yet, which lets the first selectTab skip hiding a previous
     * fragment.
     */
    private int currentTab = -1;

    /**
     * @param checkVerify 新登录或注册后为true, 此后的操作先检查学生认证; 重新认证后为false
     */
    public static void start(Context context, boolean checkVerify) {
        // Stored on the application object before the activity starts, so it is already set when
        // the new instance is created.
        AllavikApplication.getInstance().checkVerify = checkVerify;
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK allows a non-Activity context to start it, and CLEAR_TASK removes every
        // activity already in the task, so Back cannot return to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initToolbar() {
        addTab(R.id.tv_tab_match, MatchFragment.newInstance());
        addTab(R.id.tv_tab_moment, MomentFragment.newInstance());
        addTab(R.id.tv_tab_conversation, new ConversationsFragment());
        addTab(R.id.tv_tab_mine, new MineFragment());
    }

    private void addTab(int tabViewId, Fragment fragment) {
        TextView tabView = findViewById(tabViewId);
        tabView.setOnClickListener(this);
        tabViews.add(tabView);
        tabs.add(fragment);
    }

    @Override
    protected void afterViewsReady() {
        selectTab(0);
        checkPhoneBound();
    }

    /**
     * 邮箱登录的账号: 服务器说明尚未绑定手机号时, 弹出绑定手机号对话框
     */
    private void checkPhoneBound() {
        User user = AllavikDomain.Companion.getInstance().getCurrentUser();
        if (user.isPhoneUser()) {
            return;
        }
        new AuthRepository().checkEmailNeedBind(user.getAccount(), new ApiObserver<CheckEmailNeedBindResp>() {
            @Override
            protected void onSuccess(CheckEmailNeedBindResp resp) {
                // The reply can arrive after the activity has begun finishing, and no dialog is
                // shown then. The reply's fields are not read: reaching onSuccess is what triggers
                // the dialog.
                if (!isFinishing()) {
                    BindPhoneDialogFragment.newInstance().show(getSupportFragmentManager(), BindPhoneDialogFragment.class.getSimpleName());
                }
            }

            @Override
            protected void onFailure(String msg) {
                // A failed check is only logged; the user sees neither a dialog nor an error.
                LogUtils.logWithTag("login", "checkEmailNeedBind " + msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the tab labels have this activity as their click listener, so indexOf finds the
        // position registered in addTab.
        selectTab(tabViews.indexOf(v));
    }

    private void selectTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(tabs.get(currentTab));
        }
        Fragment fragment = tabs.get(index);
        // Fragments are added on their first selection and afterwards only shown or hidden, never
        // replaced, so a tab's views and data survive switching.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_main_container, fragment);
        }
        transaction.commit();
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(i == index);
        }
        currentTab = index;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw coordinates are relative to the screen, not the window, and they are taken on
            // ACTION_DOWN before children see the event, so a click handler already reads this
            // press.
            lastTouchPoint.x = (int) ev.getRawX();
            lastTouchPoint.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // The helper gets the first chance to consume Back; the default behaviour runs only when
        // it returns false.
        if (!BackPressHelper.Companion.handleActivityBack(this)) {
            super.onBackPressed();
        }
    }
}
