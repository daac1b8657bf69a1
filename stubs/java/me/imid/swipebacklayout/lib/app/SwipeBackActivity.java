/* Stand-in for SwipeBackLayout's SwipeBackActivity: the AppCompatActivity base of swipe-to-close screens.
 * The app only extends it (no member is called), so the stand-in is a plain AppCompatActivity; the swipe
 * gesture itself is not provided. */
package me.imid.swipebacklayout.lib.app;

import android.support.v7.app.AppCompatActivity;

/**
 * Unlike the library's class, this one has no getSwipeBackLayout, setSwipeBackEnable or
 * scrollToFinishActivity.
 */
public class SwipeBackActivity extends AppCompatActivity {
}
