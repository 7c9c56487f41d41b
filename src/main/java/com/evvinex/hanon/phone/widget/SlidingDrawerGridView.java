/*
 * A GridView that lays out at its full content height rather than a scrolling window.
 */
package com.evvinex.hanon.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class SlidingDrawerGridView extends GridView {

    public SlidingDrawerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingDrawerGridView(Context context) {
        super(context);
    }

    public SlidingDrawerGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with Integer.MAX_VALUE >> 2, a limit small enough to fit a MeasureSpec's size
        // bits yet too large to bind, makes the grid measure every row. This lets a scrolling
        // parent host it.
        super.onMeasure(
                widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(
                        Integer.MAX_VALUE >> 2,
                        View.MeasureSpec.AT_MOST));
    }
}
