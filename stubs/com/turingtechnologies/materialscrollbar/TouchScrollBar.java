// Stand-in for MaterialScrollBar's TouchScrollBar (com.turingtechnologies.materialscrollbar), which
// the registry does not serve: a scroll bar for a RecyclerView whose thumb follows the list's
// scroll and can be dragged to scroll it, showing an Indicator beside the thumb while dragged.
package com.turingtechnologies.materialscrollbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class TouchScrollBar extends View {

    private final Paint trackPaint = new Paint();
    private final Paint thumbPaint = new Paint();
    private final float density;
    private final float thumbHeight;
    private RecyclerView recyclerView;
    private Indicator<?, ?> indicator;
    private boolean indicatorSpace;
    private float progress;
    private boolean dragging;

    public TouchScrollBar(Context context) {
        this(context, null);
    }

    public TouchScrollBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads none of the bar's own XML attributes, such as its colours or its RecyclerView, unlike
     * MaterialScrollBar, which can take them from the layout; here the colours are fixed and the
     * list comes only from setRecyclerView().
     */
    public TouchScrollBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        thumbHeight = 48 * density;
        trackPaint.setColor(0x66AAAAAA);
        thumbPaint.setColor(accentColor(context));
    }

    private static int accentColor(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)) {
            return value.data;
        }
        return Color.GRAY;
    }

    /** Links the bar to rv: the thumb follows its scroll, and dragging the thumb scrolls it. */
    public TouchScrollBar setRecyclerView(RecyclerView rv) {
        recyclerView = rv;
        rv.setVerticalScrollBarEnabled(false);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!dragging) {
                    progress = listProgress();
                    invalidate();
                }
            }
        });
        return this;
    }

    /**
     * Shows indicator beside the thumb while it is dragged; addSpaceSide leaves a gap between
     * them. The indicator is added to this bar's parent, over its other children.
     */
    public TouchScrollBar setIndicator(Indicator<?, ?> indicator, boolean addSpaceSide) {
        this.indicator = indicator;
        this.indicatorSpace = addSpaceSide;
        indicator.setUp(thumbPaint.getColor());
        if (getParent() instanceof ViewGroup) {
            attachIndicator();
        }
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (indicator != null && indicator.getParent() == null && getParent() instanceof ViewGroup) {
            attachIndicator();
        }
    }

    private void attachIndicator() {
        ((ViewGroup) getParent()).addView(indicator,
                new ViewGroup.LayoutParams(indicator.getWidthPixels(), indicator.getHeightPixels()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec)
                : resolveSize(Math.round(12 * density), widthMeasureSpec);
        setMeasuredDimension(width, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!dragging) {
            progress = listProgress();
        }
    }

    /** How far the list is scrolled, from 0 (top) to 1 (bottom). */
    private float listProgress() {
        if (recyclerView == null || recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
            return 0f;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof ICustomScroller && recyclerView.getChildCount() > 0) {
            ICustomScroller scroller = (ICustomScroller) adapter;
            View first = recyclerView.getChildAt(0);
            int position = recyclerView.getChildAdapterPosition(first);
            int available = scroller.getTotalDepth() - recyclerView.getHeight();
            if (position != RecyclerView.NO_POSITION && available > 0) {
                int scrolled = scroller.getDepthForItem(position) - (first.getTop() - recyclerView.getPaddingTop());
                return clamp(scrolled / (float) available);
            }
        }
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        return range > 0 ? clamp(recyclerView.computeVerticalScrollOffset() / (float) range) : 0f;
    }

    private boolean canScroll() {
        return recyclerView != null && recyclerView.getAdapter() != null
                && recyclerView.getAdapter().getItemCount() > 0
                && recyclerView.computeVerticalScrollRange() > recyclerView.computeVerticalScrollExtent();
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    private float thumbTop() {
        return progress * (getHeight() - thumbHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!canScroll()) {
            return;
        }
        canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
        float top = thumbTop();
        canvas.drawRect(0, top, getWidth(), top + thumbHeight, thumbPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!canScroll()) {
                    return false;
                }
                dragging = true;
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                scrollToThumb(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    scrollToThumb(event.getY());
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (indicator != null) {
                    indicator.setVisibility(INVISIBLE);
                }
                return true;
            default:
                return dragging;
        }
    }

    /** Puts the thumb's middle at y, scrolls the list to the matching item and labels it. */
    private void scrollToThumb(float y) {
        progress = clamp((y - thumbHeight / 2f) / (getHeight() - thumbHeight));
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int count = adapter.getItemCount();
        int index = adapter instanceof ICustomScroller
                ? ((ICustomScroller) adapter).getItemIndexForScroll(progress)
                : Math.round(progress * (count - 1));
        index = Math.max(0, Math.min(index, count - 1));
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(index, 0);
        } else {
            recyclerView.scrollToPosition(index);
        }
        if (indicator != null && indicator.getParent() != null) {
            indicator.setText(index, adapter);
            float gap = indicatorSpace ? 8 * density : 0f;
            indicator.setX(getX() - indicator.getWidthPixels() - gap);
            indicator.setY(getY() + Math.max(0f, thumbTop() + thumbHeight - indicator.getHeightPixels()));
            indicator.setVisibility(VISIBLE);
        }
        invalidate();
    }
}
