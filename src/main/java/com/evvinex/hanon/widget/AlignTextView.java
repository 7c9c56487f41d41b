/*
 * Draws a TextView whose left padding is a fraction of its current width. The padding is
 * recomputed on every draw, so it follows size changes; the fraction comes from a layout attribute
 * or from setAlignValue.
 */
package com.evvinex.hanon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evvinex.hanon.R;

public class AlignTextView extends TextView {

    /**
     * Fraction of the width used as left padding. It defaults to 0.2 when read from attributes,
     * and stays 0 (no left padding) with the one- or three-argument constructor.
     */
    private float alignValue;

    public AlignTextView(Context context) {
        super(context);
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.IconTextView);

        alignValue = a.getFloat(R.styleable.IconTextView_itvTextPadding, 0.2f);

        a.recycle();
    }

    public AlignTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public float getAlignValue() {
        return alignValue;
    }

    public void setAlignValue(float alignValue) {
        this.alignValue = alignValue;
        // Redraw so that onDraw applies the new fraction.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A width of 300 with a fraction of 0.2 gives a left padding of 60; the cast truncates
        // toward zero.
        setPadding((int) (getWidth() * alignValue), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        super.onDraw(canvas);
    }
}
