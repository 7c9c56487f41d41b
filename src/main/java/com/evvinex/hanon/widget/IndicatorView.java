/*
 * Row of dot images marking the current page among count pages. setCount rebuilds the row with the
 * first dot selected. selectDot then swaps drawables so that only the dot at the given index uses
 * the selected one. Sizes, margins and the two drawables come from layout attributes, so the
 * attribute-reading constructor is the one that sets them.
 */
package com.evvinex.hanon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvinex.hanon.R;

public class IndicatorView extends LinearLayout {

    /**
     * One ImageView per page, in the same order as the children added by setCount; null until
     * setCount runs.
     */
    private ImageView[] dots;

    private int count;

    private int dotSize;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.IndicatorView);

        dotSize = a.getDimensionPixelSize(R.styleable.IndicatorView_dotSize, 15);
        marginLeft = a.getDimensionPixelSize(R.styleable.IndicatorView_dotMarginLeft, 10);
        marginTop = a.getDimensionPixelSize(R.styleable.IndicatorView_dotMarginTop, 5);
        marginRight = a.getDimensionPixelSize(R.styleable.IndicatorView_dotMarginRight, 5);
        marginBottom = a.getDimensionPixelSize(R.styleable.IndicatorView_dotMarginBottom, 10);
        selectedDrawable = a.getDrawable(R.styleable.IndicatorView_dotSelected);
        unselectedDrawable = a.getDrawable(R.styleable.IndicatorView_dotUnselected);

        a.recycle();

        // Both drawables are required, so a layout without them fails at inflation instead of
        // drawing empty dots.
        if (selectedDrawable == null || unselectedDrawable == null) {
            throw new NullPointerException("Must specify indicator drawables.");
        }
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCount(int count) {
        // Old dots are removed so that repeated calls replace the row rather than append to it.
        this.removeAllViews();
        this.count = count;
        this.dots = new ImageView[count];

        LayoutParams params;

        for (int i = 0; i < count; i++) {
            dots[i] = new ImageView(getContext());

            // Each dot gets a square box of dotSize pixels (15 by 15 with the defaults), plus the
            // configured margins.
            params = new LayoutParams(dotSize, dotSize);
            params.setMargins(marginLeft, marginTop, marginRight, marginBottom);

            dots[i].setLayoutParams(params);

            // Page 0 starts selected until selectDot is called.
            if (i == 0) {
                dots[i].setImageDrawable(selectedDrawable);
            } else {
                dots[i].setImageDrawable(unselectedDrawable);
            }

            this.addView(dots[i]);
        }
    }

    public int getCount() {
        return count;
    }

    public void selectDot(int index) {
        // Before setCount there are no dots, so the call does nothing.
        if (dots == null) {
            return;
        }
        for (int i = 0; i < dots.length; i++) {
            // An index outside 0..count-1 matches no dot and leaves every dot unselected.
            if (i == index) {
                dots[i].setImageDrawable(selectedDrawable);
            } else {
                dots[i].setImageDrawable(unselectedDrawable);
            }
        }
    }

}
