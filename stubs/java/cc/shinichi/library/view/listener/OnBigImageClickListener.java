/* Stand-in for BigImageViewPager's OnBigImageClickListener (cc.shinichi.library): called with the tapped image
 * view and its index in the viewer. */
package cc.shinichi.library.view.listener;

import android.view.View;

public interface OnBigImageClickListener {
    void onClick(View view, int position);
}
