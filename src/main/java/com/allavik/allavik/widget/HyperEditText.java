/*
 * An EditText that draws its own border and an animated trailing button on top of the normal text
 * rendering. onDraw sets up one shared Paint, then drawBorder paints the style chosen by
 * het_border_style and drawButtons paints a clear or password-visibility icon at the right edge.
 * Focus and text changes flip mBtnVisible and start a 200 ms scale-in animator. onTouchEvent
 * treats an ACTION_UP inside the right-hand button zone as a clear or a visibility toggle.
 * onMeasure reserves right padding so the text stays clear of the icon.
 */
package com.allavik.allavik.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.allavik.allavik.R;

public class HyperEditText extends AppCompatEditText {
    private static final String TAG = HyperEditText.class.getSimpleName();
    private static final String BORDER_STYLE_BLANK = "blank";
    private static final String BORDER_STYLE_UNDERLINE = "underline";
    private static final String BORDER_STYLE_RECTANGLE = "rectangle";
    private static final String BORDER_STYLE_RECT_ROUND = "round_rectangle";
    private static final String BORDER_STYLE_HALF_RECT = "half_rect";
    private static final String BORDER_STYLE_ANIMATOR = "animator";
    private static final int BUTTON_TYPE_NONE = 0;
    private static final int BUTTON_TYPE_TEXT_DELETE = 1;
    private static final int BUTTON_TYPE_TEXT_VISIBILITY = 2;
    private static final int DEFAULT_BORDER_COLOR = Color.BLUE;
    private static final int DEFAULT_FOCUSED_STROKE_WIDTH = 8;
    private static final int DEFAULT_UNFOCUSED_STROKE_WIDTH = 4;
    private static final int DEFAULT_ROUND_RADIUS = 20;
    private static final int DEFAULT_CLEAR_DRAWABLE = R.drawable.ic_delete;
    private static final int DEFAULT_VISIBLE_DRAWABLE = R.drawable.ic_password_visible;
    private static final int DEFAULT_INVISIBLE_DRAWABLE = R.drawable.ic_password_invisible;
    private static final int ANIMATOR_TIME = 200;
    /**
     * Lets ObjectAnimator drive mAnimatorProgress through getBorderProgress and setBorderProgress
     * directly, rather than looking up setter methods by name.
     */
    private static final Property<HyperEditText, Integer> BORDER_PROGRESS = new Property<HyperEditText, Integer>(Integer.class, "borderProgress") {

        @Override
        public Integer get(HyperEditText hyperEditText) {
            return hyperEditText.getBorderProgress();
        }

        @Override
        public void set(HyperEditText hyperEditText, Integer integer) {
            hyperEditText.setBorderProgress(integer);
        }
    };

    /**
     * Field initializers run after the superclass constructor returns, so getResources is usable
     * here. They also run before the constructor body calls init, so init can fall back to these
     * values.
     */
    private final int DEFAULT_BUTTON_PADDING = getResources().getDimensionPixelSize(R.dimen.hyper_edit_text_btn_padding);
    private final int DEFAULT_BUTTON_WIDTH = getResources().getDimensionPixelSize(R.dimen.hyper_edit_text_btn_width);
    private final int DEFAULT_TEXT_VERTICAL_PADDING = getResources().getDimensionPixelSize(R.dimen.hyper_edit_text_vertical_padding);

    private Paint mPaint;
    private Bitmap mBitmapClear;
    private Bitmap mBitmapVisible;
    private Bitmap mBitmapInvisible;
    private ValueAnimator mGoneAnimator;
    private ValueAnimator mVisibleAnimator;
    private ObjectAnimator mAnimator;

    private int mBtnPadding = DEFAULT_BUTTON_PADDING;
    private int mBtnWidth = DEFAULT_BUTTON_WIDTH;
    /**
     * This right padding is applied in onMeasure: the button width plus padding on both sides, so
     * padding 8 and width 24 give 40 px.
     */
    private int mTextRightPadding;
    private int mClearResId = 0;
    private int mVisibleResId = 0;
    private int mInvisibleResId = 0;
    private String mBorderStyle = BORDER_STYLE_BLANK;
    /**
     * White means "not set": onDraw substitutes DEFAULT_BORDER_COLOR whenever this is still
     * Color.WHITE, so a white border is drawn blue.
     */
    private int mBorderColor = Color.WHITE;
    private int mBtnType = BUTTON_TYPE_NONE;
    /**
     * True while the button should show; while it is false, drawButtons draws nothing and
     * onTouchEvent passes every event straight through.
     */
    private boolean mBtnVisible = false;
    private boolean isPasswordInput = false;
    private boolean isPasswordVisible = false;
    /**
     * Set on focus in the animator style and cleared by drawBorder once the growing line has
     * reached full width.
     */
    private boolean isAnimatorRunning = false;
    private int mAnimatorProgress = 0;

