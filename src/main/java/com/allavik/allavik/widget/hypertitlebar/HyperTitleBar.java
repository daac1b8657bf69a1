/*
 * Builds a title bar from an inflated layout whose back, cancel, logo, title, next, more and two
 * menu views are shown, hidden or labelled by XML attributes or by public setters. Back, cancel
 * and next clicks go to listeners the host registers, and a tap on the gender menu is reported to
 * its own listener. The two text menus each open a drop-down popup of radio buttons. The left one
 * sends a match-status change to the server and puts the old choice back if the request fails. The
 * right one writes the intended gender straight into the current user's settings, and both popups
 * start from values read from those settings.
 */
package com.allavik.allavik.widget.hypertitlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import com.allavik.allavik.R;
import com.allavik.allavik.network.ApiClient;
import com.allavik.allavik.net.error.ErrorCallbackObserver;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.widget.hypertitlebar.impl.OnBackPressedListener;
import com.allavik.allavik.widget.hypertitlebar.impl.OnCancelPressedListener;
import com.allavik.allavik.widget.hypertitlebar.impl.OnNextPressedListener;

public class HyperTitleBar extends RelativeLayout {

    /**
     * Same values as View.VISIBLE, View.INVISIBLE and View.GONE, so they can go straight to
     * setVisibility and be compared with getVisibility; GONE is also the fallback when an
     * attribute's visibility can't be read.
     */
    public static final int VISIBLE = 0;

    public static final int INVISIBLE = 4;

    public static final int GONE = 8;

    private static final String TAG = "HyperTitleBar";

    private Context mContext;

    private OnBackPressedListener mOnBackPressedListener;

    private OnCancelPressedListener mOnCancelPressedListener;

    private OnNextPressedListener mOnNextPressedListener;

    /**
     * Told when the gender menu is tapped, just before its popup opens.
     */
    public interface OnGenderMenuClickListener {
        void onGenderMenuClicked();
    }

    private OnGenderMenuClickListener mGenderMenuClickListener;

    /**
     * The child views are public so hosts can reach them directly; they are set only by initView,
     * which only the attribute-taking constructors call.
     */
    public ImageView backIV;

    public TextView cancelTV;

    public TextView matchStatusMenuTV;

    public ImageView titleIV;

    public TextView titleTV;

    public TextView matchGenderMenuTV;

    public TextView nextTV;

    public ImageView moreIV;

    // popup menu
    private PopupWindow mLeftPopupWindow;

    private PopupWindow mRightPopupWindow;

    /**
     * Status picked in the left popup and sent to the server but not yet confirmed: 0 for allow, 1
     * for reject.
     */
    private int mTempMatchStatus;

    /**
     * Last status known to be stored: read from the user settings, then replaced only when a
     * change request succeeds. Every revert restores the radio check from this value.
     */
    private int mRawMatchStatus;

    /**
     * Reentry guard: while false, the match-status group listener ignores check changes, so
     * buttons checked in code to undo a choice don't send a new request.
     */
    private boolean mIsUserClick = true;

    /**
     * Calls no initView, so nothing is inflated and every view field stays null; the setters need
     * one of the other two constructors.
     */
    public HyperTitleBar(Context context) {
        super(context);
        mContext = context;
    }

