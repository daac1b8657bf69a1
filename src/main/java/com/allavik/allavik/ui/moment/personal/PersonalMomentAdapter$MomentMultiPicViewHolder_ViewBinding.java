/*
 * Generated ButterKnife binding for the several-pictures moment row holder. ButterKnife.bind finds
 * this class by the holder's class name plus _ViewBinding. Its constructor fills each holder field
 * with the view of the matching id, including the nine-grid picture view. A missing id or a view
 * of the wrong type makes the lookup throw with the field name in the message. unbind clears the
 * holder reference first and then nulls each field. It can run only once per binding.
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
import com.allavik.modulewidget.ExpandTextView;
import com.allavik.modulewidget.NineGridView.NineGridImageView;

public class PersonalMomentAdapter$MomentMultiPicViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; it is set to null on unbind so a repeated call can be
   * detected.
   */
  private PersonalMomentAdapter.MomentMultiPicViewHolder target;

  @UiThread
  public PersonalMomentAdapter$MomentMultiPicViewHolder_ViewBinding(
      PersonalMomentAdapter.MomentMultiPicViewHolder target, View source) {
    this.target = target;

    target.mTvPmmpYear = Utils.findRequiredViewAsType(source, R.id.tv_pmmp_year, "field 'mTvPmmpYear'", TextView.class);
    target.mVPmmpDivide = Utils.findRequiredView(source, R.id.v_pmmp_divide, "field 'mVPmmpDivide'");
    target.mTvPmmpTime = Utils.findRequiredViewAsType(source, R.id.tv_pmmp_time, "field 'mTvPmmpTime'", TextView.class);
    target.mIvPmmpLock = Utils.findRequiredViewAsType(source, R.id.iv_pmmp_lock, "field 'mIvPmmpLock'", ImageView.class);
    target.mEtvPmmp = Utils.findRequiredViewAsType(source, R.id.etv_pmmp, "field 'mEtvPmmp'", ExpandTextView.class);
    // The nine-grid view is cast to NineGridImageView, so the layout must use that widget under
    // this id.
    target.mNgivMpi = Utils.findRequiredViewAsType(source, R.id.ngiv_mpi, "field 'mNgivMpi'", NineGridImageView.class);
    target.mItemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'mItemLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalMomentAdapter.MomentMultiPicViewHolder target = this.target;
    // Calling unbind again after the fields were cleared throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPmmpYear = null;
    target.mVPmmpDivide = null;
    target.mTvPmmpTime = null;
    target.mIvPmmpLock = null;
    target.mEtvPmmp = null;
    target.mNgivMpi = null;
    target.mItemLayout = null;
  }
}