    public HyperEditText(Context context) {
        super(context);
        init(context, null);
    }

    public HyperEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HyperEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * A resource id of 0 means the attribute was absent, so the built-in drawable is decoded
     * instead.
     */
    private Bitmap createBitmap(Context context, int resId, int defResId) {
        if (resId != 0) {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        } else {
            return BitmapFactory.decodeResource(context.getResources(), defResId);
        }
    }

    private void drawBorder(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // A style string that matches no case falls to default and draws no border. Every drawn
        // style clears the background, so only this outline shows.
        switch (mBorderStyle) {
            case BORDER_STYLE_BLANK:
                setBackground(null);
                break;
            case BORDER_STYLE_UNDERLINE:
                setBackground(null);
                canvas.drawLine(0, h, w, h, mPaint);
                break;
            case BORDER_STYLE_RECTANGLE:
                setBackground(null);
                canvas.drawRect(0, 0, w, h, mPaint);
                break;
            case BORDER_STYLE_RECT_ROUND:
                setBackground(null);
                // The round rectangle uses its own thinner stroke, 4 px when focused and 2 px
                // otherwise, overriding the 8 or 4 set in onDraw.
                float size = isFocused() ? 4.0f : 2.0f;
                mPaint.setStrokeWidth(size);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Insetting by half the stroke keeps the whole stroke inside the view: with
                    // size 4 on a 200 by 50 view the rectangle runs from 2,2 to 198,48. The float
                    // overload exists from Lollipop on, hence the RectF branch.
                    canvas.drawRoundRect(size / 2, size / 2, w - size / 2, h - size / 2, DEFAULT_ROUND_RADIUS, DEFAULT_ROUND_RADIUS, mPaint);
                } else {
                    RectF rectF = new RectF(size / 2, size / 2, w - size / 2, h - size / 2);
                    canvas.drawRoundRect(rectF, DEFAULT_ROUND_RADIUS, DEFAULT_ROUND_RADIUS, mPaint);
                }
                break;
            case BORDER_STYLE_HALF_RECT:
                setBackground(null);
                //底部线
                canvas.drawLine(0, h, w, h, mPaint);

                //左侧线
                canvas.drawLine(0, h / 2, 0, h, mPaint);

                //右侧线
                canvas.drawLine(w, h / 2, w, h, mPaint);
                break;
            case BORDER_STYLE_ANIMATOR:
                setBackground(null);
                if (isAnimatorRunning) {
                    // The line grows from the center outward by mAnimatorProgress on each side;
                    // with w = 300 and progress 75 it spans 75 to 225.
                    canvas.drawLine(w / 2 - mAnimatorProgress, h, w / 2 + mAnimatorProgress, h, mPaint);
                    // The animator's end value is getWidth() / 2, taken at focus time, so equality
                    // here ends the growing phase and later frames draw the full underline.
                    if (mAnimatorProgress == w / 2) {
                        isAnimatorRunning = false;
                    }
                } else {
                    canvas.drawLine(0, h, w, h, mPaint);
                }
                break;
            default:
                break;
        }
    }

    private void drawButtons(Canvas canvas) {
        if (!mBtnVisible) {
            return;
        }
        if (mBtnType != BUTTON_TYPE_NONE) {
            // While the scale-in animator runs, its value (0 to 1) scales the icon, and the
            // invalidate at the end asks for another frame until the animator stops.
            if (mVisibleAnimator.isRunning()) {
                float progress = (float) mVisibleAnimator.getAnimatedValue();
                // For password fields the configured type picks the icon; for any other input the
                // clear icon is drawn whatever mBtnType says.
                if (isPasswordInput) {
                    if (mBtnType == BUTTON_TYPE_TEXT_VISIBILITY) {
                        drawVisibleButton(progress, canvas, isPasswordVisible);
                    } else if (mBtnType == BUTTON_TYPE_TEXT_DELETE) {
                        drawClearButton(progress, canvas);
                    }
                } else {
                    drawClearButton(progress, canvas);
                }
                invalidate();
            } else {
                if (isPasswordInput) {
                    if (mBtnType == BUTTON_TYPE_TEXT_VISIBILITY) {
                        drawVisibleButton(1.0f, canvas, isPasswordVisible);
                    } else if (mBtnType == BUTTON_TYPE_TEXT_DELETE) {
                        drawClearButton(1.0f, canvas);
                    }
                } else {
                    drawClearButton(1.0f, canvas);
                }
            }
        }
    }

    private void drawClearButton(float progress, Canvas canvas) {
        // The icon is a square of side mBtnWidth * progress, centered vertically and centered
        // within the last mBtnWidth pixels of the width. Adding getScrollX places it in the
        // scrolled canvas, so it stays put while the text scrolls. Example: height 100, width 400,
        // scroll 0, mBtnWidth 40 and progress 0.5 give the rect 370,40 to 390,60.
        int top = (int) ((getHeight() - mBtnWidth * progress) / 2.0f);
        Rect rect = new Rect((int) ((getWidth() + getScrollX()) - (mBtnWidth * progress + mBtnWidth * (1 - progress) / 2.0f)), top, (int) ((getWidth() + getScrollX()) - (mBtnWidth * (1 - progress) / 2.0f)), (int) (top + mBtnWidth * progress));
        canvas.drawBitmap(mBitmapClear, null, rect, mPaint);
    }

    private void drawVisibleButton(float progress, Canvas canvas, boolean isVisible) {
        final int top = (int) ((getHeight() - mBtnWidth * progress) / 2.0f);
        // This uses the same geometry as drawClearButton; only the bitmap differs, chosen by
        // whether the password is currently shown.
        final Rect rect = new Rect((int) ((getWidth() + getScrollX()) - (mBtnWidth * progress + mBtnWidth * (1 - progress) / 2.0f)), top, (int) ((getWidth() + getScrollX()) - mBtnWidth * (1 - progress) / 2.0f), (int) (top + mBtnWidth * progress));
        if (isVisible) {
            canvas.drawBitmap(mBitmapVisible, null, rect, mPaint);
        } else {
            canvas.drawBitmap(mBitmapInvisible, null, rect, mPaint);
        }
    }

    /**
     * Ending both animators before starting one means a leftover animation never runs at the same
     * time as the new one.
     */
    private void endAllAnimator() {
        mGoneAnimator.end();
        mVisibleAnimator.end();
    }

    private void init(Context context, AttributeSet attrs) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HyperEditText);
            // getIndex returns only attributes that are actually set, so any attribute left out of
            // the XML keeps its field initializer.
            for (int i = 0; i < a.getIndexCount(); i++) {
                int attr = a.getIndex(i);
                switch (attr) {
                    case R.styleable.HyperEditText_het_border_color:
                        mBorderColor = a.getColor(attr, DEFAULT_BORDER_COLOR);
                        break;
                    case R.styleable.HyperEditText_het_border_style:
                        mBorderStyle = a.getString(attr);
                        break;
                    case R.styleable.HyperEditText_het_btn_padding:
                        mBtnPadding = a.getDimensionPixelSize(attr, DEFAULT_BUTTON_PADDING);
                        break;
                    case R.styleable.HyperEditText_het_btn_type:
                        mBtnType = a.getInteger(attr, BUTTON_TYPE_NONE);
                        break;
                    case R.styleable.HyperEditText_het_btn_width:
                        mBtnWidth = a.getDimensionPixelSize(attr, DEFAULT_BUTTON_WIDTH);
                        break;
                    case R.styleable.HyperEditText_het_delete_btn_src:
                        mClearResId = a.getResourceId(attr, DEFAULT_CLEAR_DRAWABLE);
                        break;
                    case R.styleable.HyperEditText_het_visible_bn_src:
                        mVisibleResId = a.getResourceId(attr, DEFAULT_VISIBLE_DRAWABLE);
                        break;
                    case R.styleable.HyperEditText_het_invisible_btn_src:
                        mInvisibleResId = a.getResourceId(attr, DEFAULT_INVISIBLE_DRAWABLE);
                        break;
                }
            }
            // The TypedArray goes back to the pool here and must not be read afterwards.
            a.recycle();
        }
        mBitmapClear = createBitmap(context, mClearResId, R.drawable.ic_delete);
        mBitmapVisible = createBitmap(context, mVisibleResId, R.drawable.ic_password_visible);
        mBitmapInvisible = createBitmap(context, mInvisibleResId, R.drawable.ic_password_invisible);
        // A zero size, whether from XML or left unset, falls back to the resource default so the
        // button never collapses.
        if (mBtnPadding == 0) {
            mBtnPadding = DEFAULT_BUTTON_PADDING;
        }
        if (mBtnWidth == 0) {
            mBtnWidth = DEFAULT_BUTTON_WIDTH;
        }
        mTextRightPadding = mBtnPadding * 2 + mBtnWidth;
        // Only an exact TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD match counts; other
        // password types, such as number passwords, are treated as plain input. It is evaluated
        // once here, so later setInputType calls do not change it.
        isPasswordInput = getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // drawButtons reads only mVisibleAnimator's value, and once mBtnVisible is false it
        // returns before drawing, so the icon disappears at once.
        mGoneAnimator = ValueAnimator.ofFloat(1.0f, 0.0f).setDuration(ANIMATOR_TIME);
        mVisibleAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(ANIMATOR_TIME);
    }

    private Animation shakeAnimation(int counts) {
        // The view moves 10 px right, and CycleInterpolator(counts) turns that into counts
        // back-and-forth swings over 500 ms, so 4 gives four shakes.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(500);
        return translateAnimation;
    }

    private void startGoneAnimator() {
        endAllAnimator();
        mGoneAnimator.start();
        invalidate();
    }

    private void startVisibleAnimator() {
        endAllAnimator();
        mVisibleAnimator.start();
        invalidate();
    }

    protected int getBorderProgress() {
        return mAnimatorProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke width of 8 px when focused and 4 px otherwise applies to every style except
        // the round rectangle, which resets it.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mBorderColor);
        if (mBorderColor != Color.WHITE) {
            mPaint.setColor(mBorderColor);
        } else {
            mPaint.setColor(DEFAULT_BORDER_COLOR);
        }
        if (isFocused()) {
            mPaint.setStrokeWidth(DEFAULT_FOCUSED_STROKE_WIDTH);
        } else {
            mPaint.setStrokeWidth(DEFAULT_UNFOCUSED_STROKE_WIDTH);
        }
        // The border is drawn first and the buttons second, so the icon is painted over any border
        // line.
        drawBorder(canvas);
        drawButtons(canvas);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Gaining focus with text shows the button, but only when a button type is set. Losing
        // focus, or gaining it with empty text, hides the button if it is shown.
        if (focused && getText().length() > 0) {
            if (mBtnType != BUTTON_TYPE_NONE) {
                mBtnVisible = true;
                startVisibleAnimator();
            }
        } else if (mBtnVisible) {
            mBtnVisible = false;
            startGoneAnimator();
        }
        if (focused && mBorderStyle.equals(BORDER_STYLE_ANIMATOR)) {
            isAnimatorRunning = true;
            // Animates the half-length from 0 to getWidth() / 2 over 200 ms; each step goes
            // through setBorderProgress, which posts a redraw.
            mAnimator = ObjectAnimator.ofInt(this, BORDER_PROGRESS, 0, getWidth() / 2);
            mAnimator.setDuration(200);
            mAnimator.start();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This runs on every measure and replaces any right padding from XML or setPadding with
        // mTextRightPadding.
        setPadding(getPaddingLeft(), getPaddingTop(), mTextRightPadding, getPaddingBottom());
        invalidate();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The button stays shown only while the field has both text and focus; deleting the last
        // character, for example, hides it.
        if (text.length() > 0 && isFocused()) {
            if (!mBtnVisible) {
                mBtnVisible = true;
                startVisibleAnimator();
            }
        } else if (mBtnVisible) {
            mBtnVisible = false;
            startGoneAnimator();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mBtnVisible) {
            return super.onTouchEvent(event);
        }
        boolean isOnButton = false;
        // Only ACTION_UP is inspected; every other action goes to the normal EditText handling.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        // The hit zone is horizontal only: x between width - padding - button width and width, at
        // any height. With width 400, padding 8 and button 24, that is 368 to 400.
        if ((getWidth() - mBtnPadding - mBtnWidth < event.getX())
                && (event.getX() < getWidth()) && isFocused()) {
            isOnButton = true;
        }
        // Delete consumes the up event after clearing both the error and the text; the empty text
        // then reaches onTextChanged, which hides the button.
        if (isOnButton && mBtnType == BUTTON_TYPE_TEXT_DELETE) {
            this.setError(null);
            this.setText("");
            return true;
        }
        // The toggle switches between the password and visible-password variations, puts the
        // cursor at the end of the text, and redraws so the matching icon shows.
        if (isOnButton && isPasswordInput && mBtnType == BUTTON_TYPE_TEXT_VISIBILITY) {
            if (isPasswordVisible) {
                isPasswordVisible = false;
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                setSelection(getText().length());
                invalidate();
            } else {
                isPasswordVisible = true;
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                setSelection(getText().length());
                invalidate();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    protected void setBorderProgress(int progress) {
        this.mAnimatorProgress = progress;
        // postInvalidate can be called from any thread, unlike invalidate.
        postInvalidate();
    }

    public void startShakeAnimation() {
        // The shake animation is created once and reused. If another animation is already
        // attached, that one is started instead.
        if (getAnimation() == null) {
            setAnimation(shakeAnimation(4));
        }
        startAnimation(getAnimation());
    }
}
