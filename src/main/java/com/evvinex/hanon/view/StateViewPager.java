/*
 * Extends ViewPager with read-only state for code that decides whether to turn pages itself.
 * dispatchTouchEvent records whether a finger is down. An internal page-change listener records
 * the last scroll state before forwarding each callback to the client's listener. showNext and
 * showPrevious step one page with animation.
 */
package com.evvinex.hanon.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that tells whether the user is touching it and in which scroll state it is, so that
 * an auto-advance can wait.
 */
public class StateViewPager extends ViewPager {
    private boolean touching;

    /**
     * Last state passed to onPageScrollStateChanged; idle until the first change.
     */
    private int scrollState = SCROLL_STATE_IDLE;

    /**
     * Starts as a listener that does nothing, so forwarding works before any client listener is
     * set.
     */
    private OnPageChangeListener listener = new SimpleOnPageChangeListener();

    public StateViewPager(Context context) {
        this(context, null);
    }

    public StateViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered on super because the override below only swaps the forwarding target, so a
        // client that sets its own listener never stops the state tracking.
        super.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isTouching() {
        return touching;
    }

    public boolean isScrolling() {
        return scrollState != SCROLL_STATE_IDLE;
    }

    public boolean isDragging() {
        return scrollState == SCROLL_STATE_DRAGGING;
    }

    public boolean isAnimating() {
        return scrollState == SCROLL_STATE_SETTLING;
    }

    /**
     * Locked here just means disabled; isEnabled is the only input.
     */
    public boolean isLocked() {
        return !isEnabled();
    }

    public void showNext() {
        setCurrentItem(getCurrentItem() + 1, true);
    }

    public void showPrevious() {
        setCurrentItem(getCurrentItem() - 1, true);
    }

    public void scrollToNext() {
        showNext();
    }
}
