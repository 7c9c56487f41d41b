/*
 * Pairs a title TextView with a value TextView from an inflated layout, both styled by layout
 * attributes. The attribute-reading constructor fills the fields before init applies them. The
 * other constructors run init with null texts, and with sizes and colors left at 0. The setters
 * and getters then work directly on the two TextViews.
 */
package com.evvinex.hanon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvinex.hanon.R;

public class TitleValueView extends LinearLayout {
    // View.
    private TextView titleView;
    private TextView valueView;

    // Attributes.
    private String titleText;
    private String valueText;
    private int titleColor;
    /**
     * Title and value sizes are in pixels, so the 16 and 14 defaults are raw pixels.
     */
    private float titleSize;
    private int valueColor;
    private float valueSize;
    private int titlePaddingRight;

    public TitleValueView(Context context) {
        super(context);
        init(context);
    }

    public TitleValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TitleValueView);

        titleText = a.getString(R.styleable.TitleValueView_tvTitle);
        valueText = a.getString(R.styleable.TitleValueView_tvValue);
        // Default colors are the platform black for the title and dark gray for the value.
        titleColor = a.getColor(R.styleable.TitleValueView_tvTitleColor, context.getResources().getColor(android.R.color.black));
        titleSize = a.getDimensionPixelSize(R.styleable.TitleValueView_tvTitleSize, 16);
        valueColor = a.getColor(R.styleable.TitleValueView_tvValueColor, context.getResources().getColor(android.R.color.darker_gray));
        valueSize = a.getDimensionPixelSize(R.styleable.TitleValueView_tvValueSize, 14);
        titlePaddingRight = a.getDimensionPixelSize(R.styleable.TitleValueView_tvTitlePaddingRight, 0);

        a.recycle();

        init(context);
    }

    public TitleValueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_text_value_view,
                this, true);

        // Children are found by position: the layout's first child must be the title TextView and
        // its second the value TextView, or the casts fail.
        titleView = (TextView) getChildAt(0);
        valueView = (TextView) getChildAt(1);

        titleView.setText(titleText);
        titleView.setTextColor(titleColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        // Only right padding is set, so the gap sits after the title text.
        titleView.setPadding(0, 0, titlePaddingRight, 0);

        valueView.setText(valueText);
        valueView.setTextColor(valueColor);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize);
    }

    public void setValue(CharSequence value) {
        valueView.setText(value);
    }

    public CharSequence getValue() {
        // Returns whatever the TextView currently shows, including text set by setValue.
        return valueView.getText();
    }

    public void setTitle(CharSequence value) {
        titleView.setText(value);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }
}
