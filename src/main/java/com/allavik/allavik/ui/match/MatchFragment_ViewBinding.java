/*
 * Connects MatchFragment's annotated fields to views in the inflated layout and routes four
 * clickable views to its onViewClicked handler. The constructor looks up each required view by id
 * and casts it to the field's type, failing with the given description if a view is missing or of
 * the wrong type. Each clickable view is also kept in a field of its own so unbind can detach its
 * listener later. unbind nulls every field and listener once and refuses a second call.
 */
package com.allavik.allavik.ui.match;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allavik.allavik.R;

/**
 * Holds the fragment only between construction and unbind; a null target marks the bindings as
 * cleared.
 */
public class MatchFragment_ViewBinding implements Unbinder {
  private MatchFragment target;

  /**
   * These four references outlive the fragment's own fields, which unbind nulls before the
   * listeners are removed.
   */
  private View ivMBackView;

  private View tvMMatchView;

  private View ivMSettingView;

  private View cardToInputView;

  /**
   * Must run on the UI thread; each clickable view gets a DebouncingOnClickListener, which ignores
   * a click that follows another too quickly, before forwarding to onViewClicked.
   */
  @UiThread
  public MatchFragment_ViewBinding(final MatchFragment target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so a missing-view error tells which
    // binding failed.
    view = Utils.findRequiredView(source, R.id.iv_m_back, "field 'mIvMBack' and method 'onViewClicked'");
    // The same view is then cast to the field's type, so one lookup serves both the field and the
    // listener.
    target.mIvMBack = Utils.castView(view, R.id.iv_m_back, "field 'mIvMBack'", ImageView.class);
    ivMBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handling are found and cast in one step.
    target.mTvMTitle = Utils.findRequiredViewAsType(source, R.id.tv_m_title, "field 'mTvMTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_m_match, "field 'mTvMMatch' and method 'onViewClicked'");
    target.mTvMMatch = Utils.castView(view, R.id.tv_m_match, "field 'mTvMMatch'", TextView.class);
    tvMMatchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_m_setting, "field 'mIvMSetting' and method 'onViewClicked'");
    target.mIvMSetting = Utils.castView(view, R.id.iv_m_setting, "field 'mIvMSetting'", ImageView.class);
    ivMSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRlMatch = Utils.findRequiredViewAsType(source, R.id.rl_match, "field 'mRlMatch'", RelativeLayout.class);
    target.mEtM = Utils.findRequiredViewAsType(source, R.id.et_m, "field 'mEtM'", EditText.class);
    target.mIvMLogo = Utils.findRequiredViewAsType(source, R.id.iv_m_logo, "field 'mIvMLogo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.card_to_input, "field 'mCardToInput' and method 'onViewClicked'");
    target.mCardToInput = Utils.castView(view, R.id.card_to_input, "field 'mCardToInput'", CardView.class);
    cardToInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRlMLogoAndInput = Utils.findRequiredViewAsType(source, R.id.rl_m_logo_and_input, "field 'mRlMLogoAndInput'", RelativeLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mVp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mVp'", ViewPager.class);
    target.mIvEarth = Utils.findRequiredViewAsType(source, R.id.iv_match_earth, "field 'mIvEarth'", ImageView.class);
    target.mIvHomeBg = Utils.findRequiredViewAsType(source, R.id.iv_home_bg, "field 'mIvHomeBg'", ImageView.class);
    target.mLLMatchSaid = Utils.findRequiredViewAsType(source, R.id.ll_match_said, "field 'mLLMatchSaid'", LinearLayout.class);
    target.mLLMatchTopic = Utils.findRequiredViewAsType(source, R.id.ll_match_topic, "field 'mLLMatchTopic'", LinearLayout.class);
    target.mRVMatchSaid = Utils.findRequiredViewAsType(source, R.id.rv_match_said, "field 'mRVMatchSaid'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MatchFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of writing to fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvMBack = null;
    target.mTvMTitle = null;
    target.mTvMMatch = null;
    target.mIvMSetting = null;
    target.mRlMatch = null;
    target.mEtM = null;
    target.mIvMLogo = null;
    target.mCardToInput = null;
    target.mRlMLogoAndInput = null;
    target.mTabLayout = null;
    target.mVp = null;
    target.mIvEarth = null;
    target.mIvHomeBg = null;
    target.mLLMatchSaid = null;
    target.mLLMatchTopic = null;
    target.mRVMatchSaid = null;

    // Listeners are removed through the saved references, since the fragment's fields were nulled
    // above.
    ivMBackView.setOnClickListener(null);
    ivMBackView = null;
    tvMMatchView.setOnClickListener(null);
    tvMMatchView = null;
    ivMSettingView.setOnClickListener(null);
    ivMSettingView = null;
    cardToInputView.setOnClickListener(null);
    cardToInputView = null;
  }
}
