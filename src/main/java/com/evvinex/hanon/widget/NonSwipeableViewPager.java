/*
 * ViewPager whose finger paging can be switched off by a layout attribute or by setSwipeable.
 */
package com.evvinex.hanon.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evvinex.hanon.R;

public class NonSwipeableViewPager extends ViewPager {

    private boolean swipeable;

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NonSwipeableViewPager);
        // Swiping is on unless the layout turns it off.
        swipeable = a.getBoolean(R.styleable.NonSwipeableViewPager_swipeable, true);
        a.recycle();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When not swipeable, touches are reported as unhandled and the pager never scrolls from
        // them.
        return this.swipeable && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting leaves touches to the children, so page content stays touchable while
        // paging is off.
        return this.swipeable && super.onInterceptTouchEvent(event);
    }

    public boolean isSwipeable() {
        return swipeable;
    }

    public void setSwipeable(boolean swipeable) {
        // Read on each touch event, so the change takes effect with the next gesture.
        this.swipeable = swipeable;
    }
}
