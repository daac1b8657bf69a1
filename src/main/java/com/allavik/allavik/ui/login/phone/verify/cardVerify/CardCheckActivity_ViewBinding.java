/*
 * Connects CardCheckActivity's fields and click handling to the views of a root view, and undoes
 * that in unbind. The constructor looks up each required view by id and assigns it to the
 * activity's field; the three clickable views also get a debouncing listener that forwards to
 * onViewClicked and are kept in their own fields so unbind can remove those listeners. unbind
 * clears every field it set and can run only once.
 */
package com.allavik.allavik.ui.login.phone.verify.cardVerify;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allavik.allavik.R;
import com.allavik.allavik.ui.BaseActivity_ViewBinding;
import com.allavik.allavik.widget.HyperEditText;

public class CardCheckActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CardCheckActivity target;

  private View viewNext;

  private View viewPicRight;

  private View viewPicRightShow;

  @UiThread
  public CardCheckActivity_ViewBinding(final CardCheckActivity target, View source) {
    super(target, source);

    this.target = target;

    View view2;
    // findRequiredViewAsType throws when the id is missing or the view has another type, using the
    // quoted description in the message.
    target.mEtCcSchoolName = Utils.findRequiredViewAsType(source, R.id.et_cc_school_name, "field \'mEtCcSchoolName\'", HyperEditText.class);
    view2 = Utils.findRequiredView(source, R.id.bt_card_check_next, "field \'mBtCardCheckNext\' and method \'onViewClicked\'");
    target.mBtCardCheckNext = Utils.castView(view2, R.id.bt_card_check_next, "field \'mBtCardCheckNext\'", Button.class);
    viewNext = view2;
    // The debouncing listener filters rapid repeat clicks before forwarding to onViewClicked, so a
    // quick double tap on Next does not submit twice.
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view2 = Utils.findRequiredView(source, R.id.ll_card_check_pic_right, "field \'mLlCardCheckPicRight\' and method \'onViewClicked\'");
    target.mLlCardCheckPicRight = Utils.castView(view2, R.id.ll_card_check_pic_right, "field \'mLlCardCheckPicRight\'", LinearLayout.class);
    viewPicRight = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvCardCheckRight = Utils.findRequiredViewAsType(source, R.id.iv_card_check_right, "field \'mIvCardCheckRight\'", ImageView.class);
    view2 = Utils.findRequiredView(source, R.id.fl_card_check_pic_right_show, "field \'mFlCardCheckPicRightShow\' and method \'onViewClicked\'");
    target.mFlCardCheckPicRightShow = Utils.castView(view2, R.id.fl_card_check_pic_right_show, "field \'mFlCardCheckPicRightShow\'", FrameLayout.class);
    viewPicRightShow = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CardCheckActivity target = this.target;
    // A null target means unbind already ran; a second call fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtCcSchoolName = null;
    target.mBtCardCheckNext = null;
    target.mLlCardCheckPicRight = null;
    target.mIvCardCheckRight = null;
    target.mFlCardCheckPicRightShow = null;

    // Removing the listeners drops the views' references to the activity through the anonymous
    // listeners.
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewPicRight.setOnClickListener(null);
    viewPicRight = null;
    viewPicRightShow.setOnClickListener(null);
    viewPicRightShow = null;

    super.unbind();
  }
}
