// Stand-in for MaterialScrollBar (com.turingtechnologies.materialscrollbar), which the registry
// does not serve: the label shown beside the scroll bar's thumb while it is dragged, with the text
// a subclass makes for the element under the thumb from the adapter (of type T).
package com.turingtechnologies.materialscrollbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

@SuppressLint("ViewConstructor")
public abstract class Indicator<T, U extends Indicator> extends FrameLayout {

    protected TextView textView;
    private final Class<T> adapterClass;

    public Indicator(Context context, Class<T> adapterClass) {
        super(context);
        this.adapterClass = adapterClass;
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(INVISIBLE);
    }

    /** The text for the element at currentSection of adapter. */
    protected abstract String getTextElement(Integer currentSection, T adapter);

    /** Height in dp. */
    protected abstract int getIndicatorHeight();

    /** Width in dp. */
    protected abstract int getIndicatorWidth();

    /** Text size in sp. */
    protected abstract int getTextSize();

    /** Sizes and colours the label once the subclass is fully built; color is the thumb's. */
    void setUp(int color) {
        float density = getResources().getDisplayMetrics().density;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSize());
        GradientDrawable background = new GradientDrawable();
        float radius = getIndicatorHeight() * density / 2f;
        // Rounded except at the corner that points at the thumb.
        background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, radius, radius});
        background.setColor(color);
        setBackground(background);
    }

    int getWidthPixels() {
        return Math.round(getIndicatorWidth() * getResources().getDisplayMetrics().density);
    }

    int getHeightPixels() {
        return Math.round(getIndicatorHeight() * getResources().getDisplayMetrics().density);
    }

    void setText(int section, RecyclerView.Adapter adapter) {
        textView.setText(getTextElement(section, adapterClass.cast(adapter)));
    }
}
