/*
 * Generated ButterKnife binding for the text-only moment row holder. ButterKnife.bind in the
 * holder's constructor finds this class by the holder's class name plus _ViewBinding. The
 * constructor then looks up each view by id inside the inflated row and stores it in the holder's
 * field. A required lookup fails with an exception naming the field when the layout lacks that id.
 * unbind later sets every one of those fields back to null.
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

public class PersonalMomentAdapter$MomentContentViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; it is null once unbind has run, and that null marks the binding as
   * cleared.
   */
  private PersonalMomentAdapter.MomentContentViewHolder target;

  @UiThread
  public PersonalMomentAdapter$MomentContentViewHolder_ViewBinding(
      PersonalMomentAdapter.MomentContentViewHolder target, View source) {
    this.target = target;

    target.mTvPmciYear = Utils.findRequiredViewAsType(source, R.id.tv_pmci_year, "field 'mTvPmciYear'", TextView.class);
    // The divider is kept as a plain View, so it is looked up without a type check.
    target.mVPmciDivide = Utils.findRequiredView(source, R.id.v_pmci_divide, "field 'mVPmciDivide'");
    target.mTvPmciTime = Utils.findRequiredViewAsType(source, R.id.tv_pmci_time, "field 'mTvPmciTime'", TextView.class);
    target.mIvPmciLock = Utils.findRequiredViewAsType(source, R.id.iv_pmci_lock, "field 'mIvPmciLock'", ImageView.class);
    target.mEtvPmci = Utils.findRequiredViewAsType(source, R.id.etv_pmci, "field 'mEtvPmci'", ExpandTextView.class);
    target.mItemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'mItemLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalMomentAdapter.MomentContentViewHolder target = this.target;
    // A second unbind call finds the target already nulled and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPmciYear = null;
    target.mVPmciDivide = null;
    target.mTvPmciTime = null;
    target.mIvPmciLock = null;
    target.mEtvPmci = null;
    target.mItemLayout = null;
  }
}
