/*
 * Generated ButterKnife binding for the single-picture moment row holder. ButterKnife.bind locates
 * this class from the holder's class name plus _ViewBinding and calls this constructor with the
 * row view. The constructor assigns each annotated field from the view with the matching id. A
 * required lookup throws with the field name when the id is absent or the view has another type.
 * unbind drops the holder reference and nulls the same fields, and it works only once.
 */
package com.allavik.allavik.ui.moment.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allavik.allavik.R;
import com.allavik.modulewidget.ColorFilterImageView;
import com.allavik.modulewidget.ExpandTextView;

public class PersonalMomentAdapter$MomentSinglePicViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; null after unbind, which is how a second unbind is detected.
   */
  private PersonalMomentAdapter.MomentSinglePicViewHolder target;

  @UiThread
  public PersonalMomentAdapter$MomentSinglePicViewHolder_ViewBinding(
      PersonalMomentAdapter.MomentSinglePicViewHolder target, View source) {
    this.target = target;

    target.mTvPmspiYear = Utils.findRequiredViewAsType(source, R.id.tv_pmspi_year, "field 'mTvPmspiYear'", TextView.class);
    target.mVPmspiDivide = Utils.findRequiredView(source, R.id.v_pmspi_divide, "field 'mVPmspiDivide'");
    target.mTvPmspiTime = Utils.findRequiredViewAsType(source, R.id.tv_pmspi_time, "field 'mTvPmspiTime'", TextView.class);
    target.mIvPmspiLock = Utils.findRequiredViewAsType(source, R.id.iv_pmspi_lock, "field 'mIvPmspiLock'", ImageView.class);
    target.mEtvPmspi = Utils.findRequiredViewAsType(source, R.id.etv_pmspi, "field 'mEtvPmspi'", ExpandTextView.class);
    // The picture must be a ColorFilterImageView in the layout, or the typed lookup throws.
    target.mCfivPmsp = Utils.findRequiredViewAsType(source, R.id.cfiv_pmsp, "field 'mCfivPmsp'", ColorFilterImageView.class);
    target.mItemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'mItemLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalMomentAdapter.MomentSinglePicViewHolder target = this.target;
    // A repeated unbind finds no target and throws an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPmspiYear = null;
    target.mVPmspiDivide = null;
    target.mTvPmspiTime = null;
    target.mIvPmspiLock = null;
    target.mEtvPmspi = null;
    target.mCfivPmsp = null;
    target.mItemLayout = null;
  }
}