    public HyperTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context, attrs);
    }

    public HyperTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context, attrs);
    }

    /**
     * Uses matchStatusMenuTV and matchGenderMenuTV, so initView calls it only after they are found
     * and their visibility is read from the attributes.
     */
    private void initPopupMenu() {
        // left menu
        View leftMenuPopupView = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_popup_menu_match_status, null, false);
        // The last argument makes the popup focusable, and outside touches are enabled, so it can
        // close without an option being picked; any such close still runs the dismiss listener
        // below.
        mLeftPopupWindow = new PopupWindow(leftMenuPopupView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        mLeftPopupWindow.setOutsideTouchable(true);
        mLeftPopupWindow.setTouchable(true);

        final RadioButton allowMatchRB = leftMenuPopupView
                .findViewById(R.id.rb_popup_menu_item_allow_match);
        final RadioButton rejectMatchRB = leftMenuPopupView
                .findViewById(R.id.rb_popup_menu_item_reject_match);

        // A tap on an option first changes the group's check, firing the group listener below, and
        // only then runs this handler that closes the popup. Tapping the option already checked
        // changes nothing and just closes it.
        allowMatchRB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLeftPopupWindow.dismiss();
            }
        });

        rejectMatchRB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLeftPopupWindow.dismiss();
            }
        });

        // Runs on every dismissal, whatever its cause, turning the menu's arrow back down.
        mLeftPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_angle_down);
                matchStatusMenuTV.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
        });

        // Flips the arrow up and opens the popup under the menu, moved 6dp left and 1dp down.
        // applyDimension turns dp into pixels and the int cast drops the fraction: at density 3
        // that gives -18 and 3 pixels, at density 1.5 it gives -9 and 1.
        matchStatusMenuTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_angle_up);
                matchStatusMenuTV.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                float marginLeftDip = -6;
                float marginLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginLeftDip,
                        mContext.getResources().getDisplayMetrics());
                float marginTopDip = 1;
                float marginTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginTopDip,
                        mContext.getResources().getDisplayMetrics());
                mLeftPopupWindow.showAsDropDown(v, (int) marginLeft, (int) marginTop);
            }
        });

        // Any value other than 0 is shown as reject below.
        mRawMatchStatus = AllavikDomain.Companion.getInstance().getCurrentUserSettings().getMatchStatus();

        // These checks happen before the group listener is attached further down, so setting the
        // first state sends no request.
        if (mRawMatchStatus == 0) {
            allowMatchRB.setChecked(true);
            matchStatusMenuTV.setText("允许被匹配");
        } else {
            rejectMatchRB.setChecked(true);
            matchStatusMenuTV.setText("拒绝被匹配");
        }

        RadioGroup matchStatusRG = leftMenuPopupView.findViewById(R.id.rg_match_status);

        matchStatusRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // skip checks set programmatically to avoid looping
                if (mIsUserClick == false) {
                    return;
                }
                // Maps the checked button to the requested status: allow gives 0, reject gives 1.
                switch (checkedId) {
                    case R.id.rb_popup_menu_item_allow_match:
                        mTempMatchStatus = 0;
                        break;
                    case R.id.rb_popup_menu_item_reject_match:
                        mTempMatchStatus = 1;
                        break;
                }
                // Sends the requested status with the current authentication; results are observed
                // on the main thread because the callbacks change views and show a Toast.
                ApiClient.getInstance().changeAllowMatchStatus(AllavikDomain.Companion
                        .getInstance().getCurrentAuthentication(), mTempMatchStatus)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnDispose(new Action() {
                            @Override
                            public void run() throws Exception {
                                // Runs if the subscription is disposed before it ends. The check
                                // goes back to the last stored status, with the guard lowered so
                                // the reset isn't sent as a new request.
                                mIsUserClick = false;
                                if (mRawMatchStatus == 0) {
                                    allowMatchRB.setChecked(true);
                                } else {
                                    rejectMatchRB.setChecked(true);
                                }
                                mIsUserClick = true;
                            }
                        })
                        .subscribe(new ErrorCallbackObserver<Boolean>() {
                            @Override
                            public void onComplete() {
                                super.onComplete();
                                // Leaves the guard raised once the request finishes, ready for the
                                // next user choice.
                                mIsUserClick = true;
                            }

                            @Override
                            protected void onSuccess(Boolean aBoolean) {
                                // Only a confirmed change updates the stored status, the user
                                // settings and the menu label; switching from allow to reject, for
                                // example, sets both to 1 and the label to the reject text.
                                mRawMatchStatus = mTempMatchStatus;
                                AllavikDomain.Companion.getInstance().getCurrentUserSettings()
                                        .setMatchStatus(mTempMatchStatus);
                                String tips = mRawMatchStatus == 0 ? "允许被匹配" : "拒绝被匹配";
                                matchStatusMenuTV.setText(tips);
                            }

                            @Override
                            protected void onFailure(String errorMsg) {
                                // Restores the check to the last stored status, e.g. back to allow
                                // when the stored value is 0 and the user picked reject. The label
                                // was never changed, so it needs no reset.
                                mIsUserClick = false;
                                if (mRawMatchStatus == 0) {
                                    allowMatchRB.setChecked(true);
                                } else {
                                    rejectMatchRB.setChecked(true);
                                }
                                mIsUserClick = true;
                                Toast.makeText(mContext, "修改失败!", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        // right menu
        View rightMenuPopupView = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_popup_menu_intent_gender, null, false);
        // Built like the left popup, but a choice here is saved locally with no server call.
        mRightPopupWindow = new PopupWindow(rightMenuPopupView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        mRightPopupWindow.setOutsideTouchable(true);
        mRightPopupWindow.setTouchable(true);

        RadioGroup genderRG = rightMenuPopupView.findViewById(R.id.rg_intent_gender);
        genderRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to a gender code (male 0, female 1, the all option or
                // any other id 2) and stores it in the user settings at once. This listener is
                // attached before the first check further down, so that check writes back the
                // value just read.
                int gender;
                switch (checkedId) {
                    case R.id.rb_popup_menu_item_intent_male:
                        gender = 0;
                        break;
                    case R.id.rb_popup_menu_item_intent_female:
                        gender = 1;
                        break;
                    case R.id.rb_popup_menu_item_intent_all:
                    default:
                        gender = 2;
                        break;
                }
                AllavikDomain.Companion.getInstance().getCurrentUserSettings().setIntentGender(gender);
            }
        });

        // As in the left popup, tapping an option changes the check first, then closes the popup.
        final RadioButton maleGenderRB = rightMenuPopupView.findViewById(R.id.rb_popup_menu_item_intent_male);
        final RadioButton femaleGenderRB = rightMenuPopupView.findViewById(R.id.rb_popup_menu_item_intent_female);
        final RadioButton allGenderRB = rightMenuPopupView.findViewById(R.id.rb_popup_menu_item_intent_all);

        maleGenderRB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mRightPopupWindow.dismiss();
            }
        });

        femaleGenderRB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mRightPopupWindow.dismiss();
            }
        });

        allGenderRB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mRightPopupWindow.dismiss();
            }
        });

        // Turns the gender menu's arrow back down on any dismissal.
        mRightPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_angle_down);
                matchGenderMenuTV.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
        });

        matchGenderMenuTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host listener is told before the popup opens.
                if (mGenderMenuClickListener != null) {
                    mGenderMenuClickListener.onGenderMenuClicked();
                }

                Drawable drawable = getResources().getDrawable(R.drawable.ic_angle_up);
                matchGenderMenuTV.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                // A far larger left shift than the left menu's: -70dp, e.g. -140 pixels at density
                // 2, moving the popup left of the menu's left edge.
                float marginLeftDip = -70;
                float marginLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginLeftDip,
                        mContext.getResources().getDisplayMetrics());
                float marginTopDip = 1;
                float marginTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginTopDip,
                        mContext.getResources().getDisplayMetrics());
                mRightPopupWindow.showAsDropDown(v, (int) marginLeft, (int) marginTop);
            }
        });

        // A code outside 0 to 2 leaves every option unchecked.
        int gender = AllavikDomain.Companion.getInstance().getCurrentUserSettings().getIntentGender();

        switch (gender) {
            case 0:
                maleGenderRB.setChecked(true);
                break;
            case 1:
                femaleGenderRB.setChecked(true);
                break;
            case 2:
                allGenderRB.setChecked(true);
                break;
        }
    }

    private void initView(Context context, AttributeSet attrs) {

        // Inflates with this bar as root, so the layout's views become its children and the
        // lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this);

        backIV = findViewById(R.id.title_bar_iv_back);
        cancelTV = findViewById(R.id.title_bar_tv_left_cancel);
        matchStatusMenuTV = findViewById(R.id.title_bar_tv_left_menu);
        titleIV = findViewById(R.id.title_bar_iv_allavik);
        titleTV = findViewById(R.id.title_bar_tv_title);
        matchGenderMenuTV = findViewById(R.id.title_bar_tv_right_menu);
        nextTV = findViewById(R.id.title_bar_tv_right_next);
        moreIV = findViewById(R.id.title_bar_iv_more);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HyperTitleBar);

        // Walks only the attributes actually set in XML; a view whose attribute is absent keeps
        // the visibility and text from the layout.
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int attr = typedArray.getIndex(i);

            // These are positions in R.styleable.HyperTitleBar, not attribute ids.
            // htb_left_menu_text has no case, so that attribute is ignored.
            switch (attr) {

                case R.styleable.HyperTitleBar_htb_back_visibility:
                    backIV.setVisibility(typedArray.getInteger(attr, GONE));
                    break;

                case R.styleable.HyperTitleBar_htb_cancel_text:
                    cancelTV.setText(typedArray.getString(attr));
                    break;

                case R.styleable.HyperTitleBar_htb_cancel_visibility:
                    cancelTV.setVisibility(typedArray.getInteger(attr, GONE));
                    break;

                case R.styleable.HyperTitleBar_htb_left_menu_visibility:
                    matchStatusMenuTV.setVisibility(typedArray.getInteger(attr, GONE));
                    break;

                case R.styleable.HyperTitleBar_htb_right_menu_visibility:
                    matchGenderMenuTV.setVisibility(typedArray.getInteger(attr, GONE));
                    break;

                case R.styleable.HyperTitleBar_htb_more_visibility:
                    moreIV.setVisibility(typedArray.getInteger(attr, GONE));
                    break;

                case R.styleable.HyperTitleBar_htb_next_text:
                    nextTV.setText(typedArray.getString(attr));
                    break;

                case R.styleable.HyperTitleBar_htb_next_visibility:
                    nextTV.setVisibility(typedArray.getInteger(attr, GONE));
                    break;

                case R.styleable.HyperTitleBar_htb_logo_visibility:
                    titleIV.setVisibility(typedArray.getInteger(attr, GONE));
                    break;

                case R.styleable.HyperTitleBar_htb_title_text:
                    titleTV.setText(typedArray.getString(attr));
                    break;

                case R.styleable.HyperTitleBar_htb_title_visibility:
                    titleTV.setVisibility(typedArray.getInteger(attr, GONE));
                    break;
            }
        }
        // Returns the array to the pool; it must not be read after this.
        typedArray.recycle();

        // The popups read the signed-in user's settings, so they are built only for a bar that
        // shows a menu (bars on the screens before sign-in show none).
        if (matchStatusMenuTV.getVisibility() == VISIBLE || matchGenderMenuTV.getVisibility() == VISIBLE) {
            initPopupMenu();
        }

        // Each handler reads its listener when clicked, so listeners can be set any time after
        // construction; with none set, the click does nothing.
        backIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBackPressedListener != null) {
                    mOnBackPressedListener.onBackPressed();
                }
            }
        });

        cancelTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCancelPressedListener != null) {
                    mOnCancelPressedListener.onCancelPressed();
                }
            }
        });

        nextTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnNextPressedListener != null) {
                    mOnNextPressedListener.onNextPressed();
                }
            }
        });
    }

    /**
     * Takes VISIBLE, INVISIBLE or GONE, from this class or from View.
     */
    public void setBackIvVisibility(int visibility) {
        backIV.setVisibility(visibility);
    }

    public void setTitleIvVisibility(int visibility) {
        titleIV.setVisibility(visibility);
    }

    /**
     * Overrides any title set by the htb_title_text attribute.
     */
    public void setTitleTvText(String text) {
        titleTV.setText(text);
    }

    public void setTitleTvVisibility(int visibility) {
        titleTV.setVisibility(visibility);
    }

    public void setCancelTvVisibility(int visibility) {
        cancelTV.setVisibility(visibility);
    }

    /**
     * Showing a menu here doesn't build the popups; if initView skipped them, the menu has no
     * click handler.
     */
    public void setLeftMenuTvVisibility(int visibility) {
        matchStatusMenuTV.setVisibility(visibility);
    }

    public void setRightMenuTvVisibility(int visibility) {
        matchGenderMenuTV.setVisibility(visibility);
    }

    public void setNextTvVisibility(int visibility) {
        nextTV.setVisibility(visibility);
    }

    /**
     * Color.parseColor accepts forms like #RRGGBB or #AARRGGBB and throws IllegalArgumentException
     * for a string it can't parse.
     */
    public void setNextTvTextColor(String color) {
        nextTV.setTextColor(Color.parseColor(color));
    }

    public void setNextTvText(String text) {
        nextTV.setText(text);
    }


    /**
     * Replaces any earlier listener; passing null makes back clicks do nothing.
     */
    public void setOnBackPressedListener(OnBackPressedListener listener) {
        mOnBackPressedListener = listener;
    }

    public void setOnCancelPressedListener(OnCancelPressedListener listener) {
        mOnCancelPressedListener = listener;
    }

    public void setOnNextPressedListener(OnNextPressedListener listener) {
        mOnNextPressedListener = listener;
    }

    /**
     * Called only from the gender menu's click handler, which exists only when initView built the
     * popups.
     */
    public void setGenderMenuClickListener(OnGenderMenuClickListener clickListener) {
        mGenderMenuClickListener = clickListener;
    }
}
