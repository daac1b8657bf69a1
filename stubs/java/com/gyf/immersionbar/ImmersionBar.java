/* Stand-in for ImmersionBar (com.gyf.immersionbar, on the support library): immersive status bar set-up for
 * an Activity, or a support Fragment's Activity. The settings collected by the builder methods are applied
 * by init() to the window: content is laid out behind a status bar of the chosen colour (transparent by
 * default); statusBarDarkFont switches to dark status bar icons (API 23 and up);
 * fitsSystemWindows pads the content below the status bar (on the given background colour); titleBar /
 * setTitleBar grow a title bar by the status bar's height (once per view) so its content stays below it;
 * fullScreen also lays content behind the navigation bar; keyboardEnable keeps the focused input above the
 * soft keyboard by padding the content's bottom. */
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {

    /** Title bars already grown by the status bar height, so repeated calls do not grow them again. */
    private static final Map<View, Boolean> grownTitleBars = new WeakHashMap<>();
    /** Activities whose content already follows the soft keyboard. */
    private static final Map<Activity, Boolean> keyboardFollowers = new WeakHashMap<>();

    private final Activity activity;
    private int statusBarColor = Color.TRANSPARENT;
    private boolean darkFont;
    private boolean fits;
    private Integer contentColor;
    private boolean fullScreen;
    private boolean keyboardEnable;
    private View titleBar;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    public static void setTitleBar(Activity activity, View... views) {
        int height = getStatusBarHeight(activity);
        for (View view : views) {
            if (view == null || grownTitleBars.containsKey(view)) {
                continue;
            }
            grownTitleBars.put(view, Boolean.TRUE);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null && params.height > 0) {
                params.height += height;
                view.setLayoutParams(params);
            }
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(),
                    view.getPaddingBottom());
        }
    }

    public static void setTitleBar(Fragment fragment, View... views) {
        if (fragment.getActivity() != null) {
            setTitleBar(fragment.getActivity(), views);
        }
    }

    public ImmersionBar statusBarColor(@ColorRes int colorRes) {
        statusBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        statusBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.fits = fits;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits, @ColorRes int contentColorRes) {
        this.fits = fits;
        this.contentColor = ContextCompat.getColor(activity, contentColorRes);
        return this;
    }

    public ImmersionBar fullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        this.keyboardEnable = enable;
        return this;
    }

    public ImmersionBar titleBar(@IdRes int viewId) {
        return titleBar(activity.findViewById(viewId));
    }

    public ImmersionBar titleBar(View view) {
        this.titleBar = view;
        return this;
    }

    public void init() {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            flags = darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
            if (fullScreen) {
                window.setNavigationBarColor(Color.TRANSPARENT);
            }
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        decor.setSystemUiVisibility(flags);

        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null) {
            content.setPadding(content.getPaddingLeft(), fits ? getStatusBarHeight(activity) : 0,
                    content.getPaddingRight(), content.getPaddingBottom());
            if (fits && contentColor != null) {
                content.setBackgroundColor(contentColor);
            }
        }
        if (titleBar != null) {
            setTitleBar(activity, titleBar);
        }
        if (keyboardEnable && content != null && !keyboardFollowers.containsKey(activity)) {
            keyboardFollowers.put(activity, Boolean.TRUE);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | (window.getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE));
            followKeyboard(decor, content);
        }
    }

    /** With the content laid out full screen, adjustResize no longer shrinks it: pad its bottom instead. */
    private static void followKeyboard(final View decor, final ViewGroup content) {
        decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decor.getWindowVisibleDisplayFrame(visible);
                int covered = decor.getHeight() - visible.bottom;
                // Less than a fifth of the window is a navigation bar, not a keyboard.
                int bottom = covered > decor.getHeight() / 5 ? covered : 0;
                if (content.getPaddingBottom() != bottom) {
                    content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(),
                            bottom);
                }
            }
        });
    }

    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
