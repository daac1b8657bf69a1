/*
 * Text block with a "全文"/"收起" toggle. When the text has more lines than collapsedLines, it is
 * clipped to that many lines and the toggle appears. Tapping the toggle switches between full and
 * clipped text and reports the new state through ExpandStatusListener. setText counts lines in a
 * one-shot pre-draw listener, since the line count is known only after layout. Content clicks and
 * long presses pass the view and its text as a String to ContentClickListener.
 */
package com.allavik.modulewidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ExpandTextView extends LinearLayout {
    private TextView contentView;
    private TextView expandToggleView;

    /**
     * Read from the maxLines attribute, default 3. The one-argument constructor does not read
     * attributes, so it stays 0 there, which disables both clipping and the toggle.
     */
    private int collapsedLines;
    /**
     * Changed by setExpand and by the toggle; setExpand alone does not change max lines until the
     * next setText or toggle tap.
     */
    private boolean expanded;
    private ExpandStatusListener expandStatusListener;
    private ContentClickListener contentClickListener;

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        // Attributes are read first because initView uses collapsedLines to set the initial max
        // lines.
        initView();
    }

    public ExpandTextView(Context context) {
        super(context);
        initView();
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initView();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpand(boolean expand) {
        this.expanded = expand;
    }

    public void setExpandStatusListener(ExpandStatusListener expandStatusListener) {
        this.expandStatusListener = expandStatusListener;
    }

    public void setContentClickListener(ContentClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    public void setText(CharSequence charSequence) {
        // Registered before the text is set, so the listener sees the layout of the new text.
        contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ViewTreeObserver observer = contentView.getViewTreeObserver();
                // Removed on its first call, so each setText measures lines once.
                observer.removeOnPreDrawListener(this);

                int lineCount = contentView.getLineCount();
                // The toggle is shown only when there is a line limit and the text has more lines
                // than collapsedLines; its label follows the expanded flag, so setExpand before
                // setText picks the initial state.
                if (collapsedLines > 0 && lineCount > collapsedLines) {
                    if (expanded) {
                        contentView.setMaxLines(Integer.MAX_VALUE);
                        expandToggleView.setText("收起");
                    } else {
                        contentView.setMaxLines(collapsedLines);
                        expandToggleView.setText("全文");
                    }
                    expandToggleView.setVisibility(View.VISIBLE);
                } else {
                    expandToggleView.setVisibility(View.GONE);
                }
                // Returning true lets this frame draw with the new max lines and toggle state.
                return true;
            }
        });
        contentView.setText(charSequence);
        contentView.setMovementMethod(new ClickableTextMovementMethod(getContext()));
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().getTheme()
                .obtainStyledAttributes(attrs, R.styleable.ExpandTextView, 0, 0);
        try {
            // Falls back to 3 lines when the attribute is absent.
            collapsedLines = typedArray.getInt(R.styleable.ExpandTextView_maxLines, 3);
        } finally {
            typedArray.recycle();
        }
    }

    private void initView() {
        setOrientation(VERTICAL);
        // With this as root, the layout is attached to this view and this view is returned, so
        // both lookups search the same children.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_expand_text_view, this);
        contentView = inflate.findViewById(R.id.tv_content);
        if (collapsedLines > 0) {
            contentView.setMaxLines(collapsedLines);
        }
        expandToggleView = findViewById(R.id.tv_collapsed_or_expand);
        expandToggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decides by the toggle's current label, trimmed; any label other than "全文"
                // collapses the text.
                if ("全文".equals(expandToggleView.getText().toString().trim())) {
                    contentView.setMaxLines(Integer.MAX_VALUE);
                    expandToggleView.setText("收起");
                    setExpand(true);
                } else {
                    contentView.setMaxLines(collapsedLines);
                    expandToggleView.setText("全文");
                    setExpand(false);
                }

                if (expandStatusListener != null) {
                    // Reports the state after the flag is updated, so the listener receives the
                    // new value.
                    expandStatusListener.onExpandChanged(isExpanded());
                }
            }
        });

        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contentClickListener != null) {
                    contentClickListener.onContentClick(view, contentView.getText().toString());
                }
            }
        });

        contentView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (contentClickListener != null) {
                    contentClickListener.onContentLongClick(view, contentView.getText().toString());
                    // Consumes the long press only when a listener received it; otherwise false
                    // lets it continue.
                    return true;
                }
                return false;
            }
        });

    }

    public interface ExpandStatusListener {
        public void onExpandChanged(boolean expanded);
    }

    public interface ContentClickListener {
        public void onContentClick(View view, String text);

        public void onContentLongClick(View view, String text);
    }
}
